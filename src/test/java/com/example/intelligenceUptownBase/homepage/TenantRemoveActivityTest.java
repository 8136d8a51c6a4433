/*
 * Covers an owner removing tenants from the tenant list, and a non-owner being turned away. Each
 * removal taps a row's cancel view, checks the confirmation dialog and confirms it. The test then
 * waits for the server's tenants table to change and for the list to refresh. The list is filled
 * from the server's tenants rows for the logged-in owner.
 */
package com.example.intelligenceUptownBase.homepage;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.homepage.tenantremove.activity.TenantRemoveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TenantRemoveActivityTest extends AppCase {

	/**
	 * Waits on laid-out child rows rather than the adapter count, so getChildAt works right after
	 * this returns.
	 */
	private static TenantRemoveActivity tenants(final int count) {
		final TenantRemoveActivity screen = launch(TenantRemoveActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) screen.findViewById(R.id.lv_public)).getChildCount() == count;
			}
		});
		return screen;
	}

	/**
	 * Only the first laid-out row is used, and the dialog must say the expected confirmation
	 * before yes is tapped.
	 */
	private static void removeFirst(TenantRemoveActivity screen) {
		((ListView) screen.findViewById(R.id.lv_public)).getChildAt(0).findViewById(R.id.tv_cancel).performClick();
		assertEquals("是否继续删除此租客", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
	}

	@Test
	public void theOwnerRemovesATenantAfterConfirming() {
		Residents.owner();
		final TenantRemoveActivity screen = tenants(2);
		ListView list = (ListView) screen.findViewById(R.id.lv_public);
		assertEquals("租客：赵租客", ((TextView) list.getChildAt(0).findViewById(R.id.tv_account)).getText().toString());
		assertTrue(list.getChildAt(0).findViewById(R.id.tv_account).isShown());
		assertEquals("13900000011", ((TextView) list.getChildAt(0).findViewById(R.id.tv_share_mobile)).getText().toString());
		removeFirst(screen);
		// The first row, 赵租客, is the tenants row with UserID 11, so the wait ends once the server
		// has deleted it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.db().find("tenants", "UserID", "11") == null;
			}
		});
		// The server reply comes before the list redraws, so the adapter count is checked only
		// after settling.
		settle();
		assertEquals(1, list.getAdapter().getCount());
		// Of house 1's two tenants, only 钱租客 is left.
		assertEquals("钱租客", server.db().find("tenants", "HouseID", "1").get("UserName").getAsString());
	}

	@Test
	public void removingTheLastTenantShowsNone() {
		// Dropping the second tenants row before login leaves the owner with one tenant, so one
		// removal empties the list.
		server.db().rows("tenants").remove(1);
		Residents.owner();
		final TenantRemoveActivity screen = tenants(1);
		removeFirst(screen);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.ll_no_data).isShown();
			}
		});
		assertEquals("暂无租客", ((TextView) screen.findViewById(R.id.tv_no_text)).getText().toString());
	}

	@Test
	public void aNonOwnerIsRefused() {
		Residents.publicUser();
		// The refusal dialog is shown as the screen opens, before any list is loaded.
		TenantRemoveActivity screen = launch(TenantRemoveActivity.class, new Intent());
		assertEquals("您不是业主，无权限操作此功能",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(screen.isFinishing());
		// The list never got an adapter, so no tenant request was made for the non-owner.
		assertNull(((ListView) screen.findViewById(R.id.lv_public)).getAdapter());
	}
}
