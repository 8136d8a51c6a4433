/*
 * Covers phone registration from the login screen through to a working login. askCode() opens the
 * register screen the way the login screen does and asks for a code for a phone. dialogText()
 * waits for the message dialog that answers the request and returns its text. The tests then check
 * the code both on the register screen and, by launching the account-info screen directly, on the
 * server. dialogText() is public and is reused by other tests for any message dialog.
 */
package com.example.intelligenceUptownBase.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.LoginActivityTest;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;
import com.example.intelligenceUptownBase.register.activity.NewAccountInformation;
import com.example.intelligenceUptownBase.register.activity.NewRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewRegisterActivityTest extends AppCase {

	/** Waits for a message dialog and gives its text. */
	public static String dialogText() {
		// Holds off until the latest dialog is showing and contains the message view, so the text
		// read below is never taken from a half-built dialog.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_msg) != null;
			}
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString();
	}

	/** The register screen as the login screen opens it, after asking a code for the phone. */
	private NewRegisterActivity askCode(String phone) {
		// Launches the intent the login screen's register link started, so the register screen
		// gets the same extras it would in use.
		launch(LoginActivity.class, new Intent()).findViewById(R.id.tv_register).performClick();
		NewRegisterActivity screen = launch(NewRegisterActivity.class, nextStarted());
		((EditText) screen.findViewById(R.id.edittextAccount)).setText(phone);
		screen.findViewById(R.id.buttonGetVerificationCode).performClick();
		return screen;
	}

	private static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aNewPhoneRegistersThenLogsIn() {
		NewRegisterActivity screen = askCode("13900000001");
		String told = dialogText();
		((EditText) screen.findViewById(R.id.edittextVerificationCode)).setText(told.substring(6));
		screen.findViewById(R.id.buttonconfirm).performClick();
		// A matching code passes the phone on as account to the next screen and finishes the
		// register screen.
		Intent next = nextStarted();
		assertEquals("13900000001", next.getStringExtra("account"));
		assertTrue(screen.isFinishing());

		NewAccountInformation info = launch(NewAccountInformation.class, next);
		((EditText) info.findViewById(R.id.et_nickname)).setText("小明");
		((EditText) info.findViewById(R.id.et_password)).setText("abc123");
		((EditText) info.findViewById(R.id.et_password_again)).setText("abc123");
		info.findViewById(R.id.buttonconfirm).performClick();
		assertEquals(TabHostMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A user registered this way is stored with UserTypeID 1045 and the nickname entered.
		assertEquals("1045", server.db().find("users", "Tel", "13900000001").get("UserTypeID").getAsString());
		assertEquals("小明", server.db().find("users", "Tel", "13900000001").get("Name").getAsString());

		// Clearing the stored user info logs out, so the login that follows is checked by the
		// server against the new password.
		app().getSharedPreferences("ehomeUserInfo", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivityTest.login("13900000001", "abc123");
		assertEquals(TabHostMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefusedByTheScreenAndByTheServer() {
		NewRegisterActivity screen = askCode("13900000001");
		String code = dialogText().substring(6);
		((EditText) screen.findViewById(R.id.edittextVerificationCode)).setText(code + "1");
		screen.findViewById(R.id.buttonconfirm).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Opening the info screen directly with the wrong code skips the register screen's check,
		// so only the server's check can refuse it.
		NewAccountInformation info = launch(NewAccountInformation.class, new Intent()
				.putExtra("account", "13900000001").putExtra("vernumber", code + "1"));
		((EditText) info.findViewById(R.id.et_password)).setText("abc123");
		((EditText) info.findViewById(R.id.et_password_again)).setText("abc123");
		// Cleared so that the earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		info.findViewById(R.id.buttonconfirm).performClick();
		waitForToast("验证码不正确");
		assertNull(server.db().find("users", "Tel", "13900000001"));
	}

	@Test
	public void aRegisteredPhoneGetsNoCodeToPassWith() {
		NewRegisterActivity screen = askCode("13800000001");
		// For a phone that is already registered, the dialog says so and hands out no code, so any
		// text entered fails.
		assertEquals("当前手机已经注册", dialogText());
		((EditText) screen.findViewById(R.id.edittextVerificationCode)).setText("注册");
		screen.findViewById(R.id.buttonconfirm).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
