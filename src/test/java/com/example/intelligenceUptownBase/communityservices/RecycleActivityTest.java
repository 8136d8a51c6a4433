/*
 * Checks that scanning a recycling code credits points once. The scan helper taps the scan button,
 * asserts the scanner screen was requested for a result, and feeds the code back as that result;
 * the test then checks the shown item and the user's points in the server's store, both after the
 * first scan and after a repeated one.
 */
package com.example.intelligenceUptownBase.communityservices;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.recycle.activity.RecycleActivity;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecycleActivityTest extends AppCase {

	/** Taps the scan button and lets the scanner answer with the code. */
	private static void scan(RecycleActivity screen, String code) {
		screen.findViewById(R.id.btn_scan).performClick();
		// Taking the started-for-result Intent also removes it, so each scan call must follow one
		// tap.
		Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
		// The code goes back under the "result" extra, which the screen reads as the scanned text.
		shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
	}

	@Test
	public void aRecyclingCodeGivesItsPointsOnce() {
		Residents.owner();
		final RecycleActivity screen = launch(RecycleActivity.class, new Intent());
		scan(screen, "HS0001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.ll_result).isShown();
			}
		});
		assertEquals("废旧报纸", ((TextView) screen.findViewById(R.id.tv_recycle_name)).getText().toString());
		assertEquals("+10积分", ((TextView) screen.findViewById(R.id.tv_recycle_points)).getText().toString());
		// The seeded balance for user 2 plus the 10 points shown gives this total.
		assertEquals("130", server.db().find("integrals", "UserID", "2").get("Integral").getAsString());
		scan(screen, "HS0001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该回收码已使用".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Same total as before the second scan: the repeated code adds nothing.
		assertEquals("130", server.db().find("integrals", "UserID", "2").get("Integral").getAsString());
	}
}
