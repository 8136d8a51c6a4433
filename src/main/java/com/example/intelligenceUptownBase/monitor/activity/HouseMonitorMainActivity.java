/*
 * Entry screen for home security: three rows lead onward, and one request sent in initData loads
 * the sample camera. The click listener routes by view id to the add-device screen, the
 * public-area list or the live view. The sample row works only after the handler has turned the
 * reply into sample; until then it shows a wait toast. The reply must be a JSON object with Result
 * and, depending on it, ResultData or ErrorMessage. Any parse failure or missing key lands in the
 * catch, which shows the network-failure toast.
 */
package com.example.intelligenceUptownBase.monitor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.monitor.bean.UserCameraDeviceBean;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/** Home security: my cameras, the public-area cameras and the sample video. */
public class HouseMonitorMainActivity extends MyBaseActivity {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.ll_my_device)
	private LinearLayout my_device;
	@ViewInject(id = R.id.ll_public_area)
	private LinearLayout public_area;
	@ViewInject(id = R.id.ll_sample)
	private LinearLayout ll_sample;
	@ViewInject(id = R.id.tv_sample)
	private TextView tv_sample;

	/**
	 * Stays null until a reply succeeds. It also stays null when Result is false or parsing fails,
	 * so the sample row keeps showing the wait toast.
	 */
	private UserCameraDeviceBean sample;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_house_monitor_main, null);
	}

	@Override
	public void initData() {
		// The reply comes back to handler with its text in msg.obj. MyApplication.user must be
		// non-null here.
		finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Vedio/GetSample",
				"UserID=" + MyApplication.user.getUserID());
	}

	@Override
	public void initUI() {
		title.setText("居家安防");
		back.setOnClickListener(listener);
		my_device.setOnClickListener(listener);
		public_area.setOnClickListener(listener);
		ll_sample.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.ll_my_device:
				startActivity(new Intent(HouseMonitorMainActivity.this, HouseAddMonitorActivity.class));
				break;
			case R.id.ll_public_area:
				startActivity(new Intent(HouseMonitorMainActivity.this, PublicAreaMonitorActivity.class));
				break;
			case R.id.ll_sample:
				if (sample == null)
					showShortToast("示例视频加载中，请稍候");
				else
					HouseMonitorActivity.open(HouseMonitorMainActivity.this, sample);
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A null msg.obj also throws here and ends in the catch.
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (reply.getBoolean("Result")) {
					sample = gson.fromJson(reply.getString("ResultData"), UserCameraDeviceBean.class);
					tv_sample.setText(sample.getDeviceName());
				} else {
					showLongToast(reply.getString("ErrorMessage"));
				}
			} catch (Exception e) {
				showLongToast("网络请求失败，请检查网络");
			}
		}
	};
}
