/*
 * Opens a shop's detail screen with the company extras, waits for the server's intro to show, then
 * checks the gallery, the goods tab with its price sort and category popup, and the info tab with
 * address, contact, phone and distance. Tests that need a distance place the device with fixAt
 * before launching, because the info tab measures from the last known GPS fix. The address and
 * environment rows are followed through their started Intents into the map and picture screens.
 * Two tests hold the server database's monitor, so replies come only after the tab is opened or
 * the screen is destroyed.
 */
package com.example.intelligenceUptownBase.newdistrict;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShopDetail;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShopEnvironment;
import com.example.intelligenceUptownBase.newdistrict.activity.ShopMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.example.intelligenceUptownBase.newdistrict.MoreGoodsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DistrictShopDetailTest extends AppCase {

	/**
	 * A wrong id fails the test at once: an absent view throws NullPointerException, and a view
	 * that is not a TextView throws ClassCastException.
	 */
	public static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Shop 1's detail as the goods detail opens it, once its data is shown. */
	private static DistrictShopDetail shop() {
		DistrictShopDetail shop = launch(DistrictShopDetail.class,
				new Intent().putExtra("company", "1").putExtra("companyName", "阳光便利店"));
		// The Intent does not carry the intro text, so this wait passes only after the shop's data
		// has been shown.
		waitFor(() -> text(shop.getWindow().getDecorView(), R.id.tv_shop_content).equals("社区便利店，水果零食，送货上门"));
		return shop;
	}

	/** The device's last known position. */
	public static void fixAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Robolectric's LocationManager shadow returns this fix from getLastKnownLocation for the
		// GPS provider, so it has to be set before a screen that reads the position is launched.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The info tab of shop 1 with the device 0.01° north of it, the distance shown. */
	private static DistrictShopDetail infoTab() {
		// The map extras place the shop at 22.54, 113.943, so this fix puts the device 0.01 degree
		// of latitude north of it.
		fixAt(22.55, 113.943);
		DistrictShopDetail shop = shop();
		shop.findViewById(R.id.xinxi).performClick();
		// The null check keeps the wait polling while the info tab's views are not there yet.
		waitFor(() -> shop.findViewById(R.id.tv_distance) != null && shop.findViewById(R.id.tv_distance).isShown());
		return shop;
	}

	static String goodsTitle(ListView goods, int row) {
		return ((DistrictBean) goods.getAdapter().getItem(row)).getTitle();
	}

	@Test
	public void theDetailShowsGalleryNameAndIntro() {
		DistrictShopDetail shop = shop();
		assertEquals("阳光便利店", text(shop.getWindow().getDecorView(), R.id.tv_shop_name));
		Gallery gallery = (Gallery) shop.findViewById(R.id.adgallery);
		// The gallery holds a single image, and the indicator row is expected to hold a single
		// child to match it.
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals("http://203.0.113.10:8038/Images/shop1.png", gallery.getAdapter().getItem(0));
		assertEquals(1, ((LinearLayout) shop.findViewById(R.id.ovalLayout)).getChildCount());
	}

	@Test
	public void theGoodsTabListsNewByPriceAndByCategory() {
		DistrictShopDetail shop = shop();
		ListView goods = (ListView) shop.findViewById(R.id.lv_goods);
		// The adapter may still be null when polling starts, so it is checked before getCount.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 10);
		assertEquals("苹果", goodsTitle(goods, 0));
		shop.findViewById(R.id.ll_sort_by_price).performClick();
		assertEquals("饼干", goodsTitle(goods, 0));
		settle();
		shop.findViewById(R.id.FenLei).performClick();
		// The category chooser is a PopupWindow, so it is read through Robolectric's record of the
		// latest popup shown, not through the activity's own views.
		View popup = shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView();
		ListView categories = (ListView) popup.findViewById(R.id.lv_mainlist);
		ListView children = (ListView) popup.findViewById(R.id.lv_assistantlist);
		assertEquals(2, categories.getAdapter().getCount());
		// Tapping a sub-category filters the goods list in place, down to 4 rows.
		tap(children, 1);
		waitFor(() -> goods.getAdapter().getCount() == 4);
		assertEquals("薯片", goodsTitle(goods, 0));
	}

	@Test
	public void theInfoTabShowsAddressContactPhoneAndDistance() {
		View screen = infoTab().getWindow().getDecorView();
		assertEquals("深圳市南山区阳光花园1栋底商", text(screen, R.id.tv_name));
		assertEquals("陈店长", text(screen, R.id.tv_name1));
		assertEquals("0755-26000001", text(screen, R.id.tv_name2));
		assertEquals("距离约:2.0km", text(screen, R.id.tv_distance));
	}

	@Test
	public void theInfoTabOpenedBeforeTheReplyFillsInLater() {
		fixAt(22.55, 113.943);
		DistrictShopDetail shop;
		synchronized (server.db()) { // the server answers once the tab is open
			shop = launch(DistrictShopDetail.class,
					new Intent().putExtra("company", "1").putExtra("companyName", "阳光便利店"));
			// The tab opens while the reply is still held, so the info views exist before the data
			// does and must be filled in once it comes.
			shop.findViewById(R.id.xinxi).performClick();
			settle();
		}
		View screen = shop.getWindow().getDecorView();
		waitFor(() -> shop.findViewById(R.id.tv_distance) != null && shop.findViewById(R.id.tv_distance).isShown());
		assertEquals("陈店长", text(screen, R.id.tv_name1));
		assertEquals("距离约:2.0km", text(screen, R.id.tv_distance));
	}

	@Test
	public void theAddressRowOpensTheMapWithTheShopMarker() {
		infoTab().findViewById(R.id.ll_ll1).performClick();
		Intent next = nextStarted();
		assertEquals(ShopMapActivity.class.getName(), next.getComponent().getClassName());
		// The shop's position travels as strings with six decimals, so 22.54 arrives as
		// "22.540000".
		assertEquals("22.540000", next.getStringExtra("lat"));
		assertEquals("113.943000", next.getStringExtra("lon"));
		ShopMapActivity map = launch(ShopMapActivity.class, next);
		assertEquals("店铺位置", text(map.getWindow().getDecorView(), R.id.title_title));
		View mapView = map.findViewById(R.id.bmapView);
		final List<float[]> markers = new ArrayList<float[]>();
		// This Canvas records every drawBitmap(Bitmap, float, float, Paint) call as the point at
		// the icon's horizontal centre and bottom edge, and drops all other drawing.
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap icon, float left, float top, Paint paint) {
				markers.add(new float[] { left + icon.getWidth() / 2f, top + icon.getHeight() });
			}
		});
		// Exactly one marker is expected, anchored within one pixel of the map view's centre.
		assertEquals(1, markers.size());
		assertEquals(mapView.getWidth() / 2f, markers.get(0)[0], 1);
		assertEquals(mapView.getHeight() / 2f, markers.get(0)[1], 1);
	}

	@Test
	public void withoutAFixTheMapIsNotOffered() {
		// Unlike infoTab, this test sets no fix and does not wait for the distance; settle lets
		// pending replies land before the address row is tapped.
		DistrictShopDetail shop = shop();
		shop.findViewById(R.id.xinxi).performClick();
		settle();
		shop.findViewById(R.id.ll_ll1).performClick();
		assertEquals("卖家没有上传位置信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theEnvironmentRowShowsTheShopsPictures() {
		infoTab().findViewById(R.id.ll_ll5).performClick();
		Intent next = nextStarted();
		assertEquals(DistrictShopEnvironment.class.getName(), next.getComponent().getClassName());
		DistrictShopEnvironment pictures = launch(DistrictShopEnvironment.class, next);
		GridView grid = (GridView) pictures.findViewById(R.id.gridView);
		// There are two environment pictures, and getItem returns each picture's URL string; the
		// empty view must stay hidden.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("http://203.0.113.10:8038/Images/env2.png", grid.getAdapter().getItem(1));
		assertTrue(pictures.findViewById(R.id.ll_no_data).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aShopWithoutLogoOrPointStillShowsItsIntro() {
		// Both fields are removed from the server's row before launch, so the reply lacks them;
		// the test passes if the name still shows and nothing throws.
		server.db().find("shops", "CompanyID", "1").remove("LogImageUrl");
		server.db().find("shops", "CompanyID", "1").remove("CompanyPoint");
		assertEquals("阳光便利店", text(shop().getWindow().getDecorView(), R.id.tv_shop_name));
	}

	/**
	 * The de qualifier switches to a German locale, whose default number format uses a decimal
	 * comma, yet both the distance and the price are expected with a point.
	 */
	@Test
	@Config(qualifiers = "de")
	public void aCommaLocaleStillShowsPricesAndTheDistance() {
		DistrictShopDetail shop = infoTab();
		assertEquals("距离约:2.0km", text(shop.getWindow().getDecorView(), R.id.tv_distance));
		ListView goods = (ListView) shop.findViewById(R.id.lv_goods);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 10);
		// getView builds a fresh row, so its text can be read without laying out the list.
		View row = goods.getAdapter().getView(0, null, goods);
		assertEquals("苹果", text(row, R.id.good_title));
		assertEquals("¥8.80", text(row, R.id.good_price));
	}

	@Test
	public void leavingAShopBeforeItsEmptyGoodsListArrives() {
		ActivityController<DistrictShopDetail> shop;
		synchronized (server.db()) { // the server answers once the screen is gone
			shop = Robolectric.buildActivity(DistrictShopDetail.class,
					new Intent().putExtra("company", "3").putExtra("companyName", "洁家保洁")).setup();
			// The back button is pressed and the lifecycle is driven to destroyed while the reply
			// is still held.
			shop.get().findViewById(R.id.lin_left).performClick();
			shop.pause().stop().destroy();
		}
		// Releasing the monitor lets the held reply, an empty goods list for company 3, reach the
		// destroyed screen; the test fails if handling that reply throws.
		settle();
		assertTrue(shop.get().isDestroyed());
	}
}
