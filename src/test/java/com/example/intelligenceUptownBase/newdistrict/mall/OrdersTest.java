/*
 * Tests the mall's order list as the owner, with three seeded orders in different states. It
 * covers listing them, filtering by state, and showing one order's lines in a dialog. It also
 * covers paying an unpaid order again, confirming receipt of a delivered order and deleting a
 * received one. Every test starts from orders(), which opens the screen from the mall tab and
 * waits until all three orders are listed.
 */
package com.example.intelligenceUptownBase.newdistrict.mall;

import android.view.View;
import android.widget.ListView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.newdistrict.activity.ActivityDistrictChoosePay;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictOrderActivity;

import org.junit.Test;

import static com.example.intelligenceUptownBase.newdistrict.MoreGoodsActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class OrdersTest extends Mall {

	/** The owner's orders as the mall tab opens them: MALL000003 unpaid, 000002 on its way, 000001 received. */
	static DistrictOrderActivity orders() {
		mallTab(owner()).findViewById(R.id.ll_disttrict_all_order).performClick();
		// Launches the orders screen from the very intent the mall tab started, so its extras are
		// the tab's own.
		DistrictOrderActivity orders = launch(DistrictOrderActivity.class, started(DistrictOrderActivity.class));
		waitFor(() -> list(orders).getAdapter().getCount() == 3);
		return orders;
	}

	static ListView list(DistrictOrderActivity orders) {
		return (ListView) orders.findViewById(R.id.lv_order);
	}

	/**
	 * Builds the row from the adapter with no recycled view, so it reflects the current data after
	 * each reload.
	 */
	static View row(DistrictOrderActivity orders, int row) {
		return list(orders).getAdapter().getView(row, null, list(orders));
	}

	@Test
	public void ordersAreListedByStateAndOneOpensItsLines() {
		DistrictOrderActivity orders = orders();
		assertEquals("订单号：MALL000003", text(row(orders, 0), R.id.tv_bill_no));
		assertEquals("¥48.00", text(row(orders, 0), R.id.tv_bill_atm));
		assertEquals("待收货", text(row(orders, 1), R.id.tv_bill_state));
		assertEquals("¥15.60", text(row(orders, 2), R.id.tv_bill_atm));
		// The to-receive filter leaves only the order on its way.
		orders.findViewById(R.id.tv_to_receive).performClick();
		waitFor(() -> list(orders).getAdapter().getCount() == 1);
		assertEquals("订单号：MALL000002", text(row(orders, 0), R.id.tv_bill_no));
		orders.findViewById(R.id.tv_unpaid).performClick();
		// Waits on the state text as well as the count, because the previous filter also showed
		// exactly one row.
		waitFor(() -> list(orders).getAdapter().getCount() == 1 && text(row(orders, 0), R.id.tv_bill_state).equals("待付款"));
		tap(list(orders), 0);
		// Tapping the order shows its lines and total: 35.00 + 2 x 6.50 = 48.00.
		assertEquals("坚果  ¥35.00 x1\n薯片  ¥6.50 x2\n合计：¥48.00", dialog());
	}

	@Test
	public void anUnpaidOrderIsPaidAgainThroughTheCheckout() {
		DistrictOrderActivity orders = orders();
		row(orders, 0).findViewById(R.id.tv_action).performClick();
		ActivityDistrictChoosePay pay = launch(ActivityDistrictChoosePay.class, started(ActivityDistrictChoosePay.class));
		// The checkout receives the unpaid order's bill id, 3, as a one-element array.
		assertArrayEquals(new String[] { "3" }, pay.getIntent().getExtras().getStringArray("billID"));
		waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_price).equals("48.00"));
	}

	@Test
	public void aDeliveredOrderIsConfirmedAndAReceivedOneDeleted() {
		DistrictOrderActivity orders = orders();
		// Row 1 is the order on its way; its action button confirms receipt, and the row then
		// reads as finished.
		row(orders, 1).findViewById(R.id.tv_action).performClick();
		toast("已确认收货");
		waitFor(() -> text(row(orders, 1), R.id.tv_bill_state).equals("已完成"));
		// Row 2 is the received order; deleting it asks first.
		row(orders, 2).findViewById(R.id.ll_delete).performClick();
		assertEquals("是否删除该订单？", dialog());
		tapDialog(R.id.btn_yes);
		toast("删除成功");
		waitFor(() -> list(orders).getAdapter().getCount() == 2);
		// After the delete, the server no longer has a bill with id 1.
		assertNull(server.db().find("mallbills", "BillID", "1"));
	}
}
