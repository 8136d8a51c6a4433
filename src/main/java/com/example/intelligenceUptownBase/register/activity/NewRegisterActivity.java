/*
 * Registration screen that collects a phone number, requests a verification code for it, and
 * forwards the number and code to NewAccountInformation. The get-code button sends a request whose
 * JSON reply arrives in handler; a reply stores the code in vrCode and starts a 60-second
 * TimeCount that locks the button. The confirm button runs registerconfirm, which checks the
 * inputs against vrCode and the agreement flag isCommit before opening the next screen. An
 * exception in these paths starts ErrorMessageService instead of letting the activity crash.
 */
package com.example.intelligenceUptownBase.register.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import util.ErrorMessageService;

/**
 * 注册页面
 */
public class NewRegisterActivity extends MyBaseActivity{
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back; // 返回键
	@ViewInject(id = R.id.title_title)
	private TextView title; // 标题
	@ViewInject(id = R.id.buttonconfirm)
	private Button confirm; // 确定
	@ViewInject(id = R.id.buttonGetVerificationCode)
	private Button getVerificationCode; // 获取验证码
	@ViewInject(id = R.id.edittextAccount)
	private EditText account; // 账号
	@ViewInject(id = R.id.edittextVerificationCode)
	private EditText verificationcode; // 验证码
	@ViewInject(id = R.id.checkBox1)
	private CheckBox cb_commit; // 是否同意注册协议
	@ViewInject(id = R.id.tv_commit_register)
	private TextView commit_register; // 显示注册协议
	private String vrCode; // 服务器返回的验证码
	/**
	 * Kept in step with cb_commit by toggling in onCheckedListener rather than by reading the
	 * checkbox, so it must start equal to the box's checked state.
	 */
	private boolean isCommit = false;
	private TimeCount time; // 计时器

	private Dialog progressdialog; // 验证结果等待框

	private Dialog msgDialog; // 信息框
	// ----------------------------------------------------
	private final String TAG = "NewRegisterActivity";

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_register,
				null);
	}

	@Override
	public void initUI() {
		try {
			progressdialog = createLoadingDialog(NewRegisterActivity.this, "验证中");
			title.setText("注册");

			// setChecked runs before the listener is attached below, so it does not toggle
			// isCommit; attaching the listener first would flip the flag to false while the box
			// shows checked.
			cb_commit.setChecked(true); // 默认同意注册协议
			isCommit = true; // 是否同意注册协议的标志位，默认为true

			// 60000 ms in total with a tick every 1000 ms, so the button counts down from about 59
			// to 0 before it is re-enabled.
			time = new TimeCount(60000, 1000);

			commit_register.setText(Html.fromHtml("<u>"
					+ "用户注册协议" + "</u>"));

			back.setOnClickListener(onClickListener);
			getVerificationCode.setOnClickListener(onClickListener);
			confirm.setOnClickListener(onClickListener);
			commit_register.setOnClickListener(onClickListener);
			cb_commit.setOnCheckedChangeListener(onCheckedListener);
		} catch (Exception e) {
			Intent i = new Intent(NewRegisterActivity.this,
					ErrorMessageService.class);
			startService(i);
		}
	}

	@Override
	public void initData() {

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				case R.id.buttonconfirm:
					registerconfirm();
					break;
				case R.id.buttonGetVerificationCode:
					// 获取验证码

					if (!Commons.isPhoneNumberValid(account.getText()
							.toString())) {
						showShortToast("请输入正确的11位手机号码账号");
					} else {
						// Request tag 0 matches the case 0 branch in handler; the loading dialog
						// shown here is dismissed in that branch.
						finalUitl
								.getResponse(
										handler,
										0,
										"http://203.0.113.10:8038/api/User/GetCheckPhoneCode",
										new String[] { "PhoneNum="
												+ account.getText().toString() });
						progressdialog.show();
					}
					break;
				case R.id.tv_commit_register:
					createMsgDialog().show();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				Intent i = new Intent(NewRegisterActivity.this,
						ErrorMessageService.class);
				startService(i);
			}
		}
	};

	/**
	 * 用户注册前的验证信息
	 */
	public void registerconfirm() {
		try {

			// Checks run in order and stop at the first failure. vrCode stays null until a code
			// reply arrives, and String.equals(null) is false, so confirming before requesting a
			// code shows the incorrect-code toast.
			if (account.getText().toString().equals("")) {
				showShortToast("请输入账号");
			} else if (!Commons.isPhoneNumberValid(account.getText().toString())) {
				showLongToast("请输入正确的手机号码");
			} else if (verificationcode.getText().toString().equals("")) {
				showShortToast("请输入验证码");
			} else if (!verificationcode.getText().toString().equals(vrCode)) {
				showLongToast("验证码不正确");
			} else if (!isCommit) {
				showShortToast("请同意注册协议后进行注册");
			} else {
				// The dialog is shown and dismissed within the same call, around starting
				// NewAccountInformation; finish removes this screen so back navigation does not
				// return to it.
				progressdialog.show();
				Intent intent = new Intent(NewRegisterActivity.this,
						NewAccountInformation.class);
				intent.putExtra("account", account.getText().toString());
				intent.putExtra("vernumber", verificationcode.getText()
						.toString());
				startActivity(intent);
				progressdialog.dismiss();
				finish();
			}
		} catch (Exception e) {
			Intent i = new Intent(NewRegisterActivity.this,
					ErrorMessageService.class);
			startService(i);
		}
	}

	/* 倒计时 */
	class TimeCount extends CountDownTimer {
		/**
		 * Countdown that disables the get-code button and shows the remaining seconds as its
		 * label, restoring the label and clickability when it finishes.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getVerificationCode.setText("获取验证码");
			getVerificationCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getVerificationCode.setClickable(false);
			// Integer division drops the remainder, e.g. 58740 ms left displays as 58.
			getVerificationCode.setText(millisUntilFinished / 1000 + "");
		}
	}

	/* 获取验证码 验证码接口请求的回调 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 获取是否可以注册
				case 0:

					// The reply must be a JSON object with a boolean Result and a string
					// ErrorMessage; a missing key or a non-JSON body throws and falls to the
					// catch.
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					final String errormessage = new JSONObject(
							msg.obj.toString()).getString("ErrorMessage");

					if (result) {

						progressdialog.dismiss();
						time.start();
						ShowMsgDialog("您的验证码为", errormessage, null);
						// The code is taken as ErrorMessage from index 6 onward; a message shorter
						// than six characters makes substring throw, which the catch turns into an
						// ErrorMessageService start.
						vrCode = errormessage.substring(6);

					} else {
						Log.i(TAG, errormessage);

						progressdialog.dismiss();
						// The countdown starts on both success and failure replies, so the button
						// is locked for 60 seconds either way.
						time.start();

						// An already-registered message is shown in a prompt dialog and leaves
						// vrCode unchanged; any other failure text is still shown as a code and
						// parsed into vrCode below.
						if (errormessage.equals("当前手机已经注册")) {
							msgDialog = createMsgDialog(NewRegisterActivity.this,
									"提示", errormessage, "0", null,
									new ondialogClick());
							msgDialog.show();
						} else {
							showShortToast("已发送");
							msgDialog = createMsgDialog(NewRegisterActivity.this,
									"验证码", errormessage, "0", null,
									new ondialogClick());
							msgDialog.show();
						}

						// 服务器返回信息从第7个字符起为验证码
						if (!errormessage.equals("当前手机已经注册")) vrCode = errormessage.substring(6);
					}
					break;

				// 验证码的校验
				case 1:
					// Tag 1 handles a server-side code check: on success it forwards the same
					// extras as registerconfirm and closes this screen; on failure the server's
					// message is shown as a toast.
					boolean result1 = new JSONObject(msg.obj
							.toString()).getBoolean("Result");
					Log.i(TAG, result1+"");
					final String errormessage1 = new JSONObject(
							msg.obj.toString()).getString("ErrorMessage");
					if (result1) {
						Log.i(TAG, "验证成功");
						progressdialog.dismiss();
						Intent i = new Intent(NewRegisterActivity.this,
								NewAccountInformation.class);
						i.putExtra("account", account.getText().toString());
						i.putExtra("vernumber", verificationcode.getText()
								.toString());
						startActivity(i);
						finish();
					} else {
						progressdialog.dismiss();
						showShortToast(errormessage1);
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				Intent i = new Intent(NewRegisterActivity.this,
						ErrorMessageService.class);
				startService(i);
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			boolean Flag = true;
			if (Flag) {
				// Flips the stored flag on every change and greys out the confirm button when
				// unchecked; registerconfirm refuses to proceed while the flag is false.
				isCommit = !isCommit;
				if (isCommit) {
					confirm.setBackgroundResource(R.drawable.btu_borad_main_red);
				} else {
					confirm.setBackgroundResource(R.color.line_gray);
				}
			}
		}

	};

	/** 创建用户注册协议dialog */
	private Dialog createMsgDialog() {
		// Builds a fresh agreement dialog on each tap; the no button is hidden and the dialog is
		// not cancelable, so yes is the only way to close it.
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_user_agreement, null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.dialog_view);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
		LinearLayout btn_yes = (LinearLayout) v.findViewById(R.id.btn_yes);
		LinearLayout btn_no = (LinearLayout) v.findViewById(R.id.btn_no);
		btn_no.setVisibility(View.GONE);
		tv_title.setText("用户注册协议");
		tv_content.setText(getResources().getString(R.string.useragreement));
		tv_content.setMovementMethod(new ScrollingMovementMethod());
		// This local dialog is separate from the msgDialog field, so the yes listener closes only
		// this agreement dialog.
		final Dialog msgDialog = new Dialog(this, R.style.loading_dialog);
		msgDialog.setCancelable(false);
		msgDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});
		return msgDialog;
	}

	/* 取消或者确定按钮的响应事件 */
	private final class ondialogClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dismisses the dialog stored in the msgDialog field by handler, the one whose buttons
			// carry this listener.
			if (v.getId() == R.id.btn_yes) {
				msgDialog.dismiss();
			}
		}
	}

}
