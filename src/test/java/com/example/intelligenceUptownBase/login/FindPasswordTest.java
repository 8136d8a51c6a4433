/*
 * Walks the forgotten-password path from the login screen to a login with the new password. The
 * same confirm button is pressed twice: first it checks the code and shows the password step, then
 * it sends the new password. The final login proves the change reached the server.
 */
package com.example.intelligenceUptownBase.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.activity.FindPassword;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;
import com.example.intelligenceUptownBase.register.NewRegisterActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindPasswordTest extends AppCase {

	@Test
	public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
		launch(LoginActivity.class, new Intent()).findViewById(R.id.tv_forget_password).performClick();
		final FindPassword screen = launch(FindPassword.class, nextStarted());
		((EditText) screen.findViewById(R.id.et_account)).setText("13800000001");
		screen.findViewById(R.id.btn_GetVerificationCode).performClick();
		// The verification code is whatever follows the first six characters of the dialog text.
		String code = NewRegisterActivityTest.dialogText().substring(6);
		((EditText) screen.findViewById(R.id.et_VerificationCode)).setText(code);
		screen.findViewById(R.id.buttonconfirm).performClick();
		// A correct code reveals the password step and shows the account's phone there.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_enterpassword).getVisibility());
		assertEquals("13800000001", ((TextView) screen.findViewById(R.id.tv_tele)).getText().toString());

		((EditText) screen.findViewById(R.id.et_password)).setText("654321");
		screen.findViewById(R.id.buttonconfirm).performClick();
		// The reset is answered asynchronously, so the success dialog is polled for before it is
		// dismissed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功".equals(NewRegisterActivityTest.dialogText());
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(screen.isFinishing());

		// Logging in with 654321 only reaches the tabs if the server stored the new password.
		LoginActivityTest.login("13800000001", "654321");
		assertEquals(TabHostMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
