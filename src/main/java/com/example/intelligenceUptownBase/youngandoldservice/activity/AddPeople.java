/*
 * Checks the typed number with Commons.isPhoneNumberValid, then sends it with the user's ID as
 * SourceManID behind a loading dialog. The handler closes the dialog first. It then finishes on
 * success, toasts the server's ErrorMessage on refusal, or shows a hint dialog when the reply
 * cannot be read.
 */
package com.example.intelligenceUptownBase.youngandoldservice.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/** Adds my guardian by phone (GPS/SetMonitor, TypeID 1): the guardian can then see where I am. */
public class AddPeople extends MyBaseActivity {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(id = R.id.btn_add)
	private Button btn_add;

	private Dialog progressDialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_add_people, null);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initUI() {
		title.setText("添加监护人");
		back.setOnClickListener(listener);
		btn_add.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.btn_add:
				// Trimmed first, so surrounding spaces do not fail validation.
				String mobile = et_mobile.getText().toString().trim();
				if (!Commons.isPhoneNumberValid(mobile)) {
					showShortToast("请输入正确的11位手机号码");
					break;
				}
				// A new dialog is created per request; the handler dismisses whichever was created
				// last.
				progressDialog = createLoadingDialog(AddPeople.this, "loading");
				progressDialog.show();
				// This overload takes no request code; the handler has only this one request to
				// answer.
				finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/GPS/SetMonitor",
						"Mobile=" + mobile, "SourceManID=" + MyApplication.user.getUserID(), "TypeID=1");
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before parsing so it closes whatever the reply holds.
			progressDialog.dismiss();
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (reply.getBoolean("Result")) {
					showLongToast("添加成功");
					finish();
				} else {
					showLongToast(reply.getString("ErrorMessage"));
				}
			} catch (Exception e) {
				createMsgDialog(AddPeople.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null).show();
			}
		}
	};
}
