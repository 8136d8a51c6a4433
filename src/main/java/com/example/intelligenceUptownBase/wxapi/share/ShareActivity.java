/*
 * Loads the invitation for the user (request 0). Once it arrives, the two buttons are enabled, and
 * each hands it to Share.send for a friend or for the moments. Share's callbacks post message 1,
 * whose text the handler only toasts. Every other message is treated as the GetShare reply.
 */
package com.example.intelligenceUptownBase.wxapi.share;

import android.app.Dialog;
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import share.Share;

/** 邀请好友: the invitation of Share/GetShare (title, text, link), sent to a friend or to the moments. */
public class ShareActivity extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.tv_share_content)
	private TextView content;
	@ViewInject(id = R.id.btn_share_friend)
	private Button friend;
	@ViewInject(id = R.id.btn_share_moments)
	private Button moments;
	private Dialog progressDialog;
	/**
	 * Null until the reply is parsed; the buttons stay disabled until all three are set, so send
	 * never runs with them unset.
	 */
	private String shareTitle, shareText, shareUrl;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_share, null);
	}

	@Override
	public void initData() {
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/Share/GetShare", "UserID=" + MyApplication.user.getUserID());
	}

	@Override
	public void initUI() {
		title.setText("邀请好友");
		progressDialog = createLoadingDialog(this, "loading");
		// Shown here and dismissed by the first message other than 1, which is the GetShare reply.
		progressDialog.show();
		friend.setEnabled(false);
		moments.setEnabled(false);
		back.setOnClickListener(this);
		friend.setOnClickListener(this);
		moments.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_left:
			finish();
			break;
		case R.id.btn_share_friend:
			send(Share.FRIEND);
			break;
		case R.id.btn_share_moments:
			send(Share.MOMENTS);
			break;
		}
	}

	private void send(int scene) {
		Share.send(scene, shareTitle, shareText, shareUrl, new Share.Callback() {
			@Override
			public void onSent() {
				// Routed through handler as message 1 so the toast is shown from the handler's
				// thread.
				handler.obtainMessage(1, "分享成功").sendToTarget();
			}

			@Override
			public void onRefused(String reason) {
				handler.obtainMessage(1, reason).sendToTarget();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showShortToast(msg.obj.toString());
				return;
			}
			progressDialog.dismiss();
			try {
				// An arg1 of 1 is treated as a failed request and skips parsing.
				if (msg.arg1 == 1) {
					showShortToast("网络请求失败，请检查网络");
					return;
				}
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				JSONObject data = reply.getJSONObject("ResultData");
				shareTitle = data.getString("Title");
				shareText = data.getString("Content");
				shareUrl = data.getString("Url");
				content.setText(shareText + "\n" + shareUrl);
				// Enabled only after all three values are read; any exception before this leaves
				// both buttons off with no message.
				friend.setEnabled(true);
				moments.setEnabled(true);
			} catch (Exception e) {
			}
		}
	};
}
