/*
 * Checks the bill list and bill details, and holds helpers the payment tests reuse. bills logs in,
 * handles the house list when the login opens it, builds the bill screen fully, and waits until it
 * is loaded; loaded is also called after a reload. text reads one TextView from an adapter row,
 * and open taps a row and launches the screen it started. The tests compare the unpaid list, the
 * paid tab, and the detail screen for paid, late-fee and blocked bills against the seeded data.
 */
package com.example.intelligenceUptownBase.communityservices.bill;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.ChangeCommunityActivityTest;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.communityservices.bill.activity.DetailInfo;
import com.example.intelligenceUptownBase.login.LoginActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class BillActivityTest extends AppCase {

	/** Logs in (the owner picks house "1") and opens the bills as the home and services tiles do. */
	static ActivityController<BillActivity> bills(String tel, String password, int rows) {
		LoginActivityTest.login(tel, password);
		Intent next = nextStarted();
		// Only a login that lands on the house list (the owner's) needs a house picked; the public
		// user goes straight on.
		if (next.getComponent().getClassName().equals(ChangeCommunityActivity.class.getName())) {
			ChangeCommunityActivityTest.pick(launch(ChangeCommunityActivity.class, next), 0);
			// Drops the Intent the house pick started so it can't be mistaken later for the one
			// the bill screen starts.
			nextStarted();
		}
		// setup runs create, start and resume, so the screen's requests go out before loaded
		// begins waiting.
		ActivityController<BillActivity> bills = Robolectric.buildActivity(BillActivity.class, new Intent()).setup();
		loaded(bills.get(), rows);
		return bills;
	}

	/** Waits until all four replies are in (the loading dialog closes) and the list has rows. */
	static void loaded(Activity bills, final int rows) {
		final ListView list = (ListView) bills.findViewById(R.id.lv_bill);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: the row count alone could match while replies are
				// still coming in, as the loading dialog shows.
				return list.getCount() == rows && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	static String text(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter rather than reading a child on screen, so it
		// works even when the list was never laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps a row of the screen's list and opens the screen it starts. */
	static <T extends Activity> T open(Activity screen, int listId, int row, Class<T> next) {
		ListView list = (ListView) screen.findViewById(listId);
		// Position and id are both the row, and the started screen is taken from the next started
		// Intent.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return launch(next, nextStarted());
	}

	@Test
	public void theBillsShowUnpaidAndPaidMonths() {
		BillActivity bills = bills("13800000002", "222222", 3).get();
		ListView list = (ListView) bills.findViewById(R.id.lv_bill);
		assertEquals("09", text(list, 0, R.id.month));
		assertEquals("/2026", text(list, 0, R.id.year));
		assertEquals("250.40", text(list, 0, R.id.pay));
		// Row 0 is the newest unpaid month; row 2 is a late-fee row, marked by its status text.
		assertEquals("未缴费", text(list, 0, R.id.unpay));
		assertEquals("350.00", text(list, 1, R.id.pay));
		assertEquals("滞纳金", text(list, 2, R.id.unpay));
		// The paid tab refills the same ListView, so the list reference from above still reads it.
		bills.findViewById(R.id.tv_paid).performClick();
		assertEquals(1, list.getCount());
		assertEquals("08", text(list, 0, R.id.month));
		assertEquals("242.00", text(list, 0, R.id.pay));
		assertEquals("已缴费", text(list, 0, R.id.unpay));
	}

	@Test
	public void aPaidBillsDetailShowsItsItemsAndTotal() {
		BillActivity bills = bills("13800000002", "222222", 3).get();
		bills.findViewById(R.id.tv_paid).performClick();
		DetailInfo detail = open(bills, R.id.lv_bill, 0, DetailInfo.class);
		assertEquals("账单详情", ((TextView) detail.findViewById(R.id.title_title)).getText().toString());
		assertEquals("2026-08", ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
		// tv_price reads zero on a paid bill while the full total moves to tv_all_price.
		assertEquals("0.00元", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("总费用：242.00元", ((TextView) detail.findViewById(R.id.tv_all_price)).getText().toString());
		// A paid bill hides the pay bar.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_pay).getVisibility());
		ListView items = (ListView) detail.findViewById(R.id.listView);
		assertEquals(2, items.getCount());
		assertEquals("物业费", text(items, 0, R.id.chargename));
		assertEquals("2.50元", text(items, 0, R.id.price));
		// Unit price times quantity gives the row total: 2.50 × 80 = 200.00.
		assertEquals(" × 80", text(items, 0, R.id.number));
		assertEquals("200.00元", text(items, 0, R.id.allpaid));
	}

	@Test
	public void aLateFeeShowsNoUnitPrice() {
		BillActivity bills = bills("13800000002", "222222", 3).get();
		DetailInfo detail = open(bills, R.id.lv_bill, 2, DetailInfo.class);
		ListView items = (ListView) detail.findViewById(R.id.listView);
		assertEquals("滞纳金", text(items, 0, R.id.chargename));
		// A late-fee item has an empty unit-price field and shows only its amount.
		assertEquals("", text(items, 0, R.id.price));
		assertEquals("3.76元", text(items, 0, R.id.allpaid));
	}

	@Test
	public void aHouseOwingTooManyMonthsCannotPayOnline() {
		// Lowering MaxUnpaid to 2 while the owner has 3 unpaid rows blocks online payment: the
		// detail keeps the plain title and hides the pay bar.
		server.db().find("chargerules", "CommunityID", "1").addProperty("MaxUnpaid", "2");
		BillActivity bills = bills("13800000002", "222222", 3).get();
		DetailInfo detail = open(bills, R.id.lv_bill, 0, DetailInfo.class);
		assertEquals("账单详情", ((TextView) detail.findViewById(R.id.title_title)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_pay).getVisibility());
		assertEquals("总费用：250.40元", ((TextView) detail.findViewById(R.id.tv_all_price)).getText().toString());
	}

	@Test
	public void aPublicUserWhoPaysIsOfferedToAddAHouse() {
		// The public user has a single bill row, and no house step runs in bills.
		BillActivity bills = bills("13800000001", "111111", 1).get();
		DetailInfo detail = open(bills, R.id.lv_bill, 0, DetailInfo.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_pay).getVisibility());
		detail.findViewById(R.id.tv_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		Intent next = nextStarted();
		assertEquals(ChangeCommunityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ActivityService", next.getStringExtra("TAG"));
		// Confirming sends the public user to add a house, opened as from the services tab, with
		// the auto extra set to "1".
		assertEquals("1", next.getStringExtra("auto"));
	}
}
