/*
 * Checks where each login leads and what it saves. The public user goes straight to the tabs, the
 * owner first picks a house, a wrong or empty phone stays put, and a saved login skips the screen.
 * login is shared by other tests as the way in from the start of the app.
 */
package com.example.intelligenceUptownBase.login;

import android.content.Intent;
import android.widget.EditText;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.ChangeCommunityActivityTest;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppCase {

	/** Opens the login screen as the launcher does and logs in with the phone and password. */
	public static LoginActivity login(String tel, String password) {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.et_account)).setText(tel);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void theStartShowsTheLoginScreen() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void thePublicUserLandsOnTheTabs() {
		LoginActivity login = login("13800000001", "111111");
		Intent next = nextStarted();
		assertEquals(TabHostMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		MyApplication app = MyApplication.getApplication();
		// The public user is saved with user type 1045 and community 2, and gets a house id with
		// no house picker.
		assertEquals("1045", app.getUserType(login));
		assertEquals("2", app.getCommunityID(login));
		assertEquals("13800000001", app.getLoginTel(login));
		assertFalse(app.getHouseId(login).equals(""));
		assertTrue(launch(TabHostMainActivity.class, next).findViewById(R.id.rg_tabs).isShown());
	}

	@Test
	public void theOwnerPicksAHouse() {
		login("13800000002", "222222");
		Intent next = nextStarted();
		assertEquals(ChangeCommunityActivity.class.getName(), next.getComponent().getClassName());
		// The picker is told it came from login and should go on to the home page once a house is
		// picked.
		assertEquals("LoginActivity", next.getStringExtra("TAG"));
		assertEquals("1", next.getStringExtra("autoHomepage"));
		ChangeCommunityActivity houses = launch(ChangeCommunityActivity.class, next);
		ChangeCommunityActivityTest.pick(houses, 0);
		assertEquals(TabHostMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		MyApplication app = MyApplication.getApplication();
		assertEquals("1043", app.getUserType(houses));
		assertEquals("1", app.getCommunityID(houses));
		// The owner's password is kept as typed, along with a user id and community 1.
		assertEquals("222222", app.getPAW(houses));
		assertFalse(app.getUserID(houses).equals(""));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() {
		final LoginActivity login = login("13800000002", "000000");
		// The server's rejection arrives asynchronously as a toast, and nothing is started
		// afterwards.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anEmptyPhoneIsRefused() {
		LoginActivity login = login("", "111111");
		// An empty phone is refused before any request: the toast is already there, nothing starts
		// even after settling, and no user id is saved.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", MyApplication.getApplication().getUserID(login));
	}

	@Test
	public void aSavedLoginSkipsTheLoginScreen() {
		Map<String, String> saved = new HashMap<String, String>();
		saved.put("userId", "2");
		saved.put("houseId", "1");
		// A saved user id and house id make the login screen finish itself and start the tabs as
		// it opens.
		saveLogin(saved);
		LoginActivity login = launch(LoginActivity.class, new Intent());
		assertTrue(login.isFinishing());
		assertEquals(TabHostMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
