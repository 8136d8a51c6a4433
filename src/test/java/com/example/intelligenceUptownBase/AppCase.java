/*
 * Base for app tests: each test starts a local server and points uptown.server at it, and
 * FinalUitl.mapUrl uses that setting to send the app's fixed-host requests there. With the main
 * looper paused, replies posted from FinalUitl's threads only run when a helper idles the looper.
 */
package com.example.intelligenceUptownBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppCase {
	protected Server server;

	@Before
	public void startServer() {
		server = Server.start(0);
		System.setProperty("uptown.server", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("uptown.server");
		server.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main thread's messages until the condition holds (replies arrive from other threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			// Polls every 20 ms for up to 20 s. fail throws an AssertionError, which is not an
			// Exception, so the catch does not wrap it.
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end)
					fail("timed out");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the pending replies arrive and be handled. */
	protected static void settle() {
		// About half a second of idling, 25 passes of 20 ms, for replies that have no condition to
		// wait on.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next Activity the app starts, waiting for it. */
	protected static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Takes the intent off the recorded queue, so each call returns a different start.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so its UI is built when this
		// returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Saves a login as the app keeps it. */
	protected static void saveLogin(Map<String, String> values) {
		android.content.SharedPreferences.Editor editor = app().getSharedPreferences("ehomeUserInfo", Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> e : values.entrySet())
			editor.putString(e.getKey(), e.getValue());
		// commit writes synchronously, so the login is stored before the test goes on.
		editor.commit();
	}
}
