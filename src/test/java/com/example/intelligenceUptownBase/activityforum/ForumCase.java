/*
 * Base for the forum tests: reading what the app stored as seen, letting the main looper run, and
 * dragging a pull-to-refresh view. seen() reads the app's own SQLite table through DBHelper, so a
 * test can check the ids the screens recorded. pull() calls frames() first so the view has a size
 * before touches are aimed at its centre.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.intelligenceUptownBase.changeCommunity.DBHelper;
import com.example.intelligenceUptownBase.communityservices.Residents;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The forum's screens, opened by a resident who logged in and picked a house. */
public abstract class ForumCase extends Residents {

	/** The newest id the app has recorded as seen in a list (a column of table notic) for house 1. */
	protected static String seen(String column) {
		// Opens the app's own database, so the value read is what the screens wrote.
		DBHelper helper = new DBHelper(app());
		Cursor c = helper.getReadableDatabase().query("notic", new String[] { column }, "houseid=?", new String[] { "1" }, null, null, null);
		try {
			// Null when house 1 has no row yet; the column's text otherwise.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// Both the cursor and the helper are closed even when reading throws.
			c.close();
			helper.close();
		}
	}

	/** Lets a few frames pass, so that the screen lays out what changed. */
	protected static void frames() {
		// Runs every main-looper task due in the next 100 ms of fake time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger drags the view down (or up) a long way, in steps, and lets go. */
	protected static void pull(View view, boolean down) {
		// Frames first, so the view is laid out and its centre is not at 0,0.
		frames();
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twelve moves of 50 px each make a 600 px drag, 10 ms apart, ending with the finger
		// lifted at 200 ms.
		for (int i = 1; i <= 12; i++) {
			y += down ? 50 : -50;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
	}
}
