/*
 * Screen that inflates the activity_mine_jifen layout, sets the title text and wires the left
 * title-bar area to close the activity; it loads no data. Its view fields are filled by the afinal
 * ViewInject annotations from the matching view ids.
 */
package com.example.intelligenceUptownBase.homepage.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import util.ErrorMessageService;

public class ActivityMineJiFen extends MyBaseActivity implements
		OnClickListener {
	@ViewInject(id = R.id.title_title)
	private TextView titles;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.image)
	private ImageView image;
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception thrown while handling the click starts ErrorMessageService instead of
			// propagating; initUI handles its failures the same way.
			Intent service = new Intent(this,
					ErrorMessageService.class);
			startService(service);
		}
	}

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_mine_jifen,
				null);
	}

	@Override
	public void initUI() {
		try {
			titles.setText("积分攻略");
			back.setOnClickListener(this);

		} catch (Exception e) {
			Intent service = new Intent(this,
					ErrorMessageService.class);
			startService(service);
		}

	}

	/**
	 * Left empty because everything the screen shows comes from the layout and initUI.
	 */
	@Override
	public void initData() {

	}

}
