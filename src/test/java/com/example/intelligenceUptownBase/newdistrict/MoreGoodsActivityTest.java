/*
 * Opens the category screen, walks its main and sub-category lists, and follows a sub-category
 * into its goods screen. There the DistrictSearchTest helpers check sorting and paging, or the
 * empty view when a sub-category has no goods. tap and text work the lists through their adapters,
 * so no layout pass is needed.
 */
package com.example.intelligenceUptownBase.newdistrict;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictSortMoreActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.MoreGoodsActivity;

import org.junit.Test;

import static com.example.intelligenceUptownBase.newdistrict.DistrictSearchTest.loadMore;
import static com.example.intelligenceUptownBase.newdistrict.DistrictSearchTest.rows;
import static com.example.intelligenceUptownBase.newdistrict.DistrictSearchTest.title;
import static org.junit.Assert.assertEquals;

public class MoreGoodsActivityTest extends AppCase {

	static String text(ListView list, int row, int id) {
		// getView is called with no recycled view, so it builds a fresh copy of the row the list
		// would show.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	public static void tap(ListView list, int row) {
		// performItemClick fires the list's item click listener directly, and the row is passed as
		// both the position and the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The category screen as the mall tab opens it, with its lists filled. */
	private MoreGoodsActivity categories() {
		MoreGoodsActivity screen = launch(MoreGoodsActivity.class, new Intent());
		ListView main = (ListView) screen.findViewById(R.id.lv_mainlist);
		// Waiting for both main categories ensures the reply has filled the list before any row is
		// read or tapped.
		waitFor(() -> main.getAdapter().getCount() == 2);
		return screen;
	}

	@Test
	public void aSubCategoryOpensItsGoodsSortedAndPaged() {
		MoreGoodsActivity screen = categories();
		ListView main = (ListView) screen.findViewById(R.id.lv_mainlist);
		ListView children = (ListView) screen.findViewById(R.id.lv_assistantlist);
		assertEquals("食品", text(main, 0, R.id.tv_main));
		assertEquals("水果", text(children, 0, R.id.tv_ass));
		// Tapping a main category swaps the sub-category list: the second one has two children,
		// starting with 清洁. Tapping the first main category brings 水果 back before it is opened.
		tap(main, 1);
		assertEquals(2, children.getAdapter().getCount());
		assertEquals("清洁", text(children, 0, R.id.tv_ass));
		tap(main, 0);
		tap(children, 0);
		Intent next = nextStarted();
		assertEquals(DistrictSortMoreActivity.class.getName(), next.getComponent().getClassName());
		DistrictSortMoreActivity goods = launch(DistrictSortMoreActivity.class, next);
		View list = goods.getWindow().getDecorView();
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("水果", ((TextView) goods.findViewById(R.id.title_title)).getText().toString());
		// Sorting by price puts 香蕉 first and 草莓 last of the 10 rows; after re-sorting, one pull
		// brings the count to 12.
		goods.findViewById(R.id.ll_sort_by_mony).performClick();
		assertEquals("香蕉", title(list, 0));
		assertEquals("草莓", title(list, 9));
		goods.findViewById(R.id.ll_sort_by_hort).performClick();
		loadMore(list);
		waitFor(() -> rows(list).getCount() == 12);
	}

	@Test
	public void aSubCategoryWithoutGoodsSaysSo() {
		MoreGoodsActivity screen = categories();
		tap((ListView) screen.findViewById(R.id.lv_mainlist), 1);
		// The second main category's second sub-category has no goods, but its name still becomes
		// the goods screen's title.
		tap((ListView) screen.findViewById(R.id.lv_assistantlist), 1);
		DistrictSortMoreActivity goods = launch(DistrictSortMoreActivity.class, nextStarted());
		waitFor(() -> goods.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals("纸品", ((TextView) goods.findViewById(R.id.title_title)).getText().toString());
	}
}
