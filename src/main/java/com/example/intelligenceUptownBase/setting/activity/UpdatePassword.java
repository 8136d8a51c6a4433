/*
 * Lets the signed-in user set a new password after confirming a code sent to their login phone
 * number. Tapping the code button sends a request tagged 1 and starts a 60-second countdown that
 * locks that button. The handler then stores the code taken from the reply's ErrorMessage in
 * vrCode. Confirming checks the form locally against vrCode before posting the new password, and a
 * successful reply handled under tag 0 closes the screen. Two checkboxes toggle plain-text display
 * of the two new-password fields, and any exception starts ErrorMessageService instead of
 * crashing.
 */
package com.example.intelligenceUptownBase.setting.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;

/**
 * 修改密码
 *
 */
public class UpdatePassword extends MyBaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id =R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.buttonconfirm)
	private Button confrm;
	@ViewInject(id = R.id.newpassword)
	private EditText newpassword;
	@ViewInject(id = R.id.newpasswordagain)
	private EditText newpasswordagain;
	@ViewInject(id = R.id.buttonGetVerificationCode)
	private Button getVerificationCode;
	@ViewInject(id = R.id.edittextVerificationCode)
	private EditText verificationCode;
	@ViewInject(id=R.id.oldpassword)
	private EditText oldpassword;
	@ViewInject(id = R.id.cb_password_see)
	private CheckBox passwordVisiable;
	@ViewInject(id = R.id.cb_password_see1)
	private CheckBox passwordVisiable1;
	private final String TAG="ChangePassword";
	/**
	 * Code parsed from the last code-request reply; it stays null until one arrives, so
	 * updatePassword reports a wrong code for any entry before then.
	 */
	private String vrCode;
	private TimeCount time;//新建此类为了获取定时器
	/**
	 * Visibility flags for the two new-password fields; both start false, so the first change of
	 * each checkbox switches its field to plain text.
	 */
	private boolean isVisiable = false;
	private boolean isVisiable1 = false;
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_updatepassword, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("修改密码");
			// One countdown shared by every code request: 60000 ms in total, ticking every 1000
			// ms.
			time=new TimeCount(60000, 1000);
			back.setOnClickListener(onClickListener);
			getVerificationCode.setOnClickListener(onClickListener);
			confrm.setOnClickListener(onClickListener);
			passwordVisiable.setOnCheckedChangeListener(onCheckedListener);// 注册监听事件
			passwordVisiable1.setOnCheckedChangeListener(onCheckedListener);// 注册监听事件
		} catch (Exception e) {
			Intent intent = new Intent(UpdatePassword.this,
					ErrorMessageService.class);
			startService(intent);
		}
		
	}

	@Override
	public void initData() {
		
	}
	/**
	 * Every reply is parsed as JSON with Result and ErrorMessage keys; a non-JSON body or a
	 * missing key throws and falls into the catch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				boolean result = new JSONObject(msg.obj.toString())
						.getBoolean("Result");
				String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				
				switch (msg.what) {
				case 0:
					// A false Result on a password change does nothing here, so the user stays on
					// the filled form.
					if (result) {
						showLongToast("修改密码成功");
						Log.i(TAG, "修改密码成功");
						UpdatePassword.this.finish();
					}
					break;
				case 1:
					// Both outcomes start the timer and read the code, so a false Result is
					// handled the same as a success.
					if (result) {
						time.start();// 如果发送成功就定时一分钟
						// 单纯的跟用户告知
						UpdatePassword.this.showShortToast("已发送");
						// substring(6) throws on a message shorter than six characters, and the
						// catch then starts ErrorMessageService.
						vrCode = ErrorMessage.substring(6);
						
					} else {
						Log.i(TAG, "验证码已发送");
						time.start();
						UpdatePassword.this.showShortToast("已发送");
						// 消息第6位之后为验证码
						vrCode = ErrorMessage.substring(6);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Intent intent = new Intent(UpdatePassword.this,
						ErrorMessageService.class);
				startService(intent);
			}
		};
	};
	// 对 控件进行监听
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.buttonGetVerificationCode:
					// Request tag 1 routes the reply to the handler's code branch; the phone
					// number comes from the logged-in user held by MyApplication.
					finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/User/GetCheckPhoneCode_New", new String[]{"PhoneNum=" + MyApplication.user.getLoginTel()});
					// The timer starts before any reply arrives, so the button stays locked for
					// the full minute even when the request fails.
					time.start();// 开始倒计时
					break;
				case R.id.buttonconfirm:// 点击确定修改密码
					updatePassword();
					break;
				case R.id.lin_left:
					finish();// 点击返回
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Intent intent = new Intent(UpdatePassword.this,
						ErrorMessageService.class);
				startService(intent);
			}
		}
	};

	/**
	 * 设置验证码时间
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is reset on every tick, and integer division shows whole seconds: 59999
			// ms left displays "59", 999 ms displays "0".
			getVerificationCode.setClickable(false);// 设置不可点击
			getVerificationCode
					.setText(millisUntilFinished / 1000 + "");// 设置倒计时时间显示
		}

		@Override
		public void onFinish() {
			getVerificationCode.setText("获取验证码");
			getVerificationCode.setClickable(true);// 重新获得点击
		}
	}

	// 修改密码时的方法
	public void updatePassword() {
		// Checks run in this order and only the first failure is shown: empty new password, empty
		// repeat, mismatch between the two, empty code, then a code that differs from vrCode.
		try {
			if (newpassword.getText().toString().equals("")) {
				showShortToast("请输入新密码");
			} else if (newpasswordagain.getText().toString().equals("")) {
				showShortToast("请再次输入新密码");

			} else if (!newpassword.getText().toString().equals(newpasswordagain.getText().toString())) {
				showShortToast("两次输入的密码不一致");
			} else if (verificationCode.getText().toString().equals("")) {
				showShortToast("请输入验证码");
			} else if (!verificationCode.getText().toString().equals(vrCode)) {
				showShortToast("验证码不正确");
			}
			else {
				
				// Sends only the user ID from MyApplication and the new password text. The reply
				// goes to the same handler, whose tag-0 branch closes the screen on success.
				finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/User/UpdatePassword",new String[]{"UserID="+MyApplication.user.getUserID()
						,"NewPassword="+newpassword.getText().toString()});
			}
		} catch (Exception e) {
			Intent intent = new Intent(UpdatePassword.this,
					ErrorMessageService.class);
			startService(intent);
		}
		
	}
	// 是否显示明文
			CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					boolean modification = true;
					switch (buttonView.getId()) {
					case R.id.cb_password_see:
						if (modification != false) {
							// The flag flips on every change instead of reading isChecked, so the
							// field alternates between plain and hidden starting from hidden.
							isVisiable = isVisiable == true ? false : true;
							if (isVisiable) {
								newpassword
										.setTransformationMethod(HideReturnsTransformationMethod
												.getInstance());
							} else {
								newpassword
										.setTransformationMethod(PasswordTransformationMethod
												.getInstance());
							}

						}
						break;
					case R.id.cb_password_see1:
						if (modification != false) {

							// The second checkbox drives only the repeat field, through its own
							// flag.
							isVisiable1 = isVisiable1 == true ? false : true;
							if (isVisiable1) {
								newpasswordagain
										.setTransformationMethod(HideReturnsTransformationMethod
												.getInstance());
							} else {
								newpasswordagain
										.setTransformationMethod(PasswordTransformationMethod
												.getInstance());
							}

						}
						break;
					default:
						break;
					}
				}
			};
	

}
