/*
 * Drives the coupon screens as the seeded owner. The first test reads the state stamp on each row
 * of the coupon list and opens one row's detail. The second feeds the mall tab's scan button the
 * same scanned code twice: the server grants the coupon the first time, refuses it the second time
 * and stores it only once. Both tests start from owner(), so the owner is logged in before any
 * screen asks the server.
 */
package com.example.intelligenceUptownBase.newdistrict.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.homepage.mine.CouponDetail;
import com.example.intelligenceUptownBase.homepage.mine.MyCoupon;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static com.example.intelligenceUptownBase.newdistrict.MoreGoodsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CouponTest extends Mall {

	/**
	 * Builds the row from the adapter with no recycled view, so it reflects the adapter's data
	 * whatever the list has laid out.
	 */
	private static View row(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	/**
	 * Gives 0 when the stamp is hidden, otherwise the drawable resource it was created from, so a
	 * row with no state compares against 0 rather than a resource id.
	 */
	private static int stamp(ListView list, int row) {
		ImageView stamp = (ImageView) row(list, row).findViewById(R.id.iv_state);
		return stamp.getVisibility() != View.VISIBLE ? 0 : shadowOf(stamp.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void myCouponsShowTheirStatesAndOneOpensItsDetail() {
		owner();
		MyCoupon coupons = launch(MyCoupon.class, new Intent());
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
		// The list fills when the server replies; four rows are the owner's seeded coupons.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals(0, stamp(list, 0));
		assertEquals(R.drawable.coupons_used, stamp(list, 2));
		assertEquals(R.drawable.coupons_outofdate, stamp(list, 3));
		// Row 3 carries the out-of-date stamp, so its detail must show the matching state text.
		tap(list, 3);
		CouponDetail detail = launch(CouponDetail.class, started(CouponDetail.class));
		View screen = detail.getWindow().getDecorView();
		assertEquals("新春满30减8元", text(screen, R.id.tv_content));
		assertEquals("2016-02-29", text(screen, R.id.tv_date));
		assertEquals("已过期", text(screen, R.id.tv_state));
	}

	@Test
	public void aScannedCouponCodeIsTakenOnceAndTheGoodsStay() {
		TabHostMainActivity tabs = owner();
		View tab = mallTab(tabs);
		// One round per expected reply: the same code grants on the first scan and is refused on
		// the second.
		for (String answer : new String[] { "领取成功：扫码立减3元", "您已领取过该优惠券" }) {
			tab.findViewById(R.id.public_tab_right).performClick();
			// The scan button starts the capture screen for a result, which the test answers
			// itself instead of scanning.
			ShadowActivity.IntentForResult scan = shadowOf(tabs).getNextStartedActivityForResult();
			assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
			// Returns RESULT_OK with the scanned text in the "result" extra, as the capture screen
			// would.
			shadowOf(tabs).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "UPTOWN-COUPON-3"));
			assertEquals(answer, dialog());
			// Dismisses the reply so the next round starts again from the tab.
			tapDialog(R.id.btn_yes);
		}
		// Both scans together leave exactly one coupon row for user 2 with this code.
		assertEquals(1, server.db().where("coupons", "UserID", "2", "Code", "UPTOWN-COUPON-3").size());
		View again = mallTab(launch(TabHostMainActivity.class, new Intent())); // the next start reads the goods cached
		assertEquals(3, ((ListView) again.findViewById(R.id.lv_district_main)).getAdapter().getCount());
	}
}
