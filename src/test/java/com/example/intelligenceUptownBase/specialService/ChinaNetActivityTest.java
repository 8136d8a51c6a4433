/*
 * Orders a broadband product as the owner and checks that it can be ordered only once. Once both
 * lists have adapters, the goods list must hold three products and the no-order hint must show.
 * Ordering the first product asks a confirmation that names it. After that, the orders list gains
 * that one row and the server stores an order for UserID 2 with ItemID 1. A second order of the
 * same product must only raise an already-ordered toast, leaving a single dianxinorders row.
 */
package com.example.intelligenceUptownBase.specialService;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.specialService.chinanet.activity.ChinaNetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChinaNetActivityTest extends AppCase {

	/** Taps the first product and confirms; gives the question asked. */
	private static String orderFirst(ChinaNetActivity screen) {
		((ListView) screen.findViewById(R.id.lv_goods)).performItemClick(null, 0, 0);
		String question = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		return question;
	}

	@Test
	public void aProductIsOrderedOnceAndShowsInMyOrders() {
		Residents.owner();
		final ChinaNetActivity screen = launch(ChinaNetActivity.class, new Intent());
		final ListView goods = (ListView) screen.findViewById(R.id.lv_goods);
		final ListView orders = (ListView) screen.findViewById(R.id.lv_orders);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getAdapter() != null && orders.getAdapter() != null;
			}
		});
		assertEquals(3, goods.getCount());
		assertTrue(screen.findViewById(R.id.tv_no_order).isShown());
		assertEquals("确定订购“光纤宽带100M”吗？", orderFirst(screen));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getCount() == 1;
			}
		});
		assertEquals("光纤宽带100M", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_text1)).getText().toString());
		assertEquals("1", server.db().find("dianxinorders", "UserID", "2").get("ItemID").getAsString());
		orderFirst(screen);
		// This waits on the toast and not on the order count, because the count is already 1 and
		// would not show whether the second request had been answered.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您已订购该产品，请等待工作人员联系".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, server.db().rows("dianxinorders").size());
	}
}
