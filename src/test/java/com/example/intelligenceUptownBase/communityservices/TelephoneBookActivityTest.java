/*
 * Checks the hotline book: categories come from the server, tapping one opens its number list by
 * name, and a call needs a confirming dialog before the dial Intent is started. The second test
 * empties the phone table before logging in, so the screen must fall back to its empty-state view.
 */
package com.example.intelligenceUptownBase.communityservices;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.telephone.activity.TelephoneBookActivity;
import com.example.intelligenceUptownBase.communityservices.telephone.activity.TelephoneBookDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TelephoneBookActivityTest extends AppCase {

	@Test
	public void aCategoryListsItsNumbersAndACallIsAskedFirst() {
		Residents.owner();
		TelephoneBookActivity book = launch(TelephoneBookActivity.class, new Intent());
		final ListView kinds = (ListView) book.findViewById(R.id.lv_public);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return kinds.getAdapter() != null;
			}
		});
		assertEquals(3, kinds.getCount());
		// Each category row's view is itself the TextView, so it is cast directly.
		assertEquals("公共服务", ((TextView) kinds.getAdapter().getView(1, null, kinds)).getText().toString());
		// No view is needed: the screen reads the category from the position, and position 1 is
		// the middle category.
		kinds.performItemClick(null, 1, 1);
		Intent opened = shadowOf(book).getNextStartedActivity();
		assertEquals("公共服务", opened.getStringExtra("name"));

		// The detail screen is launched with the exact Intent the book started, so it sees the
		// name extra the book set.
		TelephoneBookDetailActivity detail = launch(TelephoneBookDetailActivity.class, opened);
		assertEquals("公共服务", ((TextView) detail.findViewById(R.id.title_title)).getText().toString());
		ListView numbers = (ListView) detail.findViewById(R.id.lv_public);
		assertEquals(3, numbers.getCount());
		// Child 2 is the third number row; its call area opens the confirm dialog rather than
		// dialling.
		numbers.getChildAt(2).findViewById(R.id.ll_make_call).performClick();
		// Nothing may be started before the user confirms.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("拨打“急救”电话：120",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:120", call.getData().toString());
	}

	@Test
	public void aCommunityWithoutHotlinesSaysSo() {
		// Cleared before login so the screen's first request already finds no rows.
		server.db().rows("phones").clear();
		Residents.publicUser();
		final TelephoneBookActivity book = launch(TelephoneBookActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return book.findViewById(R.id.ll_no_data).isShown();
			}
		});
		assertEquals("暂无便民热线", ((TextView) book.findViewById(R.id.tv_no_text)).getText().toString());
	}
}
