/*
 * Covers the home-repair screens against the test server. It checks the hub's tiles and the
 * screens they start, and places an order with a category, date, time window and picture, then
 * finds it in the user's orders. It checks the form's refusals, a public user ordering for a house
 * not theirs, an order's detail and pictures, and the fee tabs, masters list and company pages. It
 * also rates a finished order once. Screens are launched directly, with a seeded resident logged
 * in through Residents first where the server checks the user. List and dialog choices go through
 * Robolectric shadows, and results are checked on screen and in the server's tables.
 */
package com.example.intelligenceUptownBase.otoservices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.exampleRepair.imageview.ImagePagerActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairChargeActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairDetail;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairMainActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairMasterActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairOtherActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairSortActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import server.Server;

import static com.example.intelligenceUptownBase.newdistrict.MoreGoodsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseRepairTest extends AppCase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** Picks item index of the list dialog the tap on view opens. */
	private static void choose(Activity screen, int view, int index) {
		// The tapped field opens an alert dialog holding a list; clicking entry index through its
		// shadow picks it as a user would.
		screen.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/** The order form with its categories loaded, category main's sub-category child picked. */
	private static HouseRepairSortActivity orderForm(int main, int child) throws Exception {
		HouseRepairSortActivity form = launch(HouseRepairSortActivity.class, new Intent());
		// The three main categories must have arrived before any can be tapped.
		waitFor(() -> list(form, R.id.lv_mainlist).getAdapter().getCount() == 3);
		// the repair module comes in its own reply, which the order names
		java.lang.reflect.Field module = HouseRepairSortActivity.class.getDeclaredField("moduleID");
		// moduleID is private, so it is read by reflection; waiting for it keeps the order from
		// being sent before that reply has set it.
		module.setAccessible(true);
		waitFor(() -> module.get(form) != null);
		// Tapping a main category fills the sub-category list, whose entry child is then picked.
		tap(list(form, R.id.lv_mainlist), main);
		tap(list(form, R.id.lv_assistantlist), child);
		return form;
	}

	@Test
	public void theHubsTilesOpenTheirScreens() {
		HouseRepairMainActivity hub = launch(HouseRepairMainActivity.class, new Intent());
		assertEquals("居家维修", text(hub, R.id.title_title));
		// Tiles, the screens they start and the expected name|which extras line up by index; a
		// null entry skips the extras check.
		int[] tiles = { R.id.iv_add_order, R.id.iv_repair_master, R.id.iv_repair_history, R.id.iv_promition,
				R.id.iv_pay_introduce, R.id.iv_repair_company };
		Class<?>[] screens = { HouseRepairSortActivity.class, HouseRepairMasterActivity.class, HouseRepairActivity.class,
				HouseRepairOtherActivity.class, HouseRepairChargeActivity.class, HouseRepairOtherActivity.class };
		// Two tiles start HouseRepairOtherActivity and are told apart only by these extras.
		String[] pages = { null, null, null, "服务承诺|2", null, "公司介绍|1" };
		for (int i = 0; i < tiles.length; i++) {
			hub.findViewById(tiles[i]).performClick();
			// Each click is checked at once, so the next started intent is that tile's own.
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (pages[i] != null)
				assertEquals(pages[i], next.getStringExtra("name") + "|" + next.getStringExtra("which"));
		}
	}

	@Test
	public void anOrderWithAPictureIsPlacedAndFoundInMyOrders() throws Exception {
		Residents.owner();
		// Main category 1 with sub-category 0 is the category the form shows as 空调.
		HouseRepairSortActivity form = orderForm(1, 0);
		assertEquals("维修类别：空调", text(form, R.id.tv_type));
		((EditText) form.findViewById(R.id.et_content)).setText("空调不制冷");
		choose(form, R.id.tv_date, 1);
		choose(form, R.id.tv_begin, 14);
		choose(form, R.id.tv_end, 16);
		// Copies a picture from the server's resources into a temp file, so the picker's answer
		// can point at a real file URI.
		File picture = new File(Files.createTempDirectory("pics").toFile(), "aircon.png");
		try (InputStream in = Server.class.getResourceAsStream("Images/repair.png");
				FileOutputStream out = new FileOutputStream(picture)) {
			out.write(in.readAllBytes());
		}
		form.findViewById(R.id.btn_add_image).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		// Answers the image picker with the file's URI as the chosen picture.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// After the pick, the images row holds two views.
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.ll_images)).getChildCount());
		// lin_right submits the form, which finishes once the server accepts the order.
		form.findViewById(R.id.lin_right).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		// The server stores the uploaded picture under its file name in the order's Images field.
		assertEquals("http://203.0.113.10:8038/Images/aircon.png",
				server.db().find("o2oorders", "Contect", "空调不制冷").get("Images").getAsString());

		HouseRepairActivity mine = launch(HouseRepairActivity.class, new Intent());
		ListView orders = list(mine, R.id.lv_public);
		// The seeded order plus the new one; the new one comes first.
		waitFor(() -> orders.getAdapter().getCount() == 2);
		JSONObject newest = (JSONObject) orders.getAdapter().getItem(0);
		assertEquals("空调不制冷", newest.getString("Contect"));
		assertEquals("已下单", newest.getString("StateName"));
		// A freshly placed order offers no rating.
		assertFalse(orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_evaluate).getVisibility() == View.VISIBLE);
		tap(orders, 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(HouseRepairDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen is opened by the order's id.
		assertEquals(newest.getString("OrderID"), detail.getStringExtra("OrderID"));
	}

	@Test
	public void anEndBeforeTheStartOrAMissingCategoryIsRefused() {
		Residents.owner();
		HouseRepairSortActivity form = launch(HouseRepairSortActivity.class, new Intent());
		waitFor(() -> list(form, R.id.lv_mainlist).getAdapter().getCount() == 3);
		((EditText) form.findViewById(R.id.et_content)).setText("门锁坏了");
		// Submitting before a category is picked is refused with a toast.
		form.findViewById(R.id.lin_right).performClick();
		assertEquals("请选择维修类别", ShadowToast.getTextOfLatestToast());
		tap(list(form, R.id.lv_mainlist), 2);
		tap(list(form, R.id.lv_assistantlist), 0);
		choose(form, R.id.tv_date, 0);
		choose(form, R.id.tv_begin, 10);
		// An end entry before the begin entry (index 9 < 10) is refused.
		choose(form, R.id.tv_end, 9);
		form.findViewById(R.id.lin_right).performClick();
		assertEquals("结束时间小于开始时间", ShadowToast.getTextOfLatestToast());
		// After settling, the form is still open and the server still holds only its one seeded
		// order.
		settle();
		assertFalse(form.isFinishing());
		assertEquals(1, server.db().rows("o2oorders").size());
	}

	@Test
	public void aPublicUserCannotOrderForAHouseNotHis() throws Exception {
		Residents.publicUser();
		HouseRepairSortActivity form = orderForm(0, 0);
		((EditText) form.findViewById(R.id.et_content)).setText("水管漏水");
		choose(form, R.id.tv_date, 0);
		choose(form, R.id.tv_begin, 8);
		choose(form, R.id.tv_end, 10);
		form.findViewById(R.id.lin_right).performClick();
		// The refusal comes from the server, so the test waits for its toast; no order is stored.
		waitFor(() -> "您不是该房屋的住户".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertEquals(1, server.db().rows("o2oorders").size());
	}

	@Test
	public void anOrdersDetailShowsItsTextTimeProgressAndPictures() {
		// Appends one picture to the seeded order's comma-separated Images, so the seeded pictures
		// plus this one make the four URLs the pager receives.
		JsonObject order = server.db().find("o2oorders", "OrderID", "1");
		order.addProperty("Images", order.get("Images").getAsString() + ",http://203.0.113.10:8038/Images/aircon.png");
		Residents.owner();
		HouseRepairDetail detail = launch(HouseRepairDetail.class, new Intent().putExtra("OrderID", "1"));
		// The content is filled when the detail reply arrives.
		waitFor(() -> text(detail, R.id.tv_content).length() > 0);
		assertEquals("卫生间水龙头漏水，需要更换", text(detail, R.id.tv_content));
		assertEquals("订单号：WX202404010001", text(detail, R.id.tv_orderno));
		assertEquals("期望上门时间   2024-04-01  09:00-11:00", text(detail, R.id.tv_time));
		assertEquals("预约上门地址   阳光花园1栋101", text(detail, R.id.tv_address));
		assertEquals("已完成", text(detail, R.id.tv_state));
		assertTrue(detail.findViewById(R.id.imageView3).getVisibility() == View.VISIBLE);
		// Tapping the second picture box opens the pager at index 1 with all the order's picture
		// URLs.
		detail.findViewById(R.id.imageView2).performClick();
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals("http://203.0.113.10:8038/Images/house.png", pager.getStringArrayExtra("image_urls")[1]);
		assertEquals(4, pager.getStringArrayExtra("image_urls").length);
	}

	@Test
	public void anOrderWithoutPicturesShowsNoPictureBoxes() {
		// An empty Images field means the order has no pictures.
		server.db().find("o2oorders", "OrderID", "1").addProperty("Images", "");
		Residents.owner();
		HouseRepairDetail detail = launch(HouseRepairDetail.class, new Intent().putExtra("OrderID", "1"));
		waitFor(() -> text(detail, R.id.tv_content).length() > 0);
		// isShown is false when the box or any parent is hidden, so this holds however the screen
		// hides them.
		for (int id : new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3 })
			assertFalse(detail.findViewById(id).isShown());
	}

	@Test
	public void theFeeStandardListsEachCategorysItems() {
		HouseRepairChargeActivity fees = launch(HouseRepairChargeActivity.class, new Intent());
		ViewGroup tabs = (ViewGroup) fees.findViewById(R.id.ll_group);
		// One tab per fee category is added when the reply arrives; the first category starts
		// selected with its three items.
		waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("水电维修", ((TextView) tabs.getChildAt(0)).getText().toString());
		ListView items = list(fees, R.id.lv_charge);
		assertEquals(3, items.getAdapter().getCount());
		// Selecting the third tab swaps in that category's two items; the list is looked up again
		// rather than reusing the earlier reference.
		tabs.getChildAt(2).performClick();
		assertEquals(2, list(fees, R.id.lv_charge).getAdapter().getCount());
		View row = list(fees, R.id.lv_charge).getAdapter().getView(0, null, items);
		assertEquals("更换门锁", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("100元/把", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
	}

	@Test
	public void theMastersListShowsRatingsAndDetails() {
		HouseRepairMasterActivity masters = launch(HouseRepairMasterActivity.class, new Intent().putExtra("order", "0"));
		ListView list = list(masters, R.id.lv_public);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张师傅", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("评分 4.8（12次评价）", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
		// Tapping a master opens a dialog with their name as title and their phone in the message.
		tap(list, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("刘师傅", ((TextView) shown.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertTrue(((TextView) shown.findViewById(R.id.tv_dialog_msg)).getText().toString().contains("电话：13700000002"));
	}

	@Test
	public void theCompanyIntroductionAndServicePromisePages() {
		HouseRepairOtherActivity intro = launch(HouseRepairOtherActivity.class,
				new Intent().putExtra("name", "公司介绍").putExtra("which", "1"));
		// Each page loads its text from the server, so the test waits for it; the title comes from
		// the name extra.
		waitFor(() -> text(intro, R.id.tv_content).startsWith("阳光家居维修服务中心"));
		assertEquals("公司介绍", text(intro, R.id.title_title));
		HouseRepairOtherActivity promise = launch(HouseRepairOtherActivity.class,
				new Intent().putExtra("name", "服务承诺").putExtra("which", "2"));
		waitFor(() -> text(promise, R.id.tv_content).startsWith("30分钟内响应"));
	}

	@Test
	public void aFinishedOrdersMasterIsRatedOnce() {
		Residents.owner();
		HouseRepairActivity mine = launch(HouseRepairActivity.class, new Intent());
		ListView orders = list(mine, R.id.lv_public);
		// The owner has one finished order, and its row offers rating.
		waitFor(() -> orders.getAdapter().getCount() == 1);
		View rate = orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_evaluate);
		assertEquals(View.VISIBLE, rate.getVisibility());
		rate.performClick();
		// Entry 0 of the rating list records a score of 5 on the order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_evaluate).getVisibility() == View.GONE);
		assertEquals("5", server.db().find("o2oorders", "OrderID", "1").get("Score").getAsString());
		// The rating raises this master's rating count to 13.
		assertEquals("13", server.db().find("servicemen", "ID", "1").get("Count").getAsString());
		// a second rating of the same order (e.g. from a list not yet refreshed) is refused
		rate.performClick();
		// The stale row's button still opens the rating list, but the server refuses the second
		// rating.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		waitFor(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
		// The refused rating leaves the master's count at 13.
		assertEquals("13", server.db().find("servicemen", "ID", "1").get("Count").getAsString());
	}
}
