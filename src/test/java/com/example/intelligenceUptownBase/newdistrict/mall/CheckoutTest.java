/*
 * Runs the mall checkout, from a filled cart to payment, against the test server. checkout ticks
 * and tops up a cart row and opens the pay screen, whose bill on the server is "4"; the screen
 * shows the default address, one row per shop and the total. Helpers choose a coupon through the
 * coupon screen and pick a payment way from the pay popup. Tests check the server's bill, coupon
 * and address fields and the copy of a paid bill kept in the device database.
 * acceptNextPaymentForTests on PayTask or WXAPIFactory makes the next payment succeed; without it
 * both ways are refused.
 */
package com.example.intelligenceUptownBase.newdistrict.mall;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.DBHelper;
import com.example.intelligenceUptownBase.homepage.mine.MyCoupon;
import com.example.intelligenceUptownBase.newdistrict.activity.ActivityDistrictChoosePay;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictOrderActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShoppingCart;
import com.example.intelligenceUptownBase.newdistrict.adapter.ShoppingcarAdapter;
import com.example.intelligenceUptownBase.newdistrict.delivery.activity.DeliveryAddressChooseActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.example.intelligenceUptownBase.newdistrict.MoreGoodsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends Mall {

	@Before
	public void nothingChecked() {
		// checklist1 is static, so rows ticked in one test would otherwise still be ticked when
		// the next test opens the cart.
		ShoppingcarAdapter.checklist1.clear();
	}

	/** The checkout of 香蕉 x4 (22.00) as the cart opens it, once its total shows: bill "4". */
	static ActivityDistrictChoosePay checkout() {
		DistrictShoppingCart cart = ShoppingCartTest.cart();
		// Ticks row 1 and taps its add button twice, bringing it to x4: 4 x 5.50 = 22.00.
		ShoppingCartTest.check(cart, 1);
		ShoppingCartTest.row(cart, 1).findViewById(R.id.add).performClick();
		ShoppingCartTest.row(cart, 1).findViewById(R.id.add).performClick();
		cart.findViewById(R.id.tv_commit_order).performClick();
		ActivityDistrictChoosePay pay = launch(ActivityDistrictChoosePay.class, started(ActivityDistrictChoosePay.class));
		ListView bills = (ListView) pay.findViewById(R.id.lv_order);
		// The total and the bill list fill only when their replies arrive, so the wait covers
		// both.
		waitFor(() -> !text(pay.getWindow().getDecorView(), R.id.tv_price).isEmpty() && bills.getAdapter() != null);
		return pay;
	}

	static View order(ActivityDistrictChoosePay pay) {
		ListView bills = (ListView) pay.findViewById(R.id.lv_order);
		// A ListView creates its row views only during layout, so it is measured and laid out at a
		// fixed 1080 x 2000 before getChildAt(0) can return the first shop row.
		bills.measure(0, 0);
		bills.layout(0, 0, 1080, 2000);
		return bills.getChildAt(0);
	}

	private JsonObject bill() {
		return server.db().find("mallbills", "BillID", "4");
	}

	/** Chooses coupon `row` for the bill through the coupon list. */
	static void chooseCoupon(ActivityDistrictChoosePay pay, int row) {
		// Each call lays the list out again and clicks the first row's coupon button, which starts
		// the coupon screen for a result.
		order(pay).findViewById(R.id.ll_choose_coupon).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
		MyCoupon coupons = launch(MyCoupon.class, asked.intent);
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
		waitFor(() -> list.getAdapter() != null);
		tap(list, row);
		// Robolectric does not pass results between activities, so the coupon screen's result code
		// and Intent are handed to the pay screen by hand.
		shadowOf(pay).receiveResult(asked.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	static void pay(ActivityDistrictChoosePay pay, int way) {
		pay.findViewById(R.id.tv_pay).performClick();
		// way is the id of a view inside the popup, such as R.id.ll_alipay_pay or
		// R.id.ll_wechat_pay.
		shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
	}

	@Test
	public void theCheckoutShowsTheDefaultAddressTheLinesAndTheTotalAndChangesTheAddress() {
		java.util.List<String> totalled = new java.util.concurrent.CopyOnWriteArrayList<>();
		// The predicate records the unnamed parameter of each total request and, because of &&
		// false, always returns false.
		server.slow("Mall/GetBillAtm", r -> totalled.add(r.p("")) && false);
		ActivityDistrictChoosePay pay = checkout();
		View screen = pay.getWindow().getDecorView();
		assertEquals("李业主", text(screen, R.id.tv_link_name));
		assertEquals("广东省深圳市南山区阳光花园1栋101", text(screen, R.id.tv_link_address));
		assertEquals("22.00", text(screen, R.id.tv_price));
		assertEquals("阳光便利店", text(order(pay), R.id.tv_shop_name));
		assertEquals("x4", text(order(pay), R.id.tv_number));
		// Before any change the server's bill points at the default address 1.
		assertEquals("1", bill().get("ShippingAddressID").getAsString());
		pay.findViewById(R.id.ll_choose_address).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(DeliveryAddressChooseActivity.class.getName(), asked.intent.getComponent().getClassName());
		DeliveryAddressChooseActivity choose = launch(DeliveryAddressChooseActivity.class, asked.intent);
		ListView addresses = (ListView) choose.findViewById(R.id.lv_address);
		waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
		tap(addresses, 1);
		waitFor(() -> choose.isFinishing());
		shadowOf(pay).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitFor(() -> text(screen, R.id.tv_link_address).endsWith("2栋201"));
		// The bill must move to address 2 on the server, and totals must be requested exactly
		// twice: once on opening and once after the change.
		waitFor(() -> "2".equals(bill().get("ShippingAddressID").getAsString()) && totalled.size() == 2);
		assertEquals("[\"4\"]", totalled.get(1)); // the bills totalled again, each once
	}

	@Test
	public void theWeChatAmountInFenIsRoundedNotCutDown() {
		// At 0.29 each, four items cost 1.16, or 116 fen. In double arithmetic 4 x 0.29 x 100
		// comes to just under 116, so cutting it to an integer would give 115; lastwxPriceSum is
		// expected to hold the rounded "116".
		server.db().find("goods", "Id", "2").addProperty("Price", "0.29");
		ActivityDistrictChoosePay pay = checkout();
		assertEquals("1.16", text(pay.getWindow().getDecorView(), R.id.tv_price));
		assertEquals("116", ReflectionHelpers.getField(pay, "lastwxPriceSum"));
	}

	@Test
	public void aCouponIsAppliedAndRemoved() {
		ActivityDistrictChoosePay pay = checkout();
		chooseCoupon(pay, 0);
		// The coupon takes 5.00 off, so 22.00 - 5.00 = 17.00, and the row shows the coupon's text.
		assertEquals("17.00", text(pay.getWindow().getDecorView(), R.id.tv_price));
		assertEquals("优惠券：满20减5元  -¥5.00", text(order(pay), R.id.tv_coupon));
		// Tapping the coupon button while a coupon is applied removes it and restores 22.00.
		order(pay).findViewById(R.id.ll_choose_coupon).performClick();
		assertEquals("22.00", text(pay.getWindow().getDecorView(), R.id.tv_price));
		assertEquals("选择优惠券", text(order(pay), R.id.tv_coupon));
	}

	@Test
	public void bothWaysOfPayingAreRefusedAndTheOrderStaysUnpaid() {
		ActivityDistrictChoosePay pay = checkout();
		// With no accept call, the Alipay attempt fails with a toast; the WeChat attempt reports a
		// cancel only after the looper clock moves on three seconds.
		pay(pay, R.id.ll_alipay_pay);
		toast("支付失败");
		pay(pay, R.id.ll_wechat_pay);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		toast("取消支付");
		// Backing out of the pay screen starts the order list, where bill MALL000004 comes first
		// and still awaits payment, and the server keeps State "1".
		pay.onBackPressed();
		DistrictOrderActivity orders = launch(DistrictOrderActivity.class, started(DistrictOrderActivity.class));
		ListView list = (ListView) orders.findViewById(R.id.lv_order);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("订单号：MALL000004", text(list.getAdapter().getView(0, null, list), R.id.tv_bill_no));
		assertEquals("待付款", text(list.getAdapter().getView(0, null, list), R.id.tv_bill_state));
		assertEquals("1", bill().get("State").getAsString());
	}

	@Test
	public void weChatIsAskedOnlyOnceThePrepayAnswerIsIn() {
		ActivityDistrictChoosePay pay = checkout();
		java.util.List<Runnable> prepay = new java.util.ArrayList<>();
		// Robolectric's AsyncTask executor is replaced by one that only queues, so the prepay task
		// runs only when the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(prepay::add); // the prepay answer is slow in coming
		pay(pay, R.id.ll_wechat_pay);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Four seconds pass with the prepay still queued and no cancel toast appears, so WeChat is
		// not asked before the prepay answer.
		assertNotEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// Running the queued prepay lets the flow go on to WeChat, which then reports the cancel.
		prepay.get(0).run();
		toast("取消支付");
	}

	@Test
	public void aPaymentTheStandInAcceptsIsUploadedWithItsCouponAndThePickUpIsAnswered() {
		ActivityDistrictChoosePay pay = checkout();
		chooseCoupon(pay, 0);
		// Makes the next Alipay payment succeed.
		PayTask.acceptNextPaymentForTests();
		pay(pay, R.id.ll_alipay_pay);
		toast("支付成功");
		// A successful payment moves the bill to State "2" and the coupon to State "100", and
		// records pay type 1 and coupon 1 on the bill.
		waitFor(() -> "2".equals(bill().get("State").getAsString()) && "100".equals(
				server.db().find("coupons", "Autoid", "1").get("State").getAsString()));
		assertEquals("1", bill().get("PayType").getAsString());
		assertEquals("1", bill().get("CouponID").getAsString());
		// Each poll first moves the main looper on by 500 ms, so work posted with a delay can run
		// before the completion text is checked.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return text(pay.getWindow().getDecorView(), R.id.tv_text).equals("订单支付已完成");
		});
		// The local bill2 table is read through DBHelper, matching billid with a bound parameter.
		Cursor kept = new DBHelper(pay).getReadableDatabase().rawQuery("select * from bill2 where billid=?", new String[] { "4" });
		assertEquals(1, kept.getCount()); // the payment is also kept on the device
		kept.close();
		// Confirming asks whether the goods are picked up in person; answering yes stores Pickup
		// "1" on the bill and opens the order list.
		pay.findViewById(R.id.btn_confirm).performClick();
		assertEquals("是否为现场取货?", dialog());
		tapDialog(R.id.btn_yes);
		toast("已选择现场取货，请凭订单号到店取货");
		started(DistrictOrderActivity.class);
		assertEquals("1", bill().get("Pickup").getAsString());
	}

	/** 香蕉 x4 (阳光便利店, 22.00) and 洗洁精 (社区生活馆, 12.90) checked out together. */
	@Test
	public void eachShopsRowCarriesItsOwnBillAndTheCouponChosenOnIt() {
		server.slow("Mall/GetOneBillNew", r -> "4".equals(r.p("BillID"))); // the first bill's lines come last
		DistrictShoppingCart cart = ShoppingCartTest.cart();
		// Row 1 goes to x4 as in checkout, but checkBox1 is clicked instead of one row's box, so
		// both shops' rows are checked out: 22.00 + 12.90 = 34.90.
		ShoppingCartTest.row(cart, 1).findViewById(R.id.add).performClick();
		ShoppingCartTest.row(cart, 1).findViewById(R.id.add).performClick();
		cart.findViewById(R.id.checkBox1).performClick();
		cart.findViewById(R.id.tv_commit_order).performClick();
		ActivityDistrictChoosePay pay = launch(ActivityDistrictChoosePay.class, started(ActivityDistrictChoosePay.class));
		ListView rows = (ListView) pay.findViewById(R.id.lv_order);
		waitFor(() -> "34.90".equals(text(pay.getWindow().getDecorView(), R.id.tv_price)) && rows.getAdapter() != null
				&& rows.getAdapter().getCount() == 2);
		// Laying out the list creates both row views; the first row it returns is not needed here.
		order(pay);
		String[] bills = new String[2];
		// Each row's coupon button starts the coupon screen with that row's billid, and the server
		// must hold that bill for the shop the row names. This shows that rows match bills by shop
		// even though the first bill's lines arrive last.
		for (int i = 0; i < 2; i++) {
			rows.getChildAt(i).findViewById(R.id.ll_choose_coupon).performClick();
			bills[i] = shadowOf(pay).getNextStartedActivityForResult().intent.getStringExtra("billid");
			String shop = text(rows.getChildAt(i), R.id.tv_shop_name);
			assertNotNull(shop + " " + bills[i], server.db().find("mallbills", "BillID", bills[i], "CompanyName", shop));
		}
		chooseCoupon(pay, 0); // 满20减5 on the first row
		PayTask.acceptNextPaymentForTests();
		pay(pay, R.id.ll_alipay_pay);
		waitFor(() -> "100".equals(server.db().find("coupons", "Autoid", "1").get("State").getAsString()));
		// The coupon chosen on the first row must be recorded against that row's bill.
		assertEquals(bills[0], server.db().find("coupons", "Autoid", "1").get("BillID").getAsString());
	}

	@Test
	public void aWeChatPaymentTheStandInAcceptsIsUploaded() {
		ActivityDistrictChoosePay pay = checkout();
		// Makes the next WeChat payment succeed; the looper is then moved on three seconds so the
		// result comes back.
		WXAPIFactory.acceptNextPaymentForTests();
		pay(pay, R.id.ll_wechat_pay);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		toast("支付完成");
		waitFor(() -> "2".equals(bill().get("State").getAsString()));
		// PayType "2" marks the WeChat payment, and the full 22.00 is recorded as paid.
		assertEquals("2", bill().get("PayType").getAsString());
		assertEquals("22.00", bill().get("PayAtm").getAsString());
	}
}
