/*
 * Landing screen for house repair. It wires every tile to one click listener that opens the
 * matching screen and passes extras where the target reads them. It loads no data of its own,
 * since initData is empty.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class HouseRepairMainActivity extends MyBaseActivity {

	private String TAG = "HouseRepairMainActivity";

	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.tv_oto_detail)
	private TextView tv_oto_detail;
	@ViewInject(id = R.id.iv_add_order)
	private ImageView iv_add_order;
	@ViewInject(id = R.id.iv_repair_master)
	private ImageView iv_repair_master;

	@ViewInject(id = R.id.iv_repair_history)
	private ImageView iv_repair_history;

	@ViewInject(id = R.id.iv_promition)
	private ImageView iv_promition;
	@ViewInject(id = R.id.iv_pay_introduce)
	private ImageView iv_pay_introduce;
	@ViewInject(id = R.id.iv_repair_company)
	private ImageView iv_repair_company;

	public Dialog progressdialog;
	public Dialog msgdialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_house_repair_main, null);
	}

	@Override
	public void initUI() {
		title.setText("居家维修");
		// The detail link is hidden but still wired; a tap on it only shows a toast.
		tv_oto_detail.setVisibility(View.INVISIBLE);
		back.setOnClickListener(listener);
		iv_add_order.setOnClickListener(listener);
		tv_oto_detail.setOnClickListener(listener);
		iv_pay_introduce.setOnClickListener(listener);
		iv_promition.setOnClickListener(listener);
		iv_repair_company.setOnClickListener(listener);
		iv_repair_history.setOnClickListener(listener);
		iv_repair_master.setOnClickListener(listener);
	}

	@Override
	public void initData() {

	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any exception while starting an activity is dropped by the catch, and the screen
			// stays as it is.
			try {
				// Dispatches on the tapped view's id. Each case starts one activity, except back,
				// which finishes this screen, and the detail link, which only shows a toast.
				switch (v.getId()) {
				case R.id.lin_left:

					finish();

					break;

				case R.id.tv_oto_detail:

					showShortToast("暂不开放，敬请期待");
					break;

				case R.id.iv_add_order:
					startActivity(new Intent(HouseRepairMainActivity.this,
							HouseRepairSortActivity.class));
					break;

				case R.id.iv_repair_master:

					// HouseRepairMasterActivity receives "0" as the string extra order.
					startActivity(new Intent(HouseRepairMainActivity.this,
							HouseRepairMasterActivity.class).putExtra("order",
							"0"));
					break;

				case R.id.iv_repair_history:
					startActivity(new Intent(HouseRepairMainActivity.this,
							HouseRepairActivity.class));
					break;

				case R.id.iv_promition:
					// The promise tile and the company tile both open HouseRepairOtherActivity and
					// differ only in name and in which: "2" here and "1" for the company tile.
					startActivity(new Intent(HouseRepairMainActivity.this,
							HouseRepairOtherActivity.class).putExtra("name",
							"服务承诺").putExtra("which", "2"));
					break;

				case R.id.iv_pay_introduce:

					// Opens the price list screen, which fetches its own data when it starts.
					startActivity(new Intent(HouseRepairMainActivity.this,
							HouseRepairChargeActivity.class));
					break;
				case R.id.iv_repair_company:
					startActivity(new Intent(HouseRepairMainActivity.this,
							HouseRepairOtherActivity.class).putExtra("name",
							"公司介绍").putExtra("which", "1"));
					break;

				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

}
