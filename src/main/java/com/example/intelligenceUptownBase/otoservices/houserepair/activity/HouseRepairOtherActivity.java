/*
 * Shows one text of the repair module. initData requests the module for the user's house. On
 * success, the handler picks Promise or Introduce according to the "which" extra; a failure shows
 * a toast.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * A text page of the repair service, titled by the "name" extra: "which" "1" shows the company's
 * introduction, "2" its service promise, both from the repair module.
 */
public class HouseRepairOtherActivity extends MyBaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.tv_content)
	private TextView tv_content;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_house_repair_other, null);
	}

	@Override
	public void initData() {
		// Sent without a message code, since the handler has only this one reply to expect.
		finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/O2OService/GetRepairModule",
				new String[] { "HouseID=" + MyApplication.user.getHouseID() });
	}

	@Override
	public void initUI() {
		// The title comes straight from the extra, so a missing extra leaves the title empty.
		title.setText(getIntent().getStringExtra("name"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (reply.getBoolean("Result")) {
					JSONObject module = reply.getJSONObject("ResultData");
					// Any "which" other than "2", including none, shows Introduce. A missing field
					// throws and ends in the network toast.
					tv_content.setText(module.getString("2".equals(getIntent().getStringExtra("which")) ? "Promise"
							: "Introduce"));
				} else {
					showShortToast(reply.getString("ErrorMessage"));
				}
			} catch (Exception e) {
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
