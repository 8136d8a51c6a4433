/*
 * Logs in an owner before each test and works the delivery address screens against the test
 * server. The choose screen lists addresses and marks the default; the manage screen opens the
 * edit screen for a row or for a new address; the edit screen saves, checks the phone, picks the
 * area through the province picker, or deletes after a dialog. Results between screens are passed
 * by hand with receiveResult, using the Intent recorded when each screen was started. Each outcome
 * is checked in the server's addresses table through address.
 */
package com.example.intelligenceUptownBase.newdistrict.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChooseProvinceActivity;
import com.example.intelligenceUptownBase.login.LoginActivityTest;
import com.example.intelligenceUptownBase.newdistrict.delivery.activity.DeliveryAddressChooseActivity;
import com.example.intelligenceUptownBase.newdistrict.delivery.activity.DeliveryAddressEditActivity;
import com.example.intelligenceUptownBase.newdistrict.delivery.activity.DeliveryAddressManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.intelligenceUptownBase.changeCommunity.ChangeCommunityActivityTest.pick;
import static com.example.intelligenceUptownBase.newdistrict.DistrictShopDetailTest.text;
import static com.example.intelligenceUptownBase.newdistrict.MoreGoodsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryAddressTest extends AppCase {

	@Before
	public void logInTheOwner() {
		// Every address request needs a logged-in user; nextStarted takes the Intent that login
		// started, so it is not mistaken for one a test starts.
		LoginActivityTest.login("13800000002", "222222");
		nextStarted();
	}

	private String address(String autoid, String key) {
		// Throws if no row has that autoid or the row lacks the key; one test relies on this to
		// prove that a row still exists.
		return server.db().find("addresses", "autoid", autoid).get(key).getAsString();
	}

	private static ListView addresses(Activity screen, int count) {
		ListView list = (ListView) screen.findViewById(R.id.lv_address);
		// The adapter may be null before the first reply arrives, so it is checked before the
		// count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** The Intent that opened the last edit screen. */
	private Intent opened;

	/** The edit screen the manage screen opens for the tapped row, or for "新增" when row < 0, with the data shown. */
	private DeliveryAddressEditActivity edit(DeliveryAddressManageActivity manage, int row) {
		// A negative row presses the title bar's right button instead of a list row; for a real
		// row, the list must first hold its two addresses.
		if (row < 0)
			manage.findViewById(R.id.lin_right).performClick();
		else
			tap(addresses(manage, 2), row);
		// The edit screen is started for a result, so it is read from the for-result record rather
		// than through nextStarted.
		opened = shadowOf(manage).getNextStartedActivityForResult().intent;
		DeliveryAddressEditActivity edit = launch(DeliveryAddressEditActivity.class, opened);
		// Once loaded, an existing address fills the phone field, so waiting on it means the form
		// holds the server's data; a new address has nothing to wait for.
		if (row >= 0)
			waitFor(() -> ((EditText) edit.findViewById(R.id.et_tel)).getText().length() > 0);
		return edit;
	}

	private static void waitForTitle(Activity picker, String title) {
		// The picker reuses one screen for province, city and district, so its title changes at
		// each level; waiting on it keeps a pick from landing on the previous level's list.
		waitFor(() -> title.equals(text(picker.getWindow().getDecorView(), R.id.title_title)));
	}

	@Test
	public void theListMarksTheDefaultAndAnotherCanBePicked() {
		DeliveryAddressChooseActivity choose = launch(DeliveryAddressChooseActivity.class, new Intent());
		ListView list = addresses(choose, 2);
		// Only the first row, the default, shows the default mark.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_default).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_default).getVisibility());
		tap(list, 1);
		// Picking a row finishes the chooser with RESULT_OK and moves the default on the server,
		// so address 2 gets isdefault "1" and address 1 gets "0".
		waitFor(() -> choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("1", address("2", "isdefault"));
		assertEquals("0", address("1", "isdefault"));
	}

	@Test
	public void anAddressIsAddedWithTheAreaPickerAndAGoodPhone() {
		DeliveryAddressChooseActivity choose = launch(DeliveryAddressChooseActivity.class, new Intent());
		choose.findViewById(R.id.btn_address_manage).performClick();
		DeliveryAddressManageActivity manage = launch(DeliveryAddressManageActivity.class,
				shadowOf(choose).getNextStartedActivityForResult().intent);
		DeliveryAddressEditActivity edit = edit(manage, -1);
		((EditText) edit.findViewById(R.id.et_name)).setText("王小明");
		((EditText) edit.findViewById(R.id.et_tel)).setText("1380000");
		((EditText) edit.findViewById(R.id.et_address)).setText("福田路1号");
		edit.findViewById(R.id.tv_save).performClick();
		// A seven-digit number fails the phone check, and the save is refused with a toast.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.ll_area).performClick();
		Intent area = shadowOf(edit).getNextStartedActivityForResult().intent;
		ChooseProvinceActivity picker = launch(ChooseProvinceActivity.class, area);
		// Picks the first province, then the first city, then the second district. The picker's
		// result Intent is then handed to the edit screen by hand, and the area text joins the
		// three names.
		pick(picker, 0);
		waitForTitle(picker, "选择城市");
		pick(picker, 0);
		waitForTitle(picker, "选择区县");
		pick(picker, 1);
		shadowOf(edit).receiveResult(area, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("广东省深圳市福田区", text(edit.getWindow().getDecorView(), R.id.tv_area));
		((EditText) edit.findViewById(R.id.et_tel)).setText("13900000001");
		edit.findViewById(R.id.tv_save).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new address gets autoid 3, stores only the district in areaname, is not the default,
		// and has userid 2.
		assertEquals("福田区", address("3", "areaname"));
		assertEquals("0", address("3", "isdefault"));
		assertEquals("2", address("3", "userid"));
		// The manage screen reloads on RESULT_OK and then lists all three addresses.
		shadowOf(manage).receiveResult(opened, Activity.RESULT_OK, null);
		addresses(manage, 3);
	}

	@Test
	public void anAddressIsEditedAndKeepsItsDefaultMark() {
		DeliveryAddressManageActivity manage = launch(DeliveryAddressManageActivity.class, new Intent());
		DeliveryAddressEditActivity edit = edit(manage, 0);
		assertEquals("广东省深圳市南山区", text(edit.getWindow().getDecorView(), R.id.tv_area));
		((EditText) edit.findViewById(R.id.et_name)).setText("李先生");
		// Saving after changing only the name leaves isdefault at "1".
		edit.findViewById(R.id.tv_save).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李先生", address("1", "name"));
		assertEquals("1", address("1", "isdefault"));
	}

	@Test
	public void anAddressIsDeletedAfterConfirming() {
		DeliveryAddressEditActivity edit = edit(launch(DeliveryAddressManageActivity.class, new Intent()), 1);
		// Deleting a non-default address asks first, and confirming removes row 2 from the server.
		edit.findViewById(R.id.ll_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该地址?", ((TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString());
		confirm.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.db().find("addresses", "autoid", "2"));
	}

	@Test
	public void theDefaultAddressCannotBeDeleted() {
		DeliveryAddressEditActivity edit = edit(launch(DeliveryAddressManageActivity.class, new Intent()), 0);
		edit.findViewById(R.id.ll_delete).performClick();
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertEquals("默认地址不可删除,建议修改", ((TextView) refusal.findViewById(R.id.tv_dialog_msg)).getText().toString());
		// settle lets any request finish. Reading the name then passes only if row 1 still exists,
		// because address throws on a missing row.
		settle();
		assertEquals("李业主", address("1", "name"));
	}

	@Test
	public void addressesGoneFromTheServerLeaveNoRowsOnReturn() {
		DeliveryAddressChooseActivity choose = launch(DeliveryAddressChooseActivity.class, new Intent());
		ListView chosen = addresses(choose, 2);
		choose.findViewById(R.id.btn_address_manage).performClick();
		Intent toManage = shadowOf(choose).getNextStartedActivityForResult().intent;
		DeliveryAddressManageActivity manage = launch(DeliveryAddressManageActivity.class, toManage);
		ListView managed = (ListView) manage.findViewById(R.id.lv_address);
		edit(manage, 1).findViewById(R.id.lin_left).performClick();
		server.db().rows("addresses").clear(); // removed elsewhere meanwhile
		// The manage screen reloads even when the edit screen comes back cancelled, and the reload
		// shows no rows.
		shadowOf(manage).receiveResult(opened, Activity.RESULT_CANCELED, null);
		// Hiding progressDialog marks the end of the reload, so the count is checked only after
		// the reply.
		waitFor(() -> !manage.progressDialog.isShowing());
		assertEquals(0, managed.getCount());
		manage.findViewById(R.id.lin_left).performClick();
		// Returning to the chooser with RESULT_OK reloads it too, and it is left empty as well.
		shadowOf(choose).receiveResult(toManage, Activity.RESULT_OK, null);
		waitFor(() -> !choose.progressDialog.isShowing());
		assertEquals(0, chosen.getCount());
	}
}
