/*
 * Drives the owner's unpaid bills through the pay screen and checks the server's bill states
 * afterwards. payScreen opens a bill's detail, which must carry the payment title, taps pay and
 * launches the screen that follows. Each payment SDK refuses unless its acceptNextPaymentForTests
 * was called before the tap, so the tests can check a failure, a booked payment, a late-fee
 * payment, and a payment the server refuses and records for refund.
 */
package com.example.intelligenceUptownBase.communityservices.bill;

import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillChoosePay;
import com.example.intelligenceUptownBase.communityservices.bill.activity.DetailInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.example.intelligenceUptownBase.communityservices.bill.BillActivityTest.bills;
import static com.example.intelligenceUptownBase.communityservices.bill.BillActivityTest.loaded;
import static com.example.intelligenceUptownBase.communityservices.bill.BillActivityTest.open;
import static com.example.intelligenceUptownBase.communityservices.bill.BillActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class BillChoosePayTest extends AppCase {

	/** The owner's pay screen for row `row` of the unpaid bills, opened through the bill's detail. */
	private static BillChoosePay payScreen(ActivityController<BillActivity> bills, int row) {
		DetailInfo detail = open(bills.get(), R.id.lv_bill, row, DetailInfo.class);
		// The payment title only appears on an unpaid bill that can be paid online, so this also
		// confirms the chosen row is payable.
		assertEquals("账单缴费", ((TextView) detail.findViewById(R.id.title_title)).getText().toString());
		detail.findViewById(R.id.tv_pay).performClick();
		return launch(BillChoosePay.class, nextStarted());
	}

	private String state(String table, String billId) {
		// The bill's row in the given server table; the tests treat "0" as unpaid and "100" as
		// paid.
		return server.db().find(table, "BillID", billId).get("State").getAsString();
	}

	private static void toast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void finished(final BillChoosePay pay) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pay screen finishing marks the end of a successful payment flow.
				return pay.isFinishing();
			}
		});
	}

	@Test
	public void bothWaysOfPayingAreRefusedAndTheBillStaysUnpaid() {
		BillChoosePay pay = payScreen(bills("13800000002", "222222", 3), 0);
		assertEquals("250.40元", ((TextView) pay.findViewById(R.id.tv_all_price)).getText().toString());
		ListView lv = (ListView) pay.findViewById(R.id.lv_bill);
		assertEquals("2026-09 物业账单", text(lv, 0, R.id.tv_shop_name));
		ListView items = (ListView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.lv_good);
		assertEquals("水费", text(items, 1, R.id.tv_good_name));
		assertEquals("¥50.40", text(items, 1, R.id.tv_price));
		// The first tap uses the default choice, before the WeChat button is chosen; with no
		// acceptance armed, it fails.
		pay.findViewById(R.id.tv_pay).performClick();
		toast("支付失败");
		pay.findViewById(R.id.rb_wechat).performClick();
		pay.findViewById(R.id.tv_pay).performClick();
		toast("取消支付");
		// settle lets pending work finish before the store is read, so a late booking would still
		// show.
		settle();
		assertEquals("0", state("charges", "2"));
		// No payment record may exist after two refusals.
		assertEquals(0, server.db().rows("chargepays").size());
	}

	@Test
	public void aPaymentTheStandInAcceptsMarksTheBillPaid() {
		ActivityController<BillActivity> bills = bills("13800000002", "222222", 3);
		BillChoosePay pay = payScreen(bills, 0);
		// Armed before the tap so this one payment is accepted.
		PayTask.acceptNextPaymentForTests();
		pay.findViewById(R.id.tv_pay).performClick();
		finished(pay);
		assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
		assertEquals("100", state("charges", "2"));
		// Only bill 2, the paid row, changes; bill 3 is still unpaid.
		assertEquals("0", state("charges", "3"));
		// Pausing and resuming makes the bill screen load again; 3 unpaid rows minus the paid one
		// leaves 2.
		bills.pause().resume();
		loaded(bills.get(), 2);
		bills.get().findViewById(R.id.tv_paid).performClick();
		ListView list = (ListView) bills.get().findViewById(R.id.lv_bill);
		assertEquals(2, list.getCount());
		assertEquals("09", text(list, 1, R.id.month));
		// The paid month joins the paid tab in row 1, after the month paid before.
		assertEquals("已缴费", text(list, 1, R.id.unpay));
	}

	@Test
	public void aLateFeeIsBookedAsALateFee() {
		BillChoosePay pay = payScreen(bills("13800000002", "222222", 3), 2);
		assertEquals("2026-09 滞纳金", text((ListView) pay.findViewById(R.id.lv_bill), 0, R.id.tv_shop_name));
		pay.findViewById(R.id.rb_wechat).performClick();
		// Armed on the WeChat factory because this payment goes through the WeChat choice.
		WXAPIFactory.acceptNextPaymentForTests();
		pay.findViewById(R.id.tv_pay).performClick();
		finished(pay);
		assertEquals("100", state("latefees", "1"));
		assertEquals("100", state("charges", "1"));
		assertEquals("0", state("charges", "2"));
		// The payment record names the late-fee table as the one it settled.
		assertEquals("latefees", server.db().rows("chargepays").get(0).get("Table").getAsString());
	}

	@Test
	public void aPaymentTheServerCannotBookIsRolledBack() {
		BillChoosePay pay = payScreen(bills("13800000002", "222222", 3), 1);
		// Marked paid in the store after the pay screen opened, so the server refuses to book the
		// payment that follows.
		server.db().find("charges", "BillID", "3").addProperty("State", "100"); // paid meanwhile at the office
		PayTask.acceptNextPaymentForTests();
		pay.findViewById(R.id.tv_pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.db().find("rollbacks", "BillID", "3") != null;
			}
		});
		// The rollback record keeps the full amount taken, the 350.00 of row 1.
		assertEquals("350.00", server.db().find("rollbacks", "BillID", "3").get("Atm").getAsString());
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
		assertNotNull(msg);
		assertEquals("该账单已缴费，本次支付将退回", msg.getText().toString());
		// A refused booking leaves no payment record.
		assertEquals(0, server.db().rows("chargepays").size());
	}
}
