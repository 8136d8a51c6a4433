/*
 * Checks the mall tab as the owner sees it: the recommended goods, the banner gallery, a category
 * tile, a goods picture opening its detail, and the city named from a fixed position. It also
 * checks the error dialog shown when the server cannot be reached, and that this dialog belongs to
 * the tab screen.
 */
package com.example.intelligenceUptownBase.newdistrict.mall;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.newdistrict.DistrictShopDetailTest;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictGoodsDetilActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictSortMoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MallTabTest extends Mall {

	@Test
	public void theTabShowsBannerTilesAndRecommendedGoods() {
		TabHostMainActivity tabs = owner();
		View tab = mallTab(tabs);
		ListView goods = (ListView) tab.findViewById(R.id.lv_district_main);
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals("苹果", text(goods.getAdapter().getView(0, null, goods), R.id.tv_good_name));
		assertEquals("¥29.90", text(goods.getAdapter().getView(1, null, goods), R.id.tv_good_price));
		// The banner arrives in a reply of its own, so its adapter is awaited separately from the
		// goods list.
		waitFor(() -> ((Gallery) tab.findViewById(R.id.adgallery)).getAdapter() != null);
		assertEquals("http://203.0.113.10:8038/Images/mallad.png",
				((Gallery) tab.findViewById(R.id.adgallery)).getAdapter().getItem(0));
		tab.findViewById(R.id.iv_sort3).performClick();
		Intent category = started(DistrictSortMoreActivity.class);
		// The third tile opens its category by type id and name.
		assertEquals("12", category.getStringExtra("typeid"));
		assertEquals("零食", category.getStringExtra("name"));
	}

	@Test
	public void withoutTheServerTheTabSaysSo() {
		TabHostMainActivity tabs = owner();
		// Points the app at a local port the test expects to be closed before the mall tab first
		// loads, so switching to it makes the load fail.
		System.setProperty("uptown.server", "http://127.0.0.1:9/");
		tabs.setTab(1);
		assertEquals("网络请求失败，请检查网络", dialog());
		Context context = ShadowDialog.getLatestDialog().getContext(); // shown in the screen's window
		// The dialog's context may be wrapped; unwrapping until an Activity shows the dialog is
		// tied to the tab screen and not to the application.
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
			context = ((ContextWrapper) context).getBaseContext();
		assertSame(tabs, context);
	}

	@Test
	public void aRecommendedGoodsPictureOpensItsDetail() {
		View tab = mallTab(owner());
		ListView goods = (ListView) tab.findViewById(R.id.lv_district_main);
		// Measuring and laying out the list makes getChildAt return real rows with their click
		// listeners; child 1 is the second goods.
		goods.measure(0, 0);
		goods.layout(0, 0, 1080, 3000);
		goods.getChildAt(1).findViewById(R.id.iv_good).performClick();
		assertEquals("8", started(DistrictGoodsDetilActivity.class).getStringExtra("FORUMID"));
	}

	@Test
	public void theTabNamesTheCityOfTheUsersPosition() {
		// Fixes the device position before the tab starts, so its city lookup resolves from these
		// coordinates.
		DistrictShopDetailTest.fixAt(22.54, 113.94);
		View tab = mallTab(owner());
		waitFor(() -> text(tab, R.id.tv_location).equals("深圳市"));
	}
}
