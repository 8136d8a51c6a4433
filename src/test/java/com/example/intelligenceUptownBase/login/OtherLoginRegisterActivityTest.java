/*
 * Covers signing in through a QQ or WeChat profile. A profile that is already bound logs straight
 * in. A new profile is bound to a phone number through a code step and a password step. A lost
 * connection during that step ends with a message. The sign-in profile is read from the signin.QQ
 * or signin.Wechat system property, so each test sets it and it is cleared afterwards.
 */
package com.example.intelligenceUptownBase.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;
import com.example.intelligenceUptownBase.login.activity.OtherLoginRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class OtherLoginRegisterActivityTest extends AppCase {
	/**
	 * The profile's avatar, later expected as the new user's Image.
	 */
	private static final String AVATAR = "http://203.0.113.10:8038/Images/avatar1.png";

	@After
	public void forgetProfiles() {
		// System properties live for the whole test JVM, so a profile set by one test would
		// otherwise reach the next.
		System.clearProperty("signin.QQ");
		System.clearProperty("signin.Wechat");
	}

	@Test
	public void aWechatProfileIsBoundToANewPhone() {
		// The profile is uid|name|avatar|gender: wx-openid-7 comes back as loginUid and m as
		// gender, and the name and avatar end up on the new user.
		System.setProperty("signin.Wechat", "wx-openid-7|微信小明|" + AVATAR + "|m");
		launch(LoginActivity.class, new Intent()).findViewById(R.id.tv_wechat_login).performClick();
		Intent next = nextStarted();
		assertEquals(OtherLoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("wx-openid-7", next.getStringExtra("loginUid"));
		assertEquals("m", next.getStringExtra("gender"));

		final OtherLoginRegisterActivity screen = launch(OtherLoginRegisterActivity.class, next);
		((EditText) screen.findViewById(R.id.et_account)).setText("13900000002");
		// 13900000002 has no account yet, so this phone gets the password field.
		screen.findViewById(R.id.btn_next).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.fl_password).getVisibility() == View.VISIBLE;
			}
		});
		screen.findViewById(R.id.btn_GetVerificationCode).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已发送".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The code is read from the server's phonecodes row for the phone, so the test doesn't
		// depend on how the app shows it.
		String code = server.db().find("phonecodes", "Phone", "13900000002").get("Code").getAsString();
		((EditText) screen.findViewById(R.id.et_VerificationCode)).setText(code);
		((EditText) screen.findViewById(R.id.et_password)).setText("wx&1234");
		screen.findViewById(R.id.buttonconfirm).performClick();

		assertEquals(TabHostMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		String userId = server.db().find("users", "Tel", "13900000002").get("UserID").getAsString();
		// The binding ties the profile's uid and the WeChat type to the user created for
		// 13900000002.
		assertNotNull(server.db().find("bindings", "Uid", "wx-openid-7", "Type", "Wechat", "UserID", userId));
		assertEquals("微信小明", server.db().find("users", "UserID", userId).get("Name").getAsString());
		assertEquals(AVATAR, server.db().find("users", "UserID", userId).get("Image").getAsString());
		assertEquals(userId, MyApplication.getApplication().getUserID(screen));
		assertEquals("wx&1234", MyApplication.getApplication().getPAW(screen));
	}

	@Test
	public void aLostConnectionEndsTheWaitWithAMessage() {
		// Opened directly with the extras the login screen would pass, to skip the sign-in step.
		final OtherLoginRegisterActivity screen = launch(OtherLoginRegisterActivity.class, new Intent()
				.putExtra("loginUid", "qq-5").putExtra("QQorWechat", "QQ").putExtra("gender", "m"));
		((EditText) screen.findViewById(R.id.et_account)).setText("13800000001");
		screen.findViewById(R.id.btn_next).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An existing phone, 13800000001, leads to step two instead of the password field.
				return screen.findViewById(R.id.ll_step_two).getVisibility() == View.VISIBLE;
			}
		});
		screen.findViewById(R.id.btn_GetVerificationCode).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已发送".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String code = server.db().find("phonecodes", "Phone", "13800000001").get("Code").getAsString();
		((EditText) screen.findViewById(R.id.et_VerificationCode)).setText(code);
		// Stopping the server after the code is fetched makes only the confirm request fail.
		server.stop();
		screen.findViewById(R.id.buttonconfirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// On failure the waiting dialog is closed, not left open over the screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aBoundQQProfileLogsInAtOnce() {
		// Binding qq-9 to user 1 beforehand lets the QQ button log in at once as that user, whose
		// phone is 13800000001.
		server.db().rows("bindings").add(Db.obj("Uid", "qq-9", "Type", "QQ", "UserID", "1"));
		System.setProperty("signin.QQ", "qq-9|张三QQ|" + AVATAR + "|f");
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_qq_login).performClick();
		assertEquals(TabHostMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1", MyApplication.getApplication().getUserID(login));
		assertEquals("13800000001", MyApplication.getApplication().getLoginTel(login));
	}
}
