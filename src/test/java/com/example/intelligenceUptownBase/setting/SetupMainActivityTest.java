/*
 * Exercises the settings screen as the public user after the tabs screen has started. The
 * guardianship toggle stores a flag in the user-info preferences and starts LocationService; the
 * test runs that service by hand and checks that it uploads the simulated fix. Other tests cover
 * changing the password with a server-sent code, opening the row screens, and logging out, which
 * stops the service and clears the stored user.
 */
package com.example.intelligenceUptownBase.setting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;
import com.example.intelligenceUptownBase.setting.activity.SetupMainActivity;
import com.example.intelligenceUptownBase.setting.activity.SuggestionActivity;
import com.example.intelligenceUptownBase.setting.activity.UpdateMyInfo;
import com.example.intelligenceUptownBase.setting.activity.UpdatePassword;
import com.example.intelligenceUptownBase.youngandoldservice.service.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupMainActivityTest extends AppCase {

	/** The settings screen of the public user, logged in on the tabs. */
	private SetupMainActivity settings() {
		// The tabs screen comes first, so the public user's session and the services it starts
		// exist as they would in use.
		launch(TabHostMainActivity.class, Residents.publicUser());
		return launch(SetupMainActivity.class, new Intent());
	}

	private static String pref(String key) {
		// Reads a key from the stored user info, giving null when the key is absent.
		return app().getSharedPreferences("ehomeUserInfo", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void guardianshipUploadsThePositionUntilTurnedOff() {
		SetupMainActivity screen = settings();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.95);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// Turning the toggle on stores isChildOrElder as "1" and starts LocationService.
		screen.findViewById(R.id.mTogBtn).performClick();
		assertEquals("1", pref("isChildOrElder"));
		Intent started; // the home tab has started its own services before
		do
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!LocationService.class.getName().equals(started.getComponent().getClassName()));
		// Robolectric only records started services, so the service is created and started by hand
		// with the recorded intent.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
		assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));
		// The upload is keyed by the public user's UserID 1 and carries the simulated coordinates.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.db().find("gps", "UserID", "1") != null;
			}
		});
		assertEquals("22.54", server.db().find("gps", "UserID", "1").get("Latitude").getAsString());
		assertEquals("113.95", server.db().find("gps", "UserID", "1").get("Longitude").getAsString());

		// Turning the toggle off stores "0" and stops the service.
		screen.findViewById(R.id.mTogBtn).performClick();
		assertEquals("0", pref("isChildOrElder"));
		assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Destroyed so the service does not outlive the test.
		service.destroy();
	}

	@Test
	public void thePasswordChangesWithTheCodeSent() {
		settings().findViewById(R.id.changepassword).performClick();
		final UpdatePassword screen = launch(UpdatePassword.class, nextStarted());
		screen.findViewById(R.id.buttonGetVerificationCode).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已发送".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The code sent is read back from the server's phonecodes row for the logged-in user's
		// phone.
		String code = server.db().find("phonecodes", "Phone", "13800000001").get("Code").getAsString();
		((EditText) screen.findViewById(R.id.edittextVerificationCode)).setText(code);
		((EditText) screen.findViewById(R.id.newpassword)).setText("777777");
		((EditText) screen.findViewById(R.id.newpasswordagain)).setText("777778");
		// Mismatched new passwords are refused on the screen, before any request is made.
		screen.findViewById(R.id.buttonconfirm).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.newpasswordagain)).setText("777777");
		screen.findViewById(R.id.buttonconfirm).performClick();
		// On success the screen finishes and then shows its toast, so the toast is checked once
		// finishing is seen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("777777", server.db().find("users", "UserID", "1").get("Password").getAsString());
	}

	@Test
	public void theRowsOpenTheirScreens() {
		SetupMainActivity screen = settings();
		screen.findViewById(R.id.changemyinfo).performClick();
		assertEquals(UpdateMyInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.suggestion).performClick();
		assertEquals(SuggestionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutReturnsToTheLoginScreen() {
		SetupMainActivity screen = settings();
		// Kept before logout, because logout must finish the tabs as well as this screen.
		TabHostMainActivity tabs = TabHostMainActivity.tabhostmain_activity;
		screen.findViewById(R.id.logout).performClick();
		// Logout asks for confirmation first, and only the yes button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The stored userId is removed, so the app no longer counts anyone as logged in.
		assertEquals(null, pref("userId"));
		assertTrue(screen.isFinishing());
		assertTrue(tabs.isFinishing());
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// A freshly opened login screen shows its login button.
		assertTrue(launch(LoginActivity.class, new Intent()).findViewById(R.id.btn_login).isShown());
	}
}
