/*
 * Shared base for the mall tests: it logs one of the seeded residents in, shows the tab screen and
 * finds the mall tab's own page. It also reads view texts, the latest toast and the latest dialog
 * through Robolectric shadows. Subclasses call owner() or publicUser() first, because the other
 * helpers read whatever screen those started.
 */
package com.example.intelligenceUptownBase.newdistrict.mall;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall as the seeded users reach it through the login. */
public abstract class Mall extends AppCase {

	/** The owner (user 2) on house "1", on the tabs. */
	static TabHostMainActivity owner() {
		return launch(TabHostMainActivity.class, Residents.owner());
	}

	/** The public user (user 1), on the tabs. */
	static TabHostMainActivity publicUser() {
		return launch(TabHostMainActivity.class, Residents.publicUser());
	}

	/** The mall tab's page, its lists loaded. */
	static View mallTab(TabHostMainActivity tabs) {
		// Index 1 is the mall tab; settle lets switching to it run before the list is looked up.
		tabs.setTab(1);
		settle();
		final ListView goods = (ListView) tabs.findViewById(R.id.lv_district_main);
		// The list stays empty until the server's reply is applied.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		View page = goods; // the mall's own page: the other tabs' pages hold views with the same ids
		// Stops at the direct child of the tab content frame, which holds the whole mall page.
		while (page.getParent() != tabs.findViewById(R.id.fl_tab_content))
			page = (View) page.getParent();
		return page;
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message of the dialog shown last, once it shows. */
	static String dialog() {
		// Waits until the newest dialog is showing and has its message view, because a dialog can
		// exist before its content is set.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null);
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_msg);
	}

	static void tapDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	static Intent started(Class<?> type) {
		// Takes the next started intent and fails unless it targets the given class, then returns
		// it so callers can read its extras or launch it.
		Intent next = nextStarted();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}
}
