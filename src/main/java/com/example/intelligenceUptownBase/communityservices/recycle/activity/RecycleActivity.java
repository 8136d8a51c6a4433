/*
 * Opens the QR scanner when the scan button is pressed, sends the scanned text with the user ID to
 * the recycling endpoint, and shows the item name, points and message that come back. The scan
 * result arrives in onActivityResult under request code 1. A cancelled or empty scan stops there
 * without any request. The reply goes to handler, which closes the loading dialog and fills the
 * result panel; the panel stays hidden until the first successful reply.
 */
package com.example.intelligenceUptownBase.communityservices.recycle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.common.Constants;

/**
 * Energy-saving recycling: scanning the code of a recycling box sends it to the server, which
 * answers with what was recycled and the points it gave.
 */
public class RecycleActivity extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.btn_scan)
	private Button btn_scan;
	@ViewInject(id = R.id.ll_result)
	private LinearLayout ll_result;
	@ViewInject(id = R.id.tv_recycle_name)
	private TextView tv_recycle_name;
	@ViewInject(id = R.id.tv_recycle_points)
	private TextView tv_recycle_points;
	@ViewInject(id = R.id.tv_recycle_msg)
	private TextView tv_recycle_msg;
	private Dialog progressdialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_recycle, null);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initUI() {
		title.setText("节能回收");
		// Created in initUI, so the dialog exists before any scan can return.
		progressdialog = createLoadingDialog(this, "loading");
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.lin_left:
						finish();
						break;
					case R.id.btn_scan:
						// Request code 1 is the only code onActivityResult accepts.
						startActivityForResult(new Intent(RecycleActivity.this, MipcaActivityCapture.class), 1);
						break;
				}
			}
		};
		back.setOnClickListener(listener);
		btn_scan.setOnClickListener(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null)
			return;
		// The scanner returns its text under "result", which is sent as CompanyKeys.
		String code = data.getStringExtra("result");
		if (code == null || code.equals(""))
			return;
		progressdialog.show();
		finalUitl.getResponse(handler, 0, Constants.URL + Constants.QRCODEGARBAGE,
				new String[] { "UserID=" + MyApplication.user.getUserID(), "CompanyKeys=" + code });
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressdialog.dismiss();
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				// A refused reply only shows a toast and leaves any earlier result on screen.
				if (!reply.getBoolean("Result")) {
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				JSONObject recycled = reply.getJSONObject("ResultData");
				tv_recycle_name.setText(recycled.getString("LN"));
				// Example: JF "5" shows "+5积分".
				tv_recycle_points.setText("+" + recycled.getString("JF") + "积分");
				tv_recycle_msg.setText(recycled.getString("Messages"));
				// If a reply lacks one of the three keys, control jumps to the catch before this
				// line. The panel is then not revealed, although fields set earlier in this reply
				// may already have changed.
				ll_result.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
