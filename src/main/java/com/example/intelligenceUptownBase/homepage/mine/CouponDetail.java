/*
 * Shows one coupon's description, validity date, state and image, all taken from Intent extras
 * sent by the coupon list screen. initData copies the extras into fields and initUI writes those
 * fields into the injected views, so initUI only has values to show once initData has run. The
 * left title-bar area finishes the activity.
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
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class CouponDetail extends MyBaseActivity
{

	private String TAG = "CouponDetail";
	@ViewInject(id = R.id.iv_img)
	private ImageView iv_Image;
	@ViewInject(id = R.id.tv_content)
	private TextView tv_content;
	@ViewInject(id = R.id.tv_date)
	private TextView tv_date;
	@ViewInject(id = R.id.tv_state)
	private TextView tv_state;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	private String image;
	private String state;
	private String date;
	private String content;
	
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_coupon_detail, null);
	}

	@Override
	public void initUI() {
		try
		{
			title.setText("优惠券详情");
			tv_content.setText(content);
			tv_date.setText(date);
			// State codes map as "100" to used, "1" to usable and "-1" to expired. Any other
			// string leaves tv_state as the layout set it. A null state throws, so the image load
			// and back listener below are skipped.
			if(state.equals("100"))
			{
				tv_state.setText("已使用");
			}
			else if(state.equals("1"))
			{
				tv_state.setText("可用");
			}
			else if((state.equals("-1"))) {
				tv_state.setText("已过期");
			}

			MyApplication.Imageload(image,iv_Image);
			back.setOnClickListener(listener);
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public void initData() {
		try
		{
			Intent intent = getIntent();
			// These keys match the ones MyCoupon's onCouponDetail puts; a missing extra yields
			// null.
			content = intent.getStringExtra("content");
			date = intent.getStringExtra("date");
			state = intent.getStringExtra("state");
			image = intent.getStringExtra("image");
		}catch(Exception e)
		{
			
		}
	}

		
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			default:
				break;
			}
			
		}
	};
}
