/*
 * Finishes registration with the phone account and the verification code from the previous screen.
 * It checks the two password fields, then posts everything together with the nickname. A
 * successful reply hands the still-open loading dialog to LoginActivity.logIn along with the
 * account and the password, so the new user is signed in straight away.
 */
package com.example.intelligenceUptownBase.register.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/** Registration step 2 (extras account and vernumber): nickname and password, then register and log in. */
public class NewAccountInformation extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.tv_account)
	private TextView tv_account;
	@ViewInject(id = R.id.et_nickname)
	private EditText et_nickname;
	@ViewInject(id = R.id.et_password)
	private EditText et_password;
	@ViewInject(id = R.id.et_password_again)
	private EditText et_password_again;
	@ViewInject(id = R.id.buttonconfirm)
	private Button confirm;
	/**
	 * password is a field, not a local, because the handler needs the exact submitted value for
	 * the login after registration.
	 */
	private String account, vernumber, password;
	private Dialog progressdialog;
	private final String TAG = "NewAccountInformation";

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_new_account_information, null);
	}

	@Override
	public void initData() {
		// Both extras are sent unchanged in the register request.
		account = getIntent().getStringExtra("account");
		vernumber = getIntent().getStringExtra("vernumber");
	}

	@Override
	public void initUI() {
		title.setText("完善账号信息");
		tv_account.setText(account);
		progressdialog = createLoadingDialog(this, "注册中");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		// All spaces are removed, not just the ends, so "a b c" becomes "abc"; the confirmation
		// gets the same treatment before the two are compared.
		password = et_password.getText().toString().replaceAll(" ", "");
		String name = et_nickname.getText().toString().trim();
		if (password.equals("")) {
			showShortToast("请输入密码");
		} else if (!password.equals(et_password_again.getText().toString().replaceAll(" ", ""))) {
			showShortToast("两次输入的密码不一致");
		} else {
			progressdialog.show();
			AjaxParams params = new AjaxParams();
			params.put("phonenum", account);
			params.put("CheckNum", vernumber);
			// A blank nickname is sent as 新用户.
			params.put("UserName", name.equals("") ? "新用户" : name);
			params.put("Passs", password);
			params.put("TJM", "");
			// Request 0; the handler ignores msg.what because this is its only request.
			finalUitl.postResponse(handler, 0, "http://203.0.113.10:8038/api/User/NewPublicUserRegister_new_ByLinkNum", params);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					// The dialog is dismissed only on failure paths; on success it stays up for
					// logIn.
					progressdialog.dismiss();
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				Log.i(TAG, "注册 " + msg.obj);
				LoginActivity.logIn(NewAccountInformation.this, progressdialog, account, password);
			} catch (Exception e) {
				// A reply that is not JSON or lacks Result only closes the dialog, with no
				// message.
				progressdialog.dismiss();
			}
		}
	};
}
