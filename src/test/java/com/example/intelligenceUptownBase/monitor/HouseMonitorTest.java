/*
 * Drives the home-security screens: the owner's cameras, binding by scanned code, sharing with a
 * phone, public-area cameras and the sample video. Most paths open the live view through watch,
 * which checks the picture and title and then shuts the view down. Scans are fed back as activity
 * results, and outcomes are checked against the server's cameras and camerashares tables.
 */
package com.example.intelligenceUptownBase.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.login.LoginActivityTest;
import com.example.intelligenceUptownBase.monitor.activity.HouseAddMonitorActivity;
import com.example.intelligenceUptownBase.monitor.activity.HouseMonitorActivity;
import com.example.intelligenceUptownBase.monitor.activity.HouseMonitorMainActivity;
import com.example.intelligenceUptownBase.monitor.activity.PublicAreaMonitorActivity;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseMonitorTest extends Residents {

	/** The home-security entry, as the services tab opens it. */
	static HouseMonitorMainActivity entry() {
		// Launched with an empty intent, as the services tab opens it.
		return launch(HouseMonitorMainActivity.class, new Intent());
	}

	/** My cameras, opened from the entry. */
	static HouseAddMonitorActivity myCameras() {
		entry().findViewById(R.id.ll_my_device).performClick();
		Intent next = nextStarted();
		assertEquals(HouseAddMonitorActivity.class.getName(), next.getComponent().getClassName());
		return launch(HouseAddMonitorActivity.class, next);
	}

	public static void waitForRows(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares the adapter's count, not laid-out children, so rows off screen are
				// counted too.
				return list.getCount() == count;
			}
		});
	}

	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static String rowText(ListView list, int index, int id) {
		// Builds the row fresh from the adapter, so rows that are not laid out can still be read.
		return ((TextView) list.getAdapter().getView(index, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the row, then opens the live view it starts, and waits for the camera's picture. */
	static String watch(ListView list, int index) {
		// The position is used as both position and id, matching how the screens read taps.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		return watch(nextStarted());
	}

	/** Opens the live view, waits for the camera's picture and closes it again: "uid title". */
	static String watch(Intent next) {
		assertEquals(HouseMonitorActivity.class.getName(), next.getComponent().getClassName());
		// Built through a controller rather than launch so the live view can be paused, stopped
		// and destroyed after the check.
		ActivityController<HouseMonitorActivity> controller = Robolectric.buildActivity(HouseMonitorActivity.class, next).setup();
		final HouseMonitorActivity view = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) view.findViewById(R.id.iv_video)).getDrawable() != null;
			}
		});
		assertEquals("已连接", ((TextView) view.findViewById(R.id.tv_state)).getText().toString());
		String title = ((TextView) view.findViewById(R.id.title_title)).getText().toString();
		// Closing the live view before returning keeps one view from running into the next watch
		// in the same test.
		controller.pause().stop().destroy();
		// The uid extra joined with the title by a space, for example "DYNE380433F7FG9 客厅摄像头".
		return next.getStringExtra("uid") + " " + title;
	}

	/** Returns text from the scanner to the screen that started it. */
	static void scan(Activity screen, String text) {
		screen.findViewById(R.id.lin_right).performClick();
		// The scan button starts the scanner for a result, and receiveResult hands the screen the
		// text under the result extra as the scanner's answer.
		Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
		shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	@Test
	public void myCamerasListAndOneOpensItsLiveView() {
		owner();
		HouseAddMonitorActivity screen = myCameras();
		ListView list = (ListView) screen.findViewById(R.id.lv_device);
		waitForRows(list, 1);
		assertEquals("DYNE380433F7FG9", rowText(list, 0, R.id.tv_uid));
		assertEquals("DYNE380433F7FG9 客厅摄像头", watch(list, 0));
	}

	@Test
	public void aScannedCodeBindsANewCameraWithItsName() {
		owner();
		HouseAddMonitorActivity screen = myCameras();
		ListView list = (ListView) screen.findViewById(R.id.lv_device);
		waitForRows(list, 1);
		// The code is "UID:server": NEWCAM0000001 is shown in the naming dialog and
		// cam.example.com is stored as the camera's ServerURL.
		scan(screen, "NEWCAM0000001:cam.example.com");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("NEWCAM0000001", ((TextView) dialog.findViewById(R.id.tv_uid)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_content)).setText("书房");
		dialog.findViewById(R.id.btn_yes).performClick();
		waitForToast("绑定成功");
		waitForRows(list, 2);
		assertEquals("书房", rowText(list, 1, R.id.tv_name));
		assertEquals("cam.example.com", server.db().find("cameras", "UID", "NEWCAM0000001", "UserID", "2").get("ServerURL").getAsString());
	}

	@Test
	public void aCodeOfAnotherShapeIsRefused() {
		owner();
		HouseAddMonitorActivity screen = myCameras();
		waitForRows((ListView) screen.findViewById(R.id.lv_device), 1);
		// Text without that shape gets a code-error dialog and adds nothing, leaving the four
		// cameras the server starts with.
		scan(screen, "http//not-a-camera");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString().contains("二维码错误"));
		settle();
		assertEquals(4, server.db().rows("cameras").size());
	}

	@Test
	public void aCameraBoundToSomeoneCannotBeBoundAgain() {
		LoginActivityTest.login("13800000011", "333333");
		// Discards the tabs intent that login starts, so myCameras reads the monitor screen next.
		nextStarted();
		HouseAddMonitorActivity screen = myCameras();
		waitForToast("您还没有添加摄像头，请扫描设备二维码添加");
		scan(screen, "DYNE380433F7FG9:cam.example.com");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitForToast("该设备已被绑定");
		// The camera stays with user 2.
		assertEquals("2", server.db().find("cameras", "UID", "DYNE380433F7FG9").get("UserID").getAsString());
	}

	@Test
	public void aCameraIsSharedWithAPhoneAndAShareRemoved() {
		owner();
		HouseAddMonitorActivity screen = myCameras();
		final ListView list = (ListView) screen.findViewById(R.id.lv_device);
		waitForRows(list, 1);
		// The share view reuses the same list, which now shows the camera's shares: one, to
		// 13800000001.
		screen.findViewById(R.id.tv_device_share).performClick();
		waitForRows(list, 1);
		assertEquals("13800000001", rowText(list, 0, R.id.tv_share_mobile));
		((EditText) screen.findViewById(R.id.et_share_mobile)).setText("13800000011");
		screen.findViewById(R.id.tv_add_share).performClick();
		waitForToast("添加成功");
		waitForRows(list, 2);
		assertEquals("13800000011", rowText(list, 1, R.id.tv_share_mobile));
		settle();
		// Settling lays out the refreshed rows so getChildAt has a child to tap.
		list.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
		waitForToast("删除成功");
		waitForRows(list, 1);
		assertEquals("13800000011", rowText(list, 0, R.id.tv_share_mobile));
		// Only the new share to 13800000011 is left for the camera.
		assertEquals(1, server.db().where("camerashares", "UID", "DYNE380433F7FG9").size());
	}

	/** The owner binds a second camera, watches it, then shares with 13800000011 from the share tab: the share list. */
	ListView shareTheCameraWatched() {
		owner();
		HouseAddMonitorActivity screen = myCameras();
		ListView list = (ListView) screen.findViewById(R.id.lv_device);
		waitForRows(list, 1);
		scan(screen, "NEWCAM0000001:cam.example.com");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitForRows(list, 2);
		assertEquals("NEWCAM0000001 设备1", watch(list, 1));
		screen.findViewById(R.id.tv_device_share).performClick();
		((EditText) screen.findViewById(R.id.et_share_mobile)).setText("13800000011");
		screen.findViewById(R.id.tv_add_share).performClick();
		waitForToast("添加成功");
		settle();
		return list;
	}

	@Test
	public void theCameraLastWatchedIsTheOneShared() {
		ListView list = shareTheCameraWatched();
		// The share goes to NEWCAM0000001, the camera watched last, and the share list shows only
		// its one share.
		assertEquals("11", server.db().find("camerashares", "UID", "NEWCAM0000001").get("UserID").getAsString());
		assertEquals(1, list.getCount());
		assertEquals("13800000011", rowText(list, 0, R.id.tv_share_mobile));
	}

	@Test
	public void tappingAShareRowLeavesTheSharedCameraAsItIs() {
		ListView list = shareTheCameraWatched();
		// Tapping a share row opens the live view of DYNE380433F7FG9, yet the delete below still
		// removes NEWCAM0000001's share.
		assertEquals("DYNE380433F7FG9 客厅摄像头", watch(list, 0));
		list.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
		waitForToast("删除成功");
		assertEquals(0, server.db().where("camerashares", "UID", "NEWCAM0000001").size());
	}

	@Test
	public void thePublicAreaCamerasListAndOpen() {
		owner();
		entry().findViewById(R.id.ll_public_area).performClick();
		Intent next = nextStarted();
		assertEquals(PublicAreaMonitorActivity.class.getName(), next.getComponent().getClassName());
		ListView list = (ListView) launch(PublicAreaMonitorActivity.class, next).findViewById(R.id.lv_monitor);
		// The public area lists two cameras; the first opens as 小区东门 and the second is named
		// 地下停车场.
		waitForRows(list, 2);
		assertEquals("地下停车场", rowText(list, 1, R.id.tv_tel_name));
		assertEquals("PUBL00000000001 小区东门", watch(list, 0));
	}

	@Test
	public void theSampleVideoPlays() {
		owner();
		final HouseMonitorMainActivity entry = entry();
		// The sample is tapped only once its text has loaded from the server.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) entry.findViewById(R.id.tv_sample)).getText().length() > 0;
			}
		});
		entry.findViewById(R.id.ll_sample).performClick();
		assertEquals("DEMO00000000001 示例视频", watch(nextStarted()));
	}
}
