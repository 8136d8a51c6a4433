/*
 * Password reset in two steps. Step one: tapping the get-code button with a valid phone number
 * sends a request (what 0). The handler stores a code from the reply in vrCode and starts a
 * 60-second countdown on the button. Pressing confirm while isVr is "0" compares the typed code
 * with vrCode on the device. On a match it hides the code panel, slides in the password panel and
 * sets isVr to "1". Step two: the next confirm posts phone, code and new password (what 1). Only a
 * successful reply gives a dialog whose yes button closes the activity.
 */
package com.example.intelligenceUptownBase.login.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class FindPassword extends MyBaseActivity {

	private String TAG = "FindPassword";
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;

	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.btn_GetVerificationCode)
	private Button btn_GetVerificationCode;
	@ViewInject(id = R.id.et_account)
	private EditText et_account;
	@ViewInject(id = R.id.et_VerificationCode)
	private EditText et_VerificationCode;
	@ViewInject(id = R.id.et_password)
	private EditText et_password;
	@ViewInject(id = R.id.buttonconfirm)
	private Button buttonconfirm;
	@ViewInject(id = R.id.ll_getvrCode)
	private LinearLayout ll_getvrCode;
	@ViewInject(id = R.id.ll_enterpassword)
	private LinearLayout ll_enterpassword;
	@ViewInject(id = R.id.cb_password_see)
	private CheckBox passwordVisiable;
	@ViewInject(id = R.id.tv_tele)
	private TextView tv_tele;
	/**
	 * Set only by handler case 0 and null until then, so a confirm before any reply always ends in
	 * the wrong-code toast.
	 */
	private String vrCode;
	/**
	 * "0" means confirm checks the code, "1" means confirm submits the new password; nothing sets
	 * it back to "0".
	 */
	private String isVr = "0";
	/**
	 * Flipped on each change instead of reading isChecked, so it starts false to match the masked
	 * field.
	 */
	private boolean isVisiable = false;
	private Dialog progressdialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_find_password, null);
	}

	@Override
	public void initUI() {
		title.setText("找回密码");
		progressdialog = createLoadingDialog(FindPassword.this, "loading");
		// 60000 ms total with 1000 ms ticks; integer division makes a tick at 59999 ms show 59.
		time = new TimeCount(60000, 1000);
		btn_GetVerificationCode.setOnClickListener(listener);
		buttonconfirm.setOnClickListener(listener);
		back.setOnClickListener(listener);
		passwordVisiable.setOnCheckedChangeListener(onCheckedListener);
		// mShowAction_right is the animation played when the password panel appears in getVrCode.
		mShowAction_right = Commons
				.mtraAnimationToLeft(-1.0f, 0.0f, 0.0f, 0.0f);
		mShowAction_left = Commons.mtraAnimationToLeft(1.0f, 0.0f, 0.0f, 0.0f);
	}

	private TranslateAnimation mShowAction_right, mShowAction_left;

	@Override
	public void initData() {

	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				switch (v.getId()) {

				case R.id.buttonconfirm:

					// The same confirm button drives both steps, and isVr picks which one runs.
					if (isVr.equals("0")) {
						getVrCode();

					} else {
						FindPassWord();
					}

					break;
				case R.id.lin_left:
					finish();
					break;

				case R.id.btn_GetVerificationCode:
					// The number is validated before any request is sent; the loading dialog is
					// shown after the request is issued and is dismissed in the handler.
					if (Commons.isPhoneNumberValid(et_account.getText()
							.toString())) {
						// Request code 0 sends the reply to handler case 0; parameters are passed
						// as key=value strings.
						finalUitl.getResponse(
								handler,
								0,
								"http://203.0.113.10:8038/api/User/GetCheckPhoneCode_New",
								new String[] { "PhoneNum=" + et_account.getText().toString() });
						progressdialog.show();
					} else {
						showShortToast("请输入正确的11位手机号码账号");
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Toggles password visibility on every change
			isVisiable = !isVisiable;
			if (isVisiable) {
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());

			} else {
				et_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_GetVerificationCode.setText("获取验证码");
			btn_GetVerificationCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// The button is disabled again on every tick and only re-enabled in onFinish, so the
			// code can't be requested twice during the countdown.
			btn_GetVerificationCode.setClickable(false);
			btn_GetVerificationCode.setText(millisUntilFinished / 1000 + "");
		}
	}

	private TimeCount time;

	/***
	 * 获取验证码
	 */
	private void getVrCode() {
		// Checks run in order and only the first failure shows a toast, so an empty account is
		// reported before an invalid one.
		if (et_account.getText().toString().equals("")) {
			showShortToast("请输入账号");

		} else if (!Commons.isPhoneNumberValid(et_account.getText().toString())) {
			showLongToast("请输入正确的手机号码");

		} else if (et_VerificationCode.getText().toString().equals("")) {
			showShortToast("请输入验证码");

		} else if (!et_VerificationCode.getText().toString().equals(vrCode)) {
			showLongToast("验证码不正确");
		} else {
			showLongToast("验证码正确");
			ll_getvrCode.setVisibility(View.GONE);
			ll_enterpassword.startAnimation(mShowAction_right);
			ll_enterpassword.setVisibility(View.VISIBLE);
			// From here confirm calls FindPassWord, which sends the code still in
			// et_VerificationCode as CheckNum.
			isVr = "1";
			tv_tele.setText(et_account.getText().toString());
		}
	}

	/***
	 * 找回密码
	 */
	private void FindPassWord() {

		// Only emptiness is checked; the phone number and code were validated in step one.
		if (et_password.getText().toString().equals("")) {
			showShortToast("请输入密码");
		} else {
			// Request code 1 sends the reply to handler case 1.
			finalUitl.getResponse(handler, 1,
					"http://203.0.113.10:8038/api/User/FindPassword",
					new String[] { "PhoneNum=" + et_account.getText().toString(), "CheckNum="
							+ et_VerificationCode.getText().toString(), "Pwd="
							+ et_password.getText().toString() });
			progressdialog.show();
		}
	}

	private Dialog msgDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, which
	 * is the UI thread, so replies update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				switch (msg.what) {

				case 0:
					// The reply must be JSON with a boolean Result and a string ErrorMessage; if
					// parsing fails, control jumps to the catch and neither the timer nor vrCode
					// changes.
					boolean Result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					String ErrorMessage = new JSONObject(msg.obj.toString())
							.getString("ErrorMessage");
					if (Result) {
						progressdialog.dismiss();
						time.start();

						ShowMsgDialog("您的验证码为", ErrorMessage, null);
						// vrCode is the message text from index 6 onward; a shorter message throws
						// and is swallowed by the catch. Both branches store it the same way and
						// differ only in which dialog they show.
						vrCode = ErrorMessage.substring(6);

					} else {
						progressdialog.dismiss();
						time.start();
						showShortToast("已发送");

						msgDialog = createMsgDialog(FindPassword.this, "验证码",
								ErrorMessage, "0", null, null);

						if (!msgDialog.isShowing()) {
							msgDialog.show();
						}
						vrCode = ErrorMessage.substring(6);

					}
					break;
				case 1:
					Log.i(TAG, msg.obj.toString());
					// Dismissing before parsing means a malformed reply still clears the loading
					// dialog.
					progressdialog.dismiss();
					boolean Result1 = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					String ErrorMessage1 = new JSONObject(msg.obj.toString())
							.getString("ErrorMessage");
					if (Result1) {
						// Only the success dialog gets onDialogListener, so only a successful
						// reset closes the activity when the yes button is pressed.
						msgDialog = createMsgDialog(FindPassword.this, "提示",
								"修改成功", "0", null, onDialogListener);
						msgDialog.show();

					} else {
						msgDialog = createMsgDialog(FindPassword.this, "提示",
								ErrorMessage1, "0", null, null);
						msgDialog.show();
					}
					break;
				default:
					break;

				}
			} catch (Exception e) {
			}
		}

	};

	View.OnClickListener onDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Reacts only to btn_yes, which dismisses the stored msgDialog and then closes the
			// screen.
			if (id == R.id.btn_yes) {
				msgDialog.dismiss();
				finish();

			}
		}

	};
}
