/*
 * Walks a user who signed in through QQ or WeChat through binding a phone number, then logs them
 * in and opens the home screen. Step one checks the typed number and asks the server whether it is
 * bound; the reply decides whether step two also asks for a password. Confirming either registers
 * and then binds, or binds directly. The Handler then chains the remaining requests by message
 * code: bind leads to login, then module, upload, user type and finally profile. Fields such as
 * userId, phone and password carry data from one response to the next request.
 */
package com.example.intelligenceUptownBase.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.changeCommunity.bean.ChangeCommunityBean;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.bean.OtherLoginBean;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import util.SQLdb;

public class OtherLoginRegisterActivity extends MyBaseActivity {
	// 第一步
	@ViewInject(id=R.id.lin_left)private LinearLayout back;
	@ViewInject(id=R.id.btn_next)private Button btn_next;
	@ViewInject(id=R.id.et_account)private EditText et_account;
	// 第二步
	@ViewInject(id=R.id.tv_tel)private TextView tv_tel;
	@ViewInject(id=R.id.btn_GetVerificationCode)private Button btn_GetVerificationCode;
	@ViewInject(id=R.id.et_VerificationCode)private EditText et_VerificationCode;
	@ViewInject(id=R.id.cb_password_see)private CheckBox passwordVisiable;
	@ViewInject(id=R.id.et_password)private EditText et_password;
	@ViewInject(id=R.id.fl_password)private FrameLayout fl_password;
	/**
	 * The two step containers are switched by visibility, so only one is shown; isback records
	 * which one is visible.
	 */
	@ViewInject(id=R.id.ll_step_one)private LinearLayout ll_step_one;
	@ViewInject(id=R.id.ll_step_two)private LinearLayout ll_step_two;
	@ViewInject(id=R.id.buttonconfirm)private Button buttonconfirm;

	@ViewInject(id = R.id.title_title)private TextView title;
	/**
	 * progressdialog is created only in bindAccount, so it is still null for replies to the phone
	 * check or the code request; the handler's catch block tests for null before dismissing it.
	 */
	private Dialog progressdialog, msgDialog;
	private TimeCount time;
	/**
	 * vrCode holds the code taken from the verification-code reply; bindAccount compares it with
	 * the typed code on the device and sends nothing while it is null.
	 */
	private String vrCode, platformNname;
	/**
	 * id and QQorWechat come from the launching Intent and are sent as Uid and Type when binding;
	 * userId is set by the login reply and then reused by the upload and user-type requests.
	 */
	private String userId, phone, password, id, name, gender, profile_image_url, QQorWechat;
	private TranslateAnimation mShowAction_left, mShowAction_right;
	private String TAG = "OtherLoginRegisterActivity";
	/**
	 * True while step two is shown, so the back control returns to step one instead of closing the
	 * screen.
	 */
	private boolean isback = false;
	/**
	 * Set from the Result of the bind check: true shows the password field and makes confirm
	 * register before binding.
	 */
	private boolean isNewAccount;
	private boolean isVisiable = false;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_other_register, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("绑定手机号");
			buttonconfirm.setText("绑定");
			// 60000 ms total with a 1000 ms interval gives roughly one tick per second for a
			// minute, during which the code button stays locked.
			time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

			// The two animations differ only in the sign of the first argument; the -1f one plays
			// when step two appears and the 1f one when going back to step one.
			mShowAction_right = Commons.mtraAnimationToLeft(-1f, 0f, 0f, 0f);
			mShowAction_left = Commons.mtraAnimationToLeft(1f, 0f, 0f, 0f);

			back.setOnClickListener(listener);
			btn_next.setOnClickListener(listener);
			btn_GetVerificationCode.setOnClickListener(listener);
			buttonconfirm.setOnClickListener(listener);
			passwordVisiable.setOnCheckedChangeListener(onCheckedListener);
		} catch (Exception e) {
		}
	}
	@Override
	public void initData() {
		// Reads the third-party identity passed in by the caller; missing extras leave the fields
		// null, and they are only used later, in the bind and upload requests.
		try {
			Intent intent = getIntent();
			id = intent.getStringExtra("loginUid");// id
			name = intent.getStringExtra("name");// 昵称
			profile_image_url = intent.getStringExtra("image");// 头像
			gender = intent.getStringExtra("gender");// m为男
			QQorWechat = intent.getStringExtra("QQorWechat");
		} catch (Exception e) {
		}
	}

	/**
	 * Checks run in order: a code must have been requested, and it must match the typed one
	 * exactly; only then is a request sent, with its reply routed to handler case 2 (register) or
	 * case 1 (bind).
	 */
	private void bindAccount() {
		if (vrCode == null) {
			showLongToast("请获取验证码");
			return;
		}

		if(!vrCode.equals(et_VerificationCode.getText().toString())){
			showLongToast("验证码不正确");
			return;
		}

		// The dialog is created before the password check, so an empty password returns with a
		// dialog object that was never shown.
		progressdialog = createLoadingDialog(this, "loading");
		if (isNewAccount){
			if(et_password.getText().toString().equals("")){
				showLongToast("请输入密码");
				return;
			}else{
				// The register URL is built by hand: spaces are stripped from the phone and the
				// password, and only the password is URI-encoded. On success case 2 sends the same
				// bind request as the branch below.
				progressdialog.show();
				// 注册
				finalUitl.postResponse(
						handler,
						2,
						"http://203.0.113.10:8038/api/User/NewPublicUserRegister_new_ByLinkNum?"
								+ "phonenum="
								+ tv_tel.getText().toString()
								.replaceAll(" ", "")
								+ "&CheckNum="
								+ et_VerificationCode.getText()
								.toString() + "&UserName="
								+ "新用户" + "&Passs="
								+ Uri.encode(et_password.getText().toString()
								.replaceAll(" ", "")) + "&TJM="
								, null);
			}
		}else{
			progressdialog.show();
			// 绑定账号
			finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/User/UserBingQQ_WX",
					new String[]{"Phone=" + tv_tel.getText().toString(), "Uid=" + id, "Type=" + QQorWechat});
		}
	}

	/**
	 * Dispatches by view id: back, request code, next (phone check) and confirm (bind or
	 * register).
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lin_left:
					if(!isback){
						finish();
					}else{
						ll_step_one.setVisibility(View.VISIBLE);
						ll_step_two.setVisibility(View.GONE);
						ll_step_one.startAnimation(mShowAction_left);
						isback = false;
					}
					break;
				case R.id.btn_GetVerificationCode:
					// 获取验证码
					finalUitl.getResponse(handler, 8,
							"http://203.0.113.10:8038/api/User/GetCheckPhoneCode_New",
							new String[] { "PhoneNum="
									+ tv_tel.getText().toString() });
					break;
				case R.id.btn_next:
					// Only a number that passes Commons.isPhoneNumberValid is sent to the bind
					// check; the reply arrives as case 0.
					if (!Commons.isPhoneNumberValid(et_account.getText().toString()))
						showShortToast("请输入正确的11位手机号码账号");
					else {
						// 判断手机号是否注册
						finalUitl.getResponse(handler, 0,"http://203.0.113.10:8038/api/User/CheckPhoneHaveBind",
								new String[] { "Phone="+ et_account.getText().toString()});
					}
					break;
				case R.id.buttonconfirm:
					bindAccount();
					break;
			}
		}
	};
	/**
	 * The flag is flipped on every change and does not read isChecked;
	 * HideReturnsTransformationMethod shows the password as plain text, and
	 * PasswordTransformationMethod masks it again.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (true) {
				isVisiable = !isVisiable;
				if (isVisiable) {
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		}
	};

	/**
	 * Drives the code button: locked and showing the remaining seconds while running, re-enabled
	 * with its label restored when done.
	 */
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
			btn_GetVerificationCode.setClickable(false);
			// Integer division drops the fraction, so 59400 ms left shows "59".
			btn_GetVerificationCode.setText(millisUntilFinished / 1000 + "");
		}
	}

	/**
	 * Each case handles the reply of the request sent with that message code, and several cases
	 * send the next request, so the bind flow runs as 2→1→5→3→4→6→7.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Both Result and ErrorMessage are read before the switch. A reply lacking either
				// one, or one that is not JSON, goes to the catch block, whatever its code.
				boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
				String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				switch (msg.what) {
					case 0:
						// 判断手机号是否绑定
						Log.i("判断手机是否注册", msg.obj.toString());
						// Step two is shown whatever the Result; the Result only decides whether
						// the password field is visible.
						isback = true;
						tv_tel.setText(et_account.getText().toString());
						ll_step_one.setVisibility(View.GONE);
						ll_step_two.setVisibility(View.VISIBLE);
						ll_step_two.startAnimation(mShowAction_right);
						if(result){
							fl_password.setVisibility(View.VISIBLE);
							isNewAccount = true;
						}else{
							fl_password.setVisibility(View.GONE);
							isNewAccount = false;
							showShortToast(ErrorMessage);
						}
						break;
					case 1:
						// 绑定账号，响应中含密码，只记录结果
						Log.i("绑定账号", String.valueOf(result));
						if (result) {
							// The phone and password returned by the bind are used at once to log
							// in (case 5) and kept on MyApplication.user, so that case 7 can
							// persist them later.
							JSONObject resultdata = new JSONObject(msg.obj.toString()).getJSONObject("ResultData");
							phone = resultdata.getString("phone");
							password = resultdata.getString("password");
							finalUitl.getResponse1(handler, 5,
									"http://203.0.113.10:8038/api/User/UserLogin",
									new String[] { "mobileNumber=" + phone,
											"userPass=" + password });
							MyApplication.user.setLoginTel(phone);
							MyApplication.user.setPaw(password);
						} else {
							showShortToast(ErrorMessage);
						}
						break;
					case 2:
						// 注册
						Log.i("注册", msg.obj.toString());
						if (result) {
							finalUitl.getResponse(
									handler,
									1,
									"http://203.0.113.10:8038/api/User/UserBingQQ_WX",
									new String[] {
											"Phone="
													+ tv_tel.getText().toString(),
											"Uid="
													+ id,
											"Type="
													+ QQorWechat});
						} else {
							showLongToast(ErrorMessage);
						}
						break;
					case 3:
						Log.i("模型", msg.obj.toString());
						if (result) {
							// The module returned by the server is filled in with the avatar URL,
							// nickname and gender from the Intent, serialized, and posted with
							// userId. The reply arrives as case 4.
							OtherLoginBean loginbean = gson.fromJson(new JSONObject(
											msg.obj.toString()).getString("ResultData"),
									new TypeToken<OtherLoginBean>() {}.getType());
							loginbean.setTX(profile_image_url);// 头像地址
							loginbean.setNC(name); // 昵称
							// "m" maps to "1" and any other value to "0". A null gender throws
							// here, and the catch block then shows the network-failure toast.
							if (gender.equals("m")) // 性别
								loginbean.setXB("1");
							else loginbean.setXB("0");

							String reString = gson.toJson(loginbean);
							Log.i("restring", reString);
							AjaxParams params = new AjaxParams();
							params.put("Content-Type", "application/json");
							params.put("User-Agent", "Fiddler");
							params.put("", reString);
							finalUitl.postResponse(handler, 4,
									"http://203.0.113.10:8038/api/User/UploadQQ_WXInfomation?UserID="
											+ userId, params);
						} else {
							showShortToast(ErrorMessage);
						}
						break;
					case 4:
						Log.i("上传QQ/微信信息", msg.obj.toString());
						if (result) {
							// After the upload succeeds, the user type is fetched; case 6 uses it
							// to pick the next screen.
							finalUitl.getResponse(handler, 6,
									"http://203.0.113.10:8038/api/User/GetUserType",
									new String[]{"UserID=" + userId });
						} else {
							showShortToast(ErrorMessage);
						}
						break;
					case 5:
						Log.i("登录", msg.obj.toString());
						if (result) {
							// ResultData is the user id. A local read-message row is inserted only
							// when none exists yet for this id, so logging in again adds no
							// duplicate.
							userId = new JSONObject(msg.obj.toString()).getString("ResultData");
							MyApplication.user.setUserID(userId);
							if(!SQLdb.readMessageuserIDExist(OtherLoginRegisterActivity.this, userId)){
								SQLdb.InsertReadMessage(OtherLoginRegisterActivity.this, userId, "1", "1", 0);
							}
							finalUitl.getResponse(handler, 3,
									"http://203.0.113.10:8038/api/User/GetQQ_WXModule",
									new String[0]);

						} else {
							showShortToast(ErrorMessage);
						}

						break;
					case 6:
						if (result) {
							String userTypeID = new JSONObject(msg.obj.toString()).getString("ResultData");
							// Only the type equal to Commons.PublicUserID goes on to fetch profile
							// details (case 7). Any other type goes to community selection, and
							// this screen closes. A false Result does nothing, and the dialog
							// stays up.
							if (userTypeID.toString().equals(Commons.PublicUserID)) {
								finalUitl.getResponse(handler, 7,
										"http://203.0.113.10:8038/api/User/GetPublicUserExpInfo",
										new String[]{"UserID=" + MyApplication.user.getUserID()});
							} else {
								startActivity(new Intent(OtherLoginRegisterActivity.this,
										ChangeCommunityActivity.class).putExtra(
										"TAG", "LoginActivity").putExtra(
										"autoHomepage", "1"));
								if (progressdialog.isShowing())
									progressdialog.dismiss();
								finish();
							}
						}
						break;
					case 7:
						Log.i(TAG, msg.obj.toString());
						if (result) {
							// The profile is copied twice: into the in-memory MyApplication.user
							// and, through the application setters, into persistent storage. Both
							// copies must be updated if a field is added.
							ChangeCommunityBean temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),new TypeToken<ChangeCommunityBean>() {}.getType());
							MyApplication.user.setCommunityName(temp.getCommunityName());
							MyApplication.user.setBuildingName(temp.getBuilddingName());
							MyApplication.user.setHouseName(temp.getHouseName());
							MyApplication.user.setHouseID(temp.getHouseID());
							MyApplication.user.setUserType(temp.getUserTypeID());
							MyApplication.user.setCommunityID(temp.getCommunityID());
							MyApplication.user.setOwnerId(temp.getOwnerID());
							MyApplication.user.setName(temp.getUserTypeName());
							MyApplication.user.setCity(temp.getCity());
							MyApplication.user.setCityName(temp.getCityName());
							MyApplication.user.setProvince(temp.getProvince());
							MyApplication.user.setProvinceName(temp.getProvinceName());

							// The area is set to the fixed values "0" and "示例社区", not taken from
							// the profile, and the application copy below uses the same pair.
							MyApplication.user.setAreaID("0");
							MyApplication.user.setAreaName("示例社区");

							((MyApplication) getApplication()).setUserID(OtherLoginRegisterActivity.this, MyApplication.user.getUserID());
							((MyApplication) getApplication()).setUserType(OtherLoginRegisterActivity.this, temp.getUserTypeID());
							((MyApplication) getApplication()).setOwnerID(OtherLoginRegisterActivity.this, temp.getOwnerID());
							((MyApplication) getApplication()).setHouseId(OtherLoginRegisterActivity.this, temp.getHouseID());
							((MyApplication) getApplication()).setHouseName(OtherLoginRegisterActivity.this, temp.getHouseName());
							((MyApplication) getApplication()).setBuildingName(OtherLoginRegisterActivity.this, temp.getBuilddingName());
							((MyApplication) getApplication()).setCommunityName(OtherLoginRegisterActivity.this, temp.getCommunityName());
							((MyApplication) getApplication()).setCommunityID(OtherLoginRegisterActivity.this, temp.getCommunityID());
							((MyApplication) getApplication()).setCityID(OtherLoginRegisterActivity.this,temp.getCity());
							((MyApplication) getApplication()).setCityName(OtherLoginRegisterActivity.this,temp.getCityName());
							((MyApplication) getApplication()).setProvinceID(OtherLoginRegisterActivity.this, temp.getProvince());
							((MyApplication) getApplication()).setProvinceName(OtherLoginRegisterActivity.this,temp.getProvinceName());
							((MyApplication) getApplication()).setLoginTel(OtherLoginRegisterActivity.this, MyApplication.user.getLoginTel());
							((MyApplication) getApplication()).setPAW(OtherLoginRegisterActivity.this, MyApplication.user.getPaw());
							((MyApplication) getApplication()).setNickname(OtherLoginRegisterActivity.this,temp.getUserTypeName());

							((MyApplication) getApplication()).setAreaID(OtherLoginRegisterActivity.this,"0");
							((MyApplication) getApplication()).setAreaName(OtherLoginRegisterActivity.this,"示例社区");

							// The notice insert runs only when SQLdb.InsertOrUpdate returns false
							// for this house id.
							if (!SQLdb.InsertOrUpdate(OtherLoginRegisterActivity.this, temp.getHouseID()))
								SQLdb.InsetrNotic(OtherLoginRegisterActivity.this, temp.getHouseID());

							startActivity(new Intent(OtherLoginRegisterActivity.this, TabHostMainActivity.class).putExtra("TAG", TAG));
							if(progressdialog.isShowing()) progressdialog.dismiss();
							finish();
						} else Log.i(TAG, ErrorMessage);
						break;
					case 8:
						// 响应中含验证码，只记录结果
						Log.i("验证码", String.valueOf(result));
						// Both branches start the timer and store a code; only the failure branch
						// shows the sent toast.
						if (result) {
							time.start();
							// The code is whatever ErrorMessage holds from index 6 on; a
							// 10-character message yields its last four characters. A message
							// shorter than 6 characters throws, which the catch block reports as a
							// network failure.
							vrCode = ErrorMessage.substring(6);
						} else {
							time.start();
							showShortToast("已发送");
							vrCode = ErrorMessage.substring(6);
						}
						break;
				}
			} catch (Exception e) {
				// Every parse error or exception in any case lands here, so a malformed reply
				// looks to the user like a network failure.
				if (progressdialog != null) progressdialog.dismiss();
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
