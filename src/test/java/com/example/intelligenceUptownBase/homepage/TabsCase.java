/*
 * Helpers that put a test on the app's tab screen the way a user gets there and then drive its
 * pages. ownerTabs and publicTabs log in, launch the tab host and call homeLoaded, which polls
 * until the home page has its lists and profile data. tab, page, tapItem and opens then work on
 * the pages that the tab host keeps under one content frame. The static fields of ActivityHomePage
 * are shared between tests, so they are cleared before each one.
 */
package com.example.intelligenceUptownBase.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.ChangeCommunityActivityTest;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.homepage.homepageActivity.ActivityHomePage;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.LoginActivityTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The tabs as a user reaches them from the start: logged in, the house chosen, the home tab loaded. */
public abstract class TabsCase extends AppCase {

	/**
	 * homeLoaded treats a non-null nickName and managementCompanyTel as the sign that loading
	 * finished, so values left by an earlier test would let it pass before this test's home tab
	 * has loaded.
	 */
	@Before
	public void noCountsYet() {
		ActivityHomePage.info = null;
		ActivityHomePage.notic = null;
		ActivityHomePage.nickName = null;
		ActivityHomePage.managementCompanyTel = null;
	}

	/** The owner logged in from the start, the first of the two houses chosen: the Intent that opens the tabs. */
	protected static Intent ownerLogin(String password) {
		// The owner's login starts the house picker instead of the tabs, so the first nextStarted
		// is the ChangeCommunityActivity intent.
		LoginActivityTest.login("13800000002", password);
		ChangeCommunityActivity houses = launch(ChangeCommunityActivity.class, nextStarted());
		ChangeCommunityActivityTest.pick(houses, 0);
		// Picking a house starts the tab host, and this intent is handed back unlaunched so
		// callers can launch it themselves.
		return nextStarted();
	}

	protected static TabHostMainActivity ownerTabs() {
		return homeLoaded(launch(TabHostMainActivity.class, ownerLogin("222222")));
	}

	/** The public user, logged in from the start. */
	protected static TabHostMainActivity publicTabs() {
		return homeLoaded(launch(TabHostMainActivity.class, Residents.publicUser()));
	}

	/** Waits until the home tab shows its banner, menus and forum types and has the profile and the property's phone. */
	protected static TabHostMainActivity homeLoaded(final TabHostMainActivity tabs) {
		// The home page is located by its menu grid, and all five conditions must hold in the same
		// poll: one loaded list alone does not end the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View home = page(tabs, R.id.gv_homepagemenus);
				return ActivityHomePage.nickName != null && ActivityHomePage.managementCompanyTel != null
						&& ((AdapterView<?>) home.findViewById(R.id.adgallery)).getCount() > 0
						&& ((AdapterView<?>) home.findViewById(R.id.gv_homepagemenus)).getCount() > 0
						&& ((AdapterView<?>) home.findViewById(R.id.listViews)).getCount() > 0;
			}
		});
		return tabs;
	}

	/** Switches to the tab of the radio button and gives back its page, found by a view only it has. */
	protected static View tab(TabHostMainActivity tabs, int button, int onlyOnPage) {
		tabs.findViewById(button).performClick();
		// Settling lets the clicked tab build its page before page() searches the content frame
		// for it.
		settle();
		return page(tabs, onlyOnPage);
	}

	/** The page of the tab that holds the view id (each tab keeps its page in the tab host). */
	protected static View page(TabHostMainActivity tabs, int id) {
		ViewGroup content = (ViewGroup) tabs.findViewById(R.id.fl_tab_content);
		// Every tab's page stays a child of the content frame, so the first child whose subtree
		// has the id is returned, or null when no page has it yet.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).findViewById(id) != null)
				return content.getChildAt(i);
		return null;
	}

	/** Taps item position of the grid or list with the id on the page. */
	protected static void tapItem(View page, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) page.findViewById(id);
		// The row view is built fresh from the adapter, with the position also used as the id, so
		// an item can be tapped even when it isn't laid out on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the view and checks the screen the app opens. */
	protected static Intent opens(View page, int id, Class<?> screen) {
		page.findViewById(id).performClick();
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The class name of the next screen the app starts. */
	protected static String nextScreen() {
		return nextStarted().getComponent().getClassName();
	}

	/** The message dialog shown last, after checking its text. */
	protected static Dialog dialogSaying(String message) {
		Dialog shown = ShadowDialog.getLatestDialog();
		// The dialog's message is read from tv_dialog_msg, so only dialogs using that layout can
		// be checked here.
		assertEquals(message, ((TextView) shown.findViewById(R.id.tv_dialog_msg)).getText().toString());
		return shown;
	}

	protected static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
