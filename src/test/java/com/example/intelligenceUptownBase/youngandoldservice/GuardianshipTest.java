/*
 * Tests the guardianship screens. An owner lists the people they watch over and opens a person's
 * last position on the map, while someone who does not guard that person gets no position. A
 * person adds a guardian by phone, and unknown or own numbers are refused. A guardian is removed
 * through a swipe menu. The static helpers log in, follow the next screen the app starts, read the
 * markers held by the map and drive a swipe with touch events.
 */
package com.example.intelligenceUptownBase.youngandoldservice;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.login.LoginActivityTest;
import com.example.intelligenceUptownBase.monitor.HouseMonitorTest;
import com.example.intelligenceUptownBase.youngandoldservice.activity.AddPeople;
import com.example.intelligenceUptownBase.youngandoldservice.activity.LinkmanList;
import com.example.intelligenceUptownBase.youngandoldservice.activity.MapViewActivity;
import com.example.intelligenceUptownBase.youngandoldservice.activity.MyMonitorActivity;
import com.example.intelligenceUptownBase.youngandoldservice.activity.YoungAndElderIntroduction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GuardianshipTest extends AppCase {

	/**
	 * Takes the screen the login started off with nextStarted(), so that a later open() reads the
	 * screen started by the test's own tap.
	 */
	static void login(String tel, String password) {
		LoginActivityTest.login(tel, password);
		nextStarted();
	}

	/** The markers the map of the screen shows. */
	static List<Object> markers(MapViewActivity screen) {
		// The map's markers field is package-private and has no getter, so it is read by
		// reflection. The list is live, so waiting on its size sees markers added later.
		return ReflectionHelpers.getField(((MapView) screen.findViewById(R.id.bmapView)).getMap(), "markers");
	}

	/** The screen the app starts next, opened as it was started. */
	static <T extends Activity> T open(Class<T> type) {
		// Fails when the next started screen is of another class. It launches that screen with the
		// same intent, so its extras reach it.
		Intent next = nextStarted();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	@Test
	public void aGuardianSeesWhomTheyWatchOverAndTheirLastPosition() {
		Residents.owner();
		LinkmanList screen = launch(LinkmanList.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.repairList);
		HouseMonitorTest.waitForRows(list, 2);
		assertEquals(View.GONE, screen.findViewById(R.id.ll_no_data).getVisibility());
		assertEquals("李小明", HouseMonitorTest.rowText(list, 0, R.id.tv_name));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final MapViewActivity map = open(MapViewActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return markers(map).size() == 1;
			}
		});
		// The expected values are the watched person's stored last position, compared to within a
		// millionth of a degree.
		LatLng at = ReflectionHelpers.getField(markers(map).get(0), "position");
		assertEquals(22.5402, at.latitude, 1e-6);
		assertEquals(113.9346, at.longitude, 1e-6);
	}

	@Test
	public void someoneWhoIsNotTheGuardianSeesNoPosition() {
		login("13800000001", "111111");
		// The map is opened directly for user 11, whom user 1 does not guard, so the screen must
		// show a toast and no marker.
		final MapViewActivity map = launch(MapViewActivity.class, new Intent().putExtra("UserID", "11"));
		HouseMonitorTest.waitForToast("暂时未能获取联系人定位");
		assertTrue(markers(map).isEmpty());
	}

	@Test
	public void aPersonAddsTheirGuardianByPhone() {
		login("13800000011", "333333");
		LinkmanList screen = launch(LinkmanList.class, new Intent());
		settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
		screen.findViewById(R.id.btn_to_add_person).performClick();
		AddPeople add = open(AddPeople.class);
		((EditText) add.findViewById(R.id.et_mobile)).setText("13800000001");
		add.findViewById(R.id.btn_add).performClick();
		HouseMonitorTest.waitForToast("添加成功");
		assertTrue(add.isFinishing());
		// MonitorID holds the guardian's user id and SourceManID the watched person's id: here the
		// guardian is user 1 for user 11.
		assertEquals(1, server.db().where("monitors", "MonitorID", "1", "SourceManID", "11").size());
	}

	@Test
	public void anUnknownPhoneOrOwnPhoneIsNotAdded() {
		login("13800000011", "333333");
		AddPeople add = launch(AddPeople.class, new Intent());
		((EditText) add.findViewById(R.id.et_mobile)).setText("13900000000");
		add.findViewById(R.id.btn_add).performClick();
		HouseMonitorTest.waitForToast("该手机号未注册");
		((EditText) add.findViewById(R.id.et_mobile)).setText("13800000011");
		add.findViewById(R.id.btn_add).performClick();
		HouseMonitorTest.waitForToast("不能添加自己为监护人");
		// The store holds two monitors rows before this test, and neither refused add may change
		// that.
		assertEquals(2, server.db().rows("monitors").size());
	}

	@Test
	public void myGuardianIsRemovedThroughTheSwipeMenu() {
		login("13800000011", "333333");
		YoungAndElderIntroduction intro = launch(YoungAndElderIntroduction.class, new Intent());
		intro.findViewById(R.id.btn_my_guardian).performClick();
		MyMonitorActivity screen = open(MyMonitorActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.slv_public);
		HouseMonitorTest.waitForRows(list, 1);
		assertEquals("李业主", HouseMonitorTest.rowText(list, 0, R.id.tv_name));
		// swipeLeft reads the first child's top and height and the list's width, so the rows must
		// be laid out first.
		settle();
		swipeLeft(list.getChildAt(0), list);
		TextView remove = findText(list.getChildAt(0), "移除该监护人");
		assertEquals(View.VISIBLE, ((View) remove.getParent()).getVisibility());
		remove.performClick();
		HouseMonitorTest.waitForToast("删除成功");
		HouseMonitorTest.waitForRows(list, 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
		assertNull(server.db().find("monitors", "SourceManID", "11"));
	}

	@Test
	public void theIntroductionLeadsToAddingAGuardian() {
		YoungAndElderIntroduction intro = launch(YoungAndElderIntroduction.class, new Intent());
		assertEquals("长幼服务", ((TextView) intro.findViewById(R.id.title_title)).getText().toString());
		intro.findViewById(R.id.btn_add_guardian).performClick();
		open(AddPeople.class);
	}

	/** Drags a finger from the right of the row to its left. */
	static void swipeLeft(View row, ListView list) {
		// The swipe starts 20 px in from the list's right edge, at the row's vertical middle. It
		// moves 60 px left every 10 ms for ten steps and lifts at 120 ms, 600 px left of the
		// start. For example, on a 720-px-wide list the finger goes from x 700 to x 100.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, from = list.getWidth() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, from - 600, y, 0));
	}

	/**
	 * Searches the view tree depth-first for a TextView whose text equals the given string
	 * exactly. It gives the first match in child order, or null when none matches.
	 */
	static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
