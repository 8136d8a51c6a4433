/*
 * Drives the shopping cart screen as the owner. It checks items, whole shops and everything, with
 * the total following, and deletes checked items. It orders checked items as one bill per shop and
 * hands the bill ids to the payment screen. Edge cases are a partly failing delete, select-all
 * before the cart arrives, and a quantity of 99 wrapping to 1. Server replies are held back with
 * semaphores where a test has to act before they arrive.
 */
package com.example.intelligenceUptownBase.newdistrict.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.ActivityDistrictChoosePay;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShoppingCart;
import com.example.intelligenceUptownBase.newdistrict.adapter.ShoppingcarAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCartTest extends Mall {

	/** As at a fresh start of the app, no item is checked (the cart keeps its checks in a static list). */
	@Before
	public void nothingChecked() {
		// Without this, checks left by an earlier test would carry into the next cart and change
		// its totals.
		ShoppingcarAdapter.checklist1.clear();
	}

	/** The owner's cart, opened from the mall tab: 阳光便利店 (香蕉 5.50 x2, 月饼礼盒 off the shelf), 社区生活馆 (洗洁精 12.90). */
	static DistrictShoppingCart cart() {
		mallTab(owner()).findViewById(R.id.ll_disttrict_shopping_car).performClick();
		DistrictShoppingCart cart = launch(DistrictShoppingCart.class, started(DistrictShoppingCart.class));
		// The adapter is set once the cart reply is applied.
		waitFor(() -> list(cart).getExpandableListAdapter() != null);
		return cart;
	}

	static ExpandableListView list(DistrictShoppingCart cart) {
		return (ExpandableListView) cart.findViewById(R.id.elv_main_list);
	}

	/** Row `flat` of the cart (shops and their lines, in order) as it is on screen. */
	static View row(DistrictShoppingCart cart, int flat) {
		ExpandableListView list = list(cart);
		// An exact 1080 by 3000 layout makes every row a child, with shops and lines flattened in
		// order. Row 0 is the first shop, 1 the 香蕉 line, 2 月饼礼盒, 3 the second shop and 4 its 洗洁精
		// line.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 3000);
		return list.getChildAt(flat);
	}

	static void check(DistrictShoppingCart cart, int flat) {
		// Line rows carry checkBox2 and shop rows checkBox1, so the same helper checks either kind
		// of row.
		View row = row(cart, flat);
		(row.findViewById(R.id.checkBox2) != null ? row.findViewById(R.id.checkBox2) : row.findViewById(R.id.checkBox1)).performClick();
	}

	static String total(DistrictShoppingCart cart) {
		return text(cart.getWindow().getDecorView(), R.id.tv_price);
	}

	@Test
	public void itemsShopsAndAllAreCheckedWithTheTotalFollowing() {
		DistrictShoppingCart cart = cart();
		assertEquals(2, list(cart).getExpandableListAdapter().getGroupCount());
		assertEquals("社区生活馆", text(row(cart, 3), R.id.tv_shop_name));
		assertEquals("月饼礼盒", text(row(cart, 2), R.id.tv_vegetaleitem_name));
		// The off-the-shelf line shows its notice and cannot be checked.
		assertEquals(View.VISIBLE, row(cart, 2).findViewById(R.id.ll_out_of_date).getVisibility());
		assertFalse(row(cart, 2).findViewById(R.id.checkBox2).isEnabled());
		check(cart, 1);
		// Only 香蕉 is checked: 5.50 x 2 = 11.00.
		assertEquals("11.00", total(cart));
		row(cart, 1).findViewById(R.id.add).performClick();
		assertEquals("3", text(row(cart, 1), R.id.dis_nums));
		// One plus makes it 3: 5.50 x 3 = 16.50.
		assertEquals("16.50", total(cart));
		check(cart, 3);
		// The second shop's 12.90 adds to 16.50 for 29.40; the off-the-shelf line is not counted.
		assertEquals("29.40", total(cart));
		((CheckBox) cart.findViewById(R.id.checkBox1)).performClick();
		// The first tap on select-all leaves 29.40, because both available lines were already
		// checked; the second tap unchecks everything.
		assertEquals("29.40", total(cart));
		((CheckBox) cart.findViewById(R.id.checkBox1)).performClick();
		assertEquals("0.00", total(cart));
	}

	@Test
	public void checkedItemsAreDeletedAndNothingCheckedIsRefused() {
		DistrictShoppingCart cart = cart();
		// lin_right deletes; with nothing checked, both delete and order are refused with a
		// dialog.
		cart.findViewById(R.id.lin_right).performClick();
		assertEquals("至少选择一个商品进行删除", dialog());
		tapDialog(R.id.btn_yes);
		cart.findViewById(R.id.tv_commit_order).performClick();
		assertEquals("至少选择一个商品", dialog());
		tapDialog(R.id.btn_yes);
		// Row 4 is item 18, the only line of the second shop, so deleting it drops that shop's
		// group.
		check(cart, 4);
		cart.findViewById(R.id.lin_right).performClick();
		toast("删除成功");
		waitFor(() -> list(cart).getExpandableListAdapter().getGroupCount() == 1);
		assertNull(server.db().find("cartitems", "UserID", "2", "ItemID", "18"));
	}

	/** 洗洁精 is taken out of the cart elsewhere meanwhile. */
	@Test
	public void aDeleteThatPartlyFailsStillReloadsTheCart() {
		DistrictShoppingCart cart = cart();
		check(cart, 1);
		check(cart, 4);
		// Removing item 18 on the server makes the delete of the two checked lines partly fail.
		// The cart still reloads, and item 2 is gone.
		server.db().rows("cartitems").remove(server.db().find("cartitems", "UserID", "2", "ItemID", "18"));
		cart.findViewById(R.id.lin_right).performClick();
		toast("该商品不在购物车中");
		waitFor(() -> list(cart).getExpandableListAdapter().getGroupCount() == 1);
		assertNull(server.db().find("cartitems", "UserID", "2", "ItemID", "2"));
	}

	@Test
	public void anItemCheckedWithItsShopAndThenUncheckedIsNotOrdered() {
		DistrictShoppingCart cart = cart();
		// Checking the item, then its shop, then the item again leaves no line counted, so
		// ordering is refused.
		check(cart, 1);
		check(cart, 0);
		check(cart, 1);
		cart.findViewById(R.id.tv_commit_order).performClick();
		assertEquals("至少选择一个商品", dialog());
	}

	@Test
	public void selectAllBeforeTheCartArrivesIsHarmless() {
		ReflectionHelpers.setStaticField(DistrictShoppingCart.class, "mmAdapter", null); // as at a fresh start of the app
		Semaphore reply = new Semaphore(0);
		// The cart reply blocks on the semaphore, so the select-all click below happens while the
		// adapter is still unset.
		server.slow("Mall/GetUserMallCar_New", r -> { reply.acquireUninterruptibly(); return false; }); // held till let go
		mallTab(owner()).findViewById(R.id.ll_disttrict_shopping_car).performClick();
		DistrictShoppingCart cart = launch(DistrictShoppingCart.class, started(DistrictShoppingCart.class));
		cart.findViewById(R.id.checkBox1).performClick();
		reply.release();
		waitFor(() -> list(cart).getExpandableListAdapter() != null);
		// Once released, the cart loads normally despite the early click.
		assertEquals(2, list(cart).getExpandableListAdapter().getGroupCount());
	}

	/** Two shops, two bills: the payment opens once both are submitted. */
	@Test
	public void aTwoShopOrderIsPaidOnceBothBillsAreSubmitted() {
		Semaphore reply = new Semaphore(0);
		// Only the submission of bill 5 waits, so bill 4 goes through while the payment screen
		// must still not open.
		server.slow("Mall/UserSubmitBillNew", r -> { if ("5".equals(r.p("BillID"))) reply.acquireUninterruptibly(); return false; });
		DistrictShoppingCart cart = cart();
		// Select-all checks lines in both shops, giving two bills, 4 and 5.
		cart.findViewById(R.id.checkBox1).performClick();
		cart.findViewById(R.id.tv_commit_order).performClick();
		settle();
		// No screen has started while bill 5 is held.
		assertNull(shadowOf(cart.getApplication()).getNextStartedActivity());
		reply.release();
		// After release, the payment screen gets both bill ids in order.
		assertArrayEquals(new String[] { "4", "5" }, started(ActivityDistrictChoosePay.class).getExtras().getStringArray("billID"));
	}

	@Test
	public void theCheckedItemsAreOrderedAndLeaveTheCart() {
		DistrictShoppingCart cart = cart();
		check(cart, 1);
		row(cart, 1).findViewById(R.id.add).performClick();
		cart.findViewById(R.id.tv_commit_order).performClick();
		Bundle extras = started(ActivityDistrictChoosePay.class).getExtras();
		assertArrayEquals(new String[] { "4" }, extras.getStringArray("billID"));
		// Bill 4 is stored with state 1, and its line holds the quantity 3 set by the plus (2 +
		// 1).
		assertEquals("1", server.db().find("mallbills", "BillID", "4").get("State").getAsString());
		assertEquals("3", server.db().find("mallbillitems", "BillID", "4").get("Quity").getAsString());
		// Ordered lines leave the server's cart asynchronously.
		waitFor(() -> server.db().find("cartitems", "UserID", "2", "ItemID", "2") == null);
	}

	@Test
	public void plusAt99WrapsRoundToOneAndOrdersOne() {
		// Seeds 香蕉 at 99 so that one plus reaches the wrap: the stepper shows 1, the total is 1 x
		// 5.50 and the bill line holds 1.
		server.db().find("cartitems", "UserID", "2", "ItemID", "2").addProperty("Quity", "99");
		DistrictShoppingCart cart = cart();
		check(cart, 1);
		row(cart, 1).findViewById(R.id.add).performClick();
		assertEquals("1", text(row(cart, 1), R.id.dis_nums));
		assertEquals("5.50", total(cart));
		cart.findViewById(R.id.tv_commit_order).performClick();
		started(ActivityDistrictChoosePay.class);
		assertEquals("1", server.db().find("mallbillitems", "BillID", "4").get("Quity").getAsString());
	}

	@Test
	public void aPublicUserIsOfferedToAddAHouse() {
		mallTab(publicUser()).findViewById(R.id.ll_disttrict_shopping_car).performClick();
		assertEquals(app().getString(R.string.public_tips), dialog());
		tapDialog(R.id.btn_yes);
		// The house picker is opened with the TAG extra set.
		assertEquals("ActivityService", started(ChangeCommunityActivity.class).getStringExtra("TAG"));
	}
}
