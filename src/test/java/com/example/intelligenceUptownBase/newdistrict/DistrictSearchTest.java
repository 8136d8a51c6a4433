/*
 * Drives the search screen through its goods and shops tabs, then follows the Intent each search
 * starts into a result screen, where it checks titles, sort order, paging, the empty view and the
 * per-tab search history. The static helpers rows, title and loadMore read and page any screen
 * whose list has the district_listView id, so the category goods tests reuse them. Each test calls
 * search to pick a tab, type and press search, then launches the started Intent itself, because
 * starting an activity does not bring the next screen up on its own here.
 */
package com.example.intelligenceUptownBase.newdistrict;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictSearchActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictSearchResultActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictSearchSortShopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DistrictSearchTest extends AppCase {

	/** The goods rows a result list shows (its adapter without the pull header and footer). */
	static ListAdapter rows(View screen) {
		ListView list = (ListView) screen.findViewById(R.id.district_listView);
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
		// added, so this cast holds only for lists that have them. Unwrapping keeps counts and
		// positions to the goods rows alone, leaving out the header and footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String title(View screen, int row) {
		return ((DistrictBean) rows(screen).getItem(row)).getTitle();
	}

	/** Pulls the list up past its end and lets go, as a user asks for more. */
	static void loadMore(View screen) {
		MSListView list = (MSListView) screen.findViewById(R.id.district_listView);
		// Selecting the second-to-last position scrolls the list to its bottom first, so the drag
		// below starts with the end already in view.
		list.setSelection(list.getCount() - 2);
		settle();
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and one x, and y goes from 400 to 0, an upward drag
		// of 400 pixels released at the top. They are fed straight to onTouchEvent rather than
		// dispatched through the window.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
	}

	/** Types the text on the search screen under the goods (0) or shops (1) tab and searches. */
	private static Intent search(DistrictSearchActivity search, int tab, String text) {
		// The tab is chosen before the text is typed and search is pressed, so the search runs
		// under that tab.
		search.findViewById(tab == 0 ? R.id.ll_search_good : R.id.ll_search_shop).performClick();
		((EditText) search.findViewById(R.id.et_tosearch)).setText(text);
		search.findViewById(R.id.ll_search).performClick();
		return nextStarted();
	}

	/**
	 * The first page holds 10 goods, and the price sort changes the first row. After the sort
	 * switches back, one pull brings the list to 12, and a further pull leaves it at 12, so
	 * nothing is appended twice and no empty page is added.
	 */
	@Test
	public void goodsFoundByKeywordAreTitledSortedByPriceAndPaged() {
		Intent found = search(launch(DistrictSearchActivity.class, new Intent()), 0, "水果");
		final DistrictSearchResultActivity result = launch(DistrictSearchResultActivity.class, found);
		View screen = result.getWindow().getDecorView();
		waitFor(() -> rows(screen).getCount() == 10);
		assertEquals("水果", ((TextView) result.findViewById(R.id.title_title)).getText().toString());
		assertEquals("苹果", title(screen, 0));
		result.findViewById(R.id.ll_sort_by_mony).performClick();
		assertEquals("香蕉", title(screen, 0));
		result.findViewById(R.id.ll_sort_by_hort).performClick();
		loadMore(screen);
		waitFor(() -> rows(screen).getCount() == 12);
		assertEquals("樱桃", title(screen, 11));
		loadMore(screen);
		// The expected count is the one already shown, so waitFor could pass at once; settle lets
		// any reply to the second pull land before the count is checked.
		settle();
		assertEquals(12, rows(screen).getCount());
	}

	@Test
	public void shopsAreSearchedByName() {
		Intent found = search(launch(DistrictSearchActivity.class, new Intent()), 1, "便利");
		// The shops tab starts a different result screen than the goods tab, so the Intent's
		// target is checked before it is launched.
		assertEquals(DistrictSearchSortShopActivity.class.getName(), found.getComponent().getClassName());
		final DistrictSearchSortShopActivity result = launch(DistrictSearchSortShopActivity.class, found);
		View screen = result.getWindow().getDecorView();
		waitFor(() -> rows(screen).getCount() == 10);
		assertEquals("便利", ((TextView) result.findViewById(R.id.title_title)).getText().toString());
		loadMore(screen);
		waitFor(() -> rows(screen).getCount() == 12);
		assertEquals("巧克力", title(screen, 11));
	}

	@Test
	public void nothingFoundShowsTheEmptyView() {
		Intent found = search(launch(DistrictSearchActivity.class, new Intent()), 0, "电视机");
		final DistrictSearchResultActivity result = launch(DistrictSearchResultActivity.class, found);
		// The row count is 0 from the start and cannot show that the reply arrived, so the wait
		// keys on the empty view becoming visible.
		waitFor(() -> result.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(result.getWindow().getDecorView()).getCount());
	}

	@Test
	public void theHistoryIsKeptPerTabAndCanBeCleared() {
		DistrictSearchActivity first = launch(DistrictSearchActivity.class, new Intent());
		search(first, 0, "苹果");
		search(first, 1, "便利");
		DistrictSearchActivity again = launch(DistrictSearchActivity.class, new Intent());
		ListView history = (ListView) again.findViewById(R.id.lv_search_history);
		// The history outlives the screen instance and is kept per tab: a fresh screen opens on
		// the goods tab, whose history holds only the goods search.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("苹果", history.getAdapter().getItem(0));
		again.findViewById(R.id.ll_search_shop).performClick();
		assertEquals("便利", history.getAdapter().getItem(0));
		// Tapping a history row copies its text into the search box.
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		assertEquals("便利", ((EditText) again.findViewById(R.id.et_tosearch)).getText().toString());
		// Clearing on the shops tab empties only that tab's history. The later screen still lists
		// one goods entry, while its shops tab lists none and hides the clear button.
		again.findViewById(R.id.tv_clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
		DistrictSearchActivity later = launch(DistrictSearchActivity.class, new Intent());
		assertEquals(1, ((ListView) later.findViewById(R.id.lv_search_history)).getAdapter().getCount());
		later.findViewById(R.id.ll_search_shop).performClick();
		assertEquals(0, ((ListView) later.findViewById(R.id.lv_search_history)).getAdapter().getCount());
		assertTrue(later.findViewById(R.id.tv_clear_history).getVisibility() != View.VISIBLE);
	}
}
