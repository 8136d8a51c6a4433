/*
 * Exercises the house list and the area picker by driving their screens. The public pick helper
 * finds the activity's list, waits until it has rows, then taps one; the other files reuse it to
 * choose a house after login. Every test begins through a login: ownersHouses logs the owner in
 * and launches whatever activity the login started next, and the tests then rely on that saved
 * house id. Dialog-driven choices go through pickInDialog, which must run once per dialog, in the
 * order the screen opens them.
 */
package com.example.intelligenceUptownBase.changeCommunity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChooseProvinceActivity;
import com.example.intelligenceUptownBase.login.LoginActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChangeCommunityActivityTest extends AppCase {

	/** Waits for the activity's list to fill and taps row index. */
	public static void pick(Activity activity, int index) {
		// The area picker keeps its rows in lv_area; every other screen passed here is expected to
		// use lv_house, so a screen with neither would give a null list.
		final ListView list = (ListView) activity.findViewById(activity instanceof ChooseProvinceActivity ? R.id.lv_area : R.id.lv_house);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		// The row view is built straight from the adapter and the index is used as both position
		// and id, which assumes the list has no header rows ahead of the data.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
	}

	/** The owner, logged in from the start, on the house list the login opens. */
	private ChangeCommunityActivity ownersHouses() {
		LoginActivityTest.login("13800000002", "222222");
		// The login must have started the house list, since that started Intent is launched as is.
		return launch(ChangeCommunityActivity.class, nextStarted());
	}

	@Test
	public void switchingHouseUpdatesTheSavedUser() {
		ChangeCommunityActivity houses = ownersHouses();
		pick(houses, 0);
		nextStarted();
		// Picking a house starts another screen; nextStarted consumes that Intent so the next
		// check sees a fresh start.
		String first = MyApplication.getApplication().getHouseId(houses);
		// The TAG extra opens the house list the way the home page does, for a second switch.
		houses = launch(ChangeCommunityActivity.class, new Intent().putExtra("TAG", "ActivityHomePage"));
		pick(houses, 1);
		nextStarted();
		assertNotEquals(first, MyApplication.getApplication().getHouseId(houses));
		// The stored user's house id must follow the switch, not just the id the application
		// reports.
		assertEquals(MyApplication.getApplication().getHouseId(houses), MyApplication.user.getHouseID());
	}

	/** Picks item index of the list dialog the screen shows next. */
	private static void pickInDialog(final int index) {
		// An anonymous Callable can only capture effectively final locals, so the found dialog is
		// passed out through a one-slot array.
		final android.app.AlertDialog[] shown = new android.app.AlertDialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.app.AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
				// A dismissed dialog fails this test, so a dialog closed by an earlier call is
				// never picked twice.
				if (latest == null || !latest.isShowing())
					return false;
				shown[0] = latest;
				return true;
			}
		});
		// Dismissing first leaves isShowing false, so the next pickInDialog call waits for the
		// next dialog instead of returning this one.
		shown[0].dismiss();
		shadowOf(shown[0]).clickOnItem(index);
	}

	@Test
	public void addingAHouseNeedsItsOwnersPhone() {
		final ChangeCommunityActivity houses = ownersHouses();
		pick(houses, 0);
		houses.findViewById(R.id.tv_choose_house).performClick();
		Intent picker = shadowOf(houses).getNextStartedActivityForResult().intent;
		assertEquals(ChooseProvinceActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's reply carries the county id and its joined name, as the picker test below
		// checks it builds.
		shadowOf(houses).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("countryID", "1")
				.putExtra("allchoosename", "广东省深圳市南山区"));
		pickInDialog(0); // 阳光花园
		pickInDialog(0); // 1栋
		pickInDialog(1); // 102, whose owner is another person
		EditText phone = (EditText) houses.findViewById(R.id.et_owner_phone);
		// The phone of the logged-in account is the wrong owner for this house, so the add must be
		// refused with a toast.
		phone.setText("13800000002");
		houses.findViewById(R.id.btn_add_house).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "业主手机号不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		phone.setText("13800000003");
		houses.findViewById(R.id.btn_add_house).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three rows means exactly one house joined the owner's list; the success toast is
				// checked only after that.
				return ((ListView) houses.findViewById(R.id.lv_house)).getCount() == 3;
			}
		});
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAreaPickerReturnsProvinceCityAndCounty() {
		ChooseProvinceActivity picker = launch(ChooseProvinceActivity.class, new Intent());
		pick(picker, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The title changing to the city prompt shows the first tap moved from provinces
				// to cities.
				return "选择城市".equals(((android.widget.TextView) picker.findViewById(R.id.title_title)).getText().toString());
			}
		});
		pick(picker, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "选择区县".equals(((android.widget.TextView) picker.findViewById(R.id.title_title)).getText().toString());
			}
		});
		pick(picker, 0);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The joined name must equal province, city and county names concatenated in that order,
		// with no separator.
		assertEquals(result.getStringExtra("provinceName") + result.getStringExtra("cityName") + result.getStringExtra("countryName"),
				result.getStringExtra("allchoosename"));
	}
}
