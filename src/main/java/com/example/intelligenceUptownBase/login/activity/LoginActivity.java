/*
 * Picks the first screen and logs the user in. initData goes straight to the tabs when both a user
 * id and a house id are stored. Otherwise a phone and password go to logIn, a chain of requests on
 * one handler: what 0 logs in and stores the user id, what 1 fetches the user type, and what 2
 * saves the public user's trial house. A QQ or WeChat sign-in asks, through this activity's
 * handler, whether the profile is bound. A bound profile reuses logIn with the returned phone and
 * password, and an unbound one opens the binding screen.
 */
package com.example.intelligenceUptownBase.login.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.changeCommunity.bean.ChangeCommunityBean;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.register.activity.NewRegisterActivity;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import signin.SignIn;
import util.SQLdb;

/** The launcher: a saved login opens the tabs at once, otherwise phone and password (or QQ / WeChat) log in. */
public class LoginActivity extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)private LinearLayout back;
	@ViewInject(id = R.id.title_title)private TextView title;
	@ViewInject(id = R.id.et_account)private EditText et_account;
	@ViewInject(id = R.id.et_password)private EditText et_password;
	@ViewInject(id = R.id.btn_login)private Button btn_login;
	@ViewInject(id = R.id.tv_register)private TextView tv_register;
	@ViewInject(id = R.id.tv_forget_password)private TextView tv_forget_password;
	@ViewInject(id = R.id.tv_qq_login)private TextView tv_qq_login;
	@ViewInject(id = R.id.tv_wechat_login)private TextView tv_wechat_login;
	/**
	 * Created in initUI and shared by the phone login, the third-party sign-in and the
	 * bound-profile check; every failing path dismisses it.
	 */
	private Dialog progressdialog;
	/** The QQ / WeChat profile signed in with: uid, nickname, avatar, gender, platform. */
	private String loginUid, name, image, gender, QQorWechat;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_login, null);
	}

	@Override
	public void initData() {
		// Both stored values must be non-empty to skip login, so a user id without a house id
		// still shows this screen.
		if (!MyApplication.getApplication().getUserID(this).equals("")
				&& !MyApplication.getApplication().getHouseId(this).equals("")) {
			startActivity(new Intent(this, TabHostMainActivity.class));
			finish();
			return;
		}
		String pawc = getIntent().getStringExtra("pawc");
		// Any pawc extra means an earlier session ended: the value "pawc" says the password
		// changed, and any other value says the login expired.
		if (pawc != null)
			createMsgDialog(this, getResources().getString(R.string.hints),
					pawc.equals("pawc") ? "密码已修改，请重新登录" : "登录已失效，请重新登录", "0", null, null).show();
	}

	@Override
	public void initUI() {
		title.setText("登录");
		// INVISIBLE hides the back area but keeps its space in the title bar.
		back.setVisibility(View.INVISIBLE);
		progressdialog = createLoadingDialog(this, "loading");
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = et_account.getText().toString().trim();
				// Unlike the phone, the password is not trimmed, so spaces count as part of it.
				String pwd = et_password.getText().toString();
				// The checks run in order and stop at the first failure, so only one toast shows.
				if (tel.equals("")) {
					showShortToast("请输入账号");
				} else if (!Commons.isPhoneNumberValid(tel)) {
					showShortToast("请输入正确的11位手机号码账号");
				} else if (pwd.equals("")) {
					showShortToast("请输入密码");
				} else {
					progressdialog.show();
					logIn(LoginActivity.this, progressdialog, tel, pwd);
				}
			}
		});
		View.OnClickListener links = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_register:
						startActivity(new Intent(LoginActivity.this, NewRegisterActivity.class));
						break;
					case R.id.tv_forget_password:
						startActivity(new Intent(LoginActivity.this, FindPassword.class));
						break;
					case R.id.tv_qq_login:
						otherLogin("QQ");
						break;
					case R.id.tv_wechat_login:
						otherLogin("Wechat");
						break;
				}
			}
		};
		tv_register.setOnClickListener(links);
		tv_forget_password.setOnClickListener(links);
		tv_qq_login.setOnClickListener(links);
		tv_wechat_login.setOnClickListener(links);
	}

	/** Signs in with QQ or WeChat, then asks the server whether that profile is bound to a phone. */
	private void otherLogin(final String platformName) {
		progressdialog.show();
		SignIn.signIn(platformName, new SignIn.Callback() {
			@Override
			public void onSignedIn(final String uid, final String nickname, final String avatar, final String sex) {
				// The fields and the request are set on the UI thread, where the handler and the
				// dialog are used.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Kept in fields because the handler passes them to the binding screen
						// when the profile is unbound.
						loginUid = uid;
						name = nickname;
						image = avatar;
						gender = sex;
						QQorWechat = platformName;
						finalUitl.getResponse(handler, 3, "http://203.0.113.10:8038/api/User/CheckUserBingQQ_WX",
								new String[] { "Uid=" + loginUid, "Type=" + QQorWechat });
					}
				});
			}

			@Override
			public void onCancel() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressdialog.dismiss();
						showShortToast("已取消登录");
					}
				});
			}
		});
	}

	/**
	 * Logs in with the phone and password: UserLogin, then GetUserType; a public user's trial house is
	 * saved and the tabs open, any other user chooses a house. The activity finishes on the way.
	 */
	public static void logIn(final MyBaseActivity activity, final Dialog progress, String tel, String pwd) {
		// Stored on the shared user before any reply, so they stay set even when the login fails.
		MyApplication.user.setLoginTel(tel);
		MyApplication.user.setPaw(pwd);
		activity.finalUitl.getResponse1(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// arg1 1 marks a failed request, and the reply is not parsed.
					if (msg.arg1 == 1) {
						progress.dismiss();
						activity.showShortToast("网络请求失败");
						return;
					}
					JSONObject reply = new JSONObject(msg.obj.toString());
					if (!reply.getBoolean("Result")) {
						progress.dismiss();
						activity.showShortToast(reply.getString("ErrorMessage"));
						return;
					}
					String ResultData = reply.getString("ResultData");
					switch (msg.what) {
						case 0:
							Log.i("LoginActivity", "登录 " + msg.obj);
							MyApplication.user.setUserID(ResultData);
							// The first login of this user id adds its read-message row with the
							// values shown; later logins leave that row as it is.
							if (!SQLdb.readMessageuserIDExist(activity, ResultData))
								SQLdb.InsertReadMessage(activity, ResultData, "1", "1", 0);
							// Passing this reuses the same handler, so the reply comes back as
							// what 1.
							activity.finalUitl.getResponse(this, 1, "http://203.0.113.10:8038/api/User/GetUserType",
									new String[] { "UserID=" + ResultData });
							break;
						case 1:
							// Only a user whose returned type equals Commons.PublicUserID gets the
							// trial house; any other user picks a house on the next screen.
							if (ResultData.equals(Commons.PublicUserID)) {
								activity.finalUitl.getResponse(this, 2, "http://203.0.113.10:8038/api/User/GetPublicUserExpInfo",
										new String[] { "UserID=" + MyApplication.user.getUserID() });
							} else {
								progress.dismiss();
								activity.startActivity(new Intent(activity, ChangeCommunityActivity.class)
										.putExtra("TAG", "LoginActivity").putExtra("autoHomepage", "1"));
								activity.finish();
							}
							break;
						case 2:
							// ResultData was read as a string, so the house is parsed again from
							// that string before it is saved.
							ChangeCommunityBean house = activity.gson.fromJson(ResultData, new TypeToken<ChangeCommunityBean>() {}.getType());
							ChangeCommunityActivity.saveHouse(activity, house);
							progress.dismiss();
							activity.startActivity(new Intent(activity, TabHostMainActivity.class));
							activity.finish();
							break;
					}
				} catch (Exception e) {
					// A parse error or missing key ends the chain with the dialog closed and no
					// message shown.
					progress.dismiss();
				}
			}
		}, 0, "http://203.0.113.10:8038/api/User/UserLogin", new String[] { "mobileNumber=" + tel, "userPass=" + pwd });
	}

	/** The reply of CheckUserBingQQ_WX: a bound profile logs in with its phone, another is bound first. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.arg1 == 1) {
					progressdialog.dismiss();
					showShortToast("网络请求失败");
					return;
				}
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					// the profile is bound to no phone yet
					progressdialog.dismiss();
					// The profile fields stored by otherLogin go along as extras.
					startActivity(new Intent(LoginActivity.this, OtherLoginRegisterActivity.class).putExtra("loginUid", loginUid)
							.putExtra("name", name).putExtra("image", image).putExtra("gender", gender)
							.putExtra("QQorWechat", QQorWechat));
					return;
				}
				JSONObject account = reply.getJSONObject("ResultData");
				// A bound profile logs in through the same chain as the phone form, using the
				// phone and password the server returned.
				logIn(LoginActivity.this, progressdialog, account.getString("phone"), account.getString("password"));
			} catch (Exception e) {
				progressdialog.dismiss();
			}
		}
	};
}
