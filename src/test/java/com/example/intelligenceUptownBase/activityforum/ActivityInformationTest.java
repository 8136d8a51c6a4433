/*
 * Opens the message list as the owner, taps an unread message, and expects its row to turn read, a
 * dialog to show its title and text, and the server's messages row to be marked read. Row views
 * are built fresh from the adapter, so the state checks follow the adapter's data rather than what
 * is drawn.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.information.ActivityInformation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityInformationTest extends ForumCase {

	/**
	 * Builds a fresh row view for that position, so the text reflects the adapter's current data.
	 */
	private static String state(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_information_state)).getText().toString();
	}

	@Test
	public void anOpenedMessageIsShownAndMarkedRead() {
		owner();
		ActivityInformation messages = launch(ActivityInformation.class, new Intent());
		final ListView list = (ListView) messages.findViewById(R.id.lv_information);
		// Waits for the adapter to hold four rows, which places the read and unread messages at
		// positions 1 and 2.
		ForumListsTest.rows(list, 2 + 2);
		assertEquals("已读", state(list, 1));
		assertEquals("未读", state(list, 2));
		// Row 2 is unread; tapping it must flip its state and open the dialog.
		ForumListsTest.tap(list, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return state(list, 2).equals("已读");
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing()
						&& ((TextView) shown.findViewById(R.id.tv_dialog_title)).getText().toString().equals("快递到了");
			}
		});
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString().startsWith("您有一个快递"));
		// The tapped row is message 1, whose IsRead becomes "1" on the server.
		assertEquals("1", server.db().find("messages", "Id", "1").get("IsRead").getAsString());
	}
}
