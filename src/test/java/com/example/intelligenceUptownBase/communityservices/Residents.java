/*
 * Logs the seeded residents in by driving the real login screens, so a test starts with the user
 * the app would have after a normal login. owner logs in, picks the first house in the list the
 * login opens, and returns the Intent that follows; publicUser returns the Intent the login starts
 * directly, with no house step.
 */
package com.example.intelligenceUptownBase.communityservices;

import android.content.Intent;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.changeCommunity.ChangeCommunityActivityTest;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.login.LoginActivityTest;

/** Logs in the seeded residents through the login screens; each answers the Intent that opens the tabs. */
public abstract class Residents extends AppCase {
	/** The owner (user 2) on his house "1". */
	public static Intent owner() {
		LoginActivityTest.login("13800000002", "222222");
		// The owner's login opens the house list, and row 0 is the house this class's tests rely
		// on.
		ChangeCommunityActivityTest.pick(launch(ChangeCommunityActivity.class, nextStarted()), 0);
		return nextStarted();
	}

	/** The public user (user 1) on the experience house. */
	public static Intent publicUser() {
		LoginActivityTest.login("13800000001", "111111");
		// The public user's login skips the house list, so its first started Intent is already the
		// one handed back.
		return nextStarted();
	}
}
