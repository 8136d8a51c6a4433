/*
 * Drives the home-service screens end to end under Robolectric: the catalogue, a service's detail
 * page with its quantity, time picker and cart button, and a provider's shop with sorting,
 * categories and information. Each test sets who is logged in through Residents and, where
 * distance matters, a last known GPS fix. It then launches a screen and waits for the fake
 * server's replies before reading any views. shop() and detail() return a screen only once a field
 * filled from a reply is non-empty, so assertions never read a half-loaded page. Server rows are
 * read and changed directly through server.db(), to check what a screen wrote or to make a reply
 * fail.
 */
package com.example.intelligenceUptownBase.otoservices;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceDetailActivity;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceMainActivity;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceShopDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.intelligenceUptownBase.newdistrict.MoreGoodsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseServiceTest extends AppCase {

	/**
	 * Casts the view found by id to TextView, so an id naming another kind of view throws
	 * ClassCastException.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Drags a finger dy px down (up when negative) over view and lets go. */
	private static void drag(View view, float dy) {
		// All three events share one down time, so the view sees a single gesture: a press at y
		// 300, a move by dy 50 ms later, and a lift at the same spot 50 ms after that. The tests
		// use dy 5000 to run a picker wheel to an end and -60 to move it a short way.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
	}

	/** A location fix about 1.1 km from provider 3. */
	private static void nearTheShops() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.55);
		fix.setLongitude(113.943);
		// Screens read this as the GPS provider's last known location, so it must be set before
		// they are launched.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Provider 3's shop, once its information rows are filled. */
	private static HouseServiceShopDetail shop() {
		HouseServiceShopDetail shop = launch(HouseServiceShopDetail.class,
				new Intent().putExtra("company", "3").putExtra("companyName", "洁家保洁"));
		// tv_name is filled from the provider's information reply, so a non-empty value means that
		// reply has been handled.
		waitFor(() -> text(shop, R.id.tv_name).length() > 0);
		return shop;
	}

	/** Service 101's detail, once it and its provider are shown. */
	private static HouseServiceDetailActivity detail() {
		HouseServiceDetailActivity detail = launch(HouseServiceDetailActivity.class,
				new Intent().putExtra("FORUMID", "101"));
		// shop_name is filled only after the service and its provider are both known, so waiting
		// on it covers both replies.
		waitFor(() -> text(detail, R.id.shop_name).length() > 0);
		return detail;
	}

	@Test
	public void theCatalogueListsCategoriesAndTheirServices() throws Exception {
		HouseServiceMainActivity main = launch(HouseServiceMainActivity.class, new Intent());
		ListView types = (ListView) main.findViewById(R.id.lv_mainlist);
		ListView services = (ListView) main.findViewById(R.id.lv_service);
		// At first the first of the two categories is selected, and it lists three services.
		waitFor(() -> types.getAdapter().getCount() == 2 && services.getAdapter().getCount() == 3);
		tap(types, 1);
		waitFor(() -> services.getAdapter().getCount() == 2);
		// Rows of the service list are the reply's JSONObjects, so fields are read by their server
		// keys, such as Title.
		assertEquals("空调清洗", ((JSONObject) services.getAdapter().getItem(0)).getString("Title"));
		tap(services, 1);
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(HouseServiceDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("105", item.getStringExtra("FORUMID"));
		// The provider name on a row is its own click target. Clicking tv_provider on row 0's view
		// opens that row's shop, not the service.
		services.getAdapter().getView(0, null, services).findViewById(R.id.tv_provider).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(HouseServiceShopDetail.class.getName(), shop.getComponent().getClassName());
		assertEquals("4", shop.getStringExtra("company"));
		assertEquals("安家家电清洗", shop.getStringExtra("companyName"));
	}

	@Test
	public void aServicesDetailChangesQuantityPicksTheTimeAndAddsToTheCart() {
		// The cart row checked at the end is looked up under UserID 2.
		Residents.owner();
		HouseServiceDetailActivity detail = detail();
		assertEquals("日常保洁", text(detail, R.id.xommodity_introduction));
		assertEquals("¥35.00", text(detail, R.id.price));
		assertEquals("小时", text(detail, R.id.tv_unit));
		assertEquals("洁家保洁", text(detail, R.id.shop_name));
		// Minus at 1 leaves 1, so the quantity never drops below one. Add then raises it to 2, the
		// amount later sent to the cart.
		detail.findViewById(R.id.minus).performClick();
		assertEquals("1", text(detail, R.id.dis_nums));
		detail.findViewById(R.id.add).performClick();
		assertEquals("2", text(detail, R.id.dis_nums));

		// The time picker opens as a popup window, reached through the application's shadow.
		detail.findViewById(R.id.tv_chooseTime).performClick();
		View picker = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
		drag(picker.findViewById(R.id.picker_date), -60);
		// Running the end time to its top gives 00:00, which is before any start time.
		drag(picker.findViewById(R.id.picker_time2), 5000);
		assertEquals("00:00", text(picker, R.id.tv_time2));
		// An end before the start is refused with a message dialog. The popup stays open, so its
		// wheels can be dragged again once the dialog is dismissed.
		picker.findViewById(R.id.tv_confirm).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("结束时间小于开始时间", ((TextView) refused.findViewById(R.id.tv_dialog_msg)).getText().toString());
		refused.findViewById(R.id.btn_yes).performClick();
		// The start is run to 00:00 and the end to its other extreme, which gives the range
		// 00:00-23:00.
		drag(picker.findViewById(R.id.picker_time1), 5000);
		drag(picker.findViewById(R.id.picker_time2), -5000);
		picker.findViewById(R.id.tv_confirm).performClick();
		String chosen = text(detail, R.id.tv_chooseTime);
		// The chosen text is the picked date followed by the time range.
		assertTrue(chosen, chosen.startsWith(text(picker, R.id.tv_date)) && chosen.endsWith("00:00-23:00"));

		// After the success toast, the cart badge shows the quantity sent, 2, and becomes visible.
		detail.findViewById(R.id.district_add_shoppingcart).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(detail, R.id.tv_notice));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_notice).getVisibility());
		// The server keeps the quantity under Quity, and it records the item type as 2.
		assertEquals("2", server.db().find("cartitems", "UserID", "2", "ItemID", "101").get("Quity").getAsString());
		assertEquals("2", server.db().find("cartitems", "UserID", "2", "ItemID", "101").get("ItemType").getAsString());
	}

	@Test
	public void aServiceTakenOffTheShelfIsNotAddedToTheCart() {
		Residents.owner();
		HouseServiceDetailActivity detail = detail();
		// The service row is deleted after the page has loaded, so only the add request finds it
		// missing.
		server.db().rows("services").remove(server.db().find("services", "Id", "101"));
		detail.findViewById(R.id.district_add_shoppingcart).performClick();
		waitFor(() -> "不存在该商品，或商品已经下架".equals(ShadowToast.getTextOfLatestToast()));
		// A refused add leaves the badge hidden.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_notice).getVisibility());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aCommaDecimalLocaleShowsThePriceAndTheDistance() {
		// A German locale uses a comma as its default decimal separator, yet the price and the
		// distance must still come out with a dot.
		nearTheShops();
		Residents.owner();
		assertEquals("¥35.00", text(detail(), R.id.price));
		HouseServiceShopDetail shop = shop();
		waitFor(() -> shop.findViewById(R.id.tv_distance).getVisibility() == View.VISIBLE);
		// The distance is shown to one decimal place in kilometres.
		assertEquals("距离约:2.0km", text(shop, R.id.tv_distance));
	}

	@Test
	public void aProviderWithoutALogoOrAWholePointStillShowsItsInformation() {
		// Drops the logo URL and replaces CompanyPoint with a lone number. The information rows
		// must still fill in, as the phone number shows.
		server.db().find("shops", "CompanyID", "3").remove("LogImageUrl");
		server.db().find("shops", "CompanyID", "3").addProperty("CompanyPoint", "113.943000");
		nearTheShops();
		Residents.owner();
		assertEquals("0755-26000003", text(shop(), R.id.tv_name2));
	}

	@Test
	public void aPublicUserAddingToTheCartIsOfferedToAddAHouse() {
		Residents.publicUser();
		HouseServiceDetailActivity detail = detail();
		detail.findViewById(R.id.district_add_shoppingcart).performClick();
		// For a public user the button sends no cart request. Instead, a dialog with the
		// public_tips text offers to add a house.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.public_tips),
				((TextView) offer.findViewById(R.id.tv_dialog_msg)).getText().toString());
		// Accepting opens the community changer with auto set to "1".
		offer.findViewById(R.id.btn_yes).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChangeCommunityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("auto"));
		// Settling lets any pending request finish, so a cart row written late would still fail
		// the empty check.
		settle();
		assertTrue(server.db().where("cartitems", "UserID", "1").isEmpty());
	}

	@Test
	public void theProvidersShopListsByNewestPriceAndCategoryAndShowsItsInformation() {
		nearTheShops();
		Residents.owner();
		HouseServiceShopDetail shop = launch(HouseServiceShopDetail.class,
				new Intent().putExtra("company", "3").putExtra("companyName", "洁家保洁"));
		ListView goods = (ListView) shop.findViewById(R.id.lv_goods);
		// Waits for both the three services and the shop description, since these come in separate
		// replies.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3 && !text(shop, R.id.tv_shop_content).isEmpty());
		assertEquals("专业家庭保洁，持证上岗，服务不满意免费返工", text(shop, R.id.tv_shop_content));
		// In the default order this service comes first.
		assertEquals("日常保洁", ((DistrictBean) goods.getAdapter().getItem(0)).getTitle());
		// The price sort reorders the list in place, and later taps follow the new order: row 2
		// opens service 102.
		shop.findViewById(R.id.ll_sort_by_price).performClick();
		assertEquals("擦玻璃", ((DistrictBean) goods.getAdapter().getItem(1)).getTitle());
		tap(goods, 2);
		assertEquals("102", shadowOf(shop).getNextStartedActivity().getStringExtra("FORUMID"));

		settle(); // the categories come in a reply of their own
		// ll_sort opens a popup of categories. Here its secondary list holds two entries.
		shop.findViewById(R.id.ll_sort).performClick();
		View popup = shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView();
		ListView children = (ListView) popup.findViewById(R.id.lv_assistantlist);
		assertEquals(2, children.getAdapter().getCount());
		// Picking the second entry narrows the goods to two.
		tap(children, 1);
		waitFor(() -> goods.getAdapter().getCount() == 2);
		assertEquals("深度清洁", ((DistrictBean) goods.getAdapter().getItem(0)).getTitle());

		// xinxi switches to the information view. The distance row is shown once both the fix and
		// the shop's location are known.
		shop.findViewById(R.id.xinxi).performClick();
		waitFor(() -> shop.findViewById(R.id.tv_distance).isShown());
		assertEquals("深圳市南山区阳光花园3栋底商", text(shop, R.id.tv_name));
		assertEquals("周经理", text(shop, R.id.tv_name1));
		assertEquals("0755-26000003", text(shop, R.id.tv_name2));
		assertEquals("距离约:2.0km", text(shop, R.id.tv_distance));
	}

	@Test
	public void aCategoryTheProviderDoesNotServeShowsNoServices() {
		Residents.owner();
		HouseServiceShopDetail shop = launch(HouseServiceShopDetail.class,
				new Intent().putExtra("company", "3").putExtra("companyName", "洁家保洁"));
		ListView goods = (ListView) shop.findViewById(R.id.lv_goods);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
		// Two settles make sure the categories reply has arrived before the popup is opened.
		settle();
		settle(); // the categories come in a reply of their own
		shop.findViewById(R.id.ll_sort).performClick();
		View popup = shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView();
		// The second main category and its first child hold nothing from this provider. The screen
		// says so in a toast and empties the list.
		tap((ListView) popup.findViewById(R.id.lv_mainlist), 1);
		tap((ListView) popup.findViewById(R.id.lv_assistantlist), 0);
		waitFor(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, goods.getAdapter().getCount());
	}
}
