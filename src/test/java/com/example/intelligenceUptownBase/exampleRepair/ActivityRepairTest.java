/*
 * Checks the repair orders: paging and refresh of the list, cancelling a waiting order, commenting
 * on a finished one, and filing a new report with a picture. The helpers read the data rows
 * through the HeaderViewListAdapter that MSListView wraps them in, and pull fakes a drag gesture
 * to trigger load-more or refresh. The tests change order states in the server's store before or
 * during a screen to reach each branch, then check both the screen and the stored row.
 */
package com.example.intelligenceUptownBase.exampleRepair;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.exampleRepair.Service.ServiceAddImage;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityAddRepair;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityRepair;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityRepairDetail;
import com.example.intelligenceUptownBase.exampleRepair.bean.RepairBean;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityRepairTest extends AppCase {

	/** The owner's repair order list, loaded. */
	private static ActivityRepair orders() {
		Residents.owner();
		final ActivityRepair repair = launch(ActivityRepair.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The rows helper reads the wrapped adapter, so this also waits for the adapter to
				// exist.
				return rows(repair) > 0;
			}
		});
		return repair;
	}

	private static MSListView list(Activity repair) {
		return (MSListView) repair.findViewById(R.id.listview1);
	}

	private static int rows(Activity repair) {
		return ((HeaderViewListAdapter) list(repair).getAdapter()).getWrappedAdapter().getCount();
	}

	private static RepairBean row(Activity repair, int index) {
		// Indexes here skip the list's header; row 0 is the first order.
		ListAdapter orders = ((HeaderViewListAdapter) list(repair).getAdapter()).getWrappedAdapter();
		return (RepairBean) orders.getItem(index);
	}

	private static void waitForRows(final Activity repair, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(repair) == count;
			}
		});
	}

	/** Scrolls to the top (dy > 0) or the end (dy < 0) of the list, then drags a finger by dy and lets go. */
	public static void pull(MSListView list, float dy) {
		// A negative dy selects near the end so the drag acts as load-more at the bottom; a
		// positive dy selects the top row so it acts as refresh.
		list.setSelection(dy < 0 ? list.getCount() - 2 : 0);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long t = SystemClock.uptimeMillis();
		// The gesture starts at x 100, y 400; with dy -400 it ends at y 0, and with 400 at y 800.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	@Test
	public void myOrdersLoadMoreAndRefresh() {
		ActivityRepair repair = orders();
		assertEquals(10, rows(repair));
		assertEquals("纱窗破了", row(repair, 0).getContect());
		pull(list(repair), -400);
		// One more page brings 1 more order: 10 + 1 = 11 in total.
		waitForRows(repair, 11);
		assertEquals("厨房水龙头漏水", row(repair, 10).getContect());
		pull(list(repair), 400);
		// A refresh goes back to the first page of 10.
		waitForRows(repair, 10);
		pull(list(repair), -400);
		waitForRows(repair, 11);
		// After all 11 are loaded, another load-more brings nothing, shows the toast and keeps 11
		// rows.
		pull(list(repair), -400);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有对应的报修单数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(11, rows(repair));
	}

	@Test
	public void aWaitingOrderIsCancelledFromItsDetail() {
		ActivityRepair repair = orders();
		// Position 1 is the first order because the list's header takes position 0; it opens order
		// 11, the order shown in row 0 above.
		list(repair).performItemClick(null, 1, 1);
		Intent opened = shadowOf(repair).getNextStartedActivityForResult().intent;
		assertEquals("11", opened.getStringExtra("OrderID"));
		final ActivityRepairDetail detail = launch(ActivityRepairDetail.class, opened);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.btn_cancel).isShown();
			}
		});
		assertEquals("纱窗破了", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("状态：待处理", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
		assertFalse(detail.findViewById(R.id.ll_comment).isShown());
		detail.findViewById(R.id.btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// A cancelled order is stored with state 4.
		assertEquals("4", server.db().find("repairorders", "OrderID", "11").get("State").getAsString());
		// Even a cancelled result makes the list reload, so the first row then shows the new
		// state.
		shadowOf(repair).receiveResult(opened, Activity.RESULT_CANCELED, null);
		final ActivityRepair list = repair;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 10 && "4".equals(row(list, 0).getState());
			}
		});
	}

	@Test
	public void anOrderTakenMeanwhileCannotBeCancelled() {
		Residents.owner();
		// Order 3 is set to state 1 before the detail loads, so the screen shows no cancel button.
		server.db().find("repairorders", "OrderID", "3").addProperty("State", "1");
		final ActivityRepairDetail detail = launch(ActivityRepairDetail.class, new Intent().putExtra("OrderID", "3"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_state)).getText().length() > 0;
			}
		});
		assertFalse(detail.findViewById(R.id.btn_cancel).isShown());
		server.db().find("repairorders", "OrderID", "11").addProperty("State", "0");
		final ActivityRepairDetail waiting = launch(ActivityRepairDetail.class, new Intent().putExtra("OrderID", "11"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return waiting.findViewById(R.id.btn_cancel).isShown();
			}
		});
		// Changed after the cancel button appeared, so the server sees state 1 and refuses the
		// cancel.
		server.db().find("repairorders", "OrderID", "11").addProperty("State", "1");
		waiting.findViewById(R.id.btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该报修单已受理，不能取消".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(waiting.isFinishing());
		assertEquals("1", server.db().find("repairorders", "OrderID", "11").get("State").getAsString());
	}

	@Test
	public void aDoneOrderTakesAComment() {
		Residents.owner();
		final ActivityRepairDetail detail = launch(ActivityRepairDetail.class, new Intent().putExtra("OrderID", "2"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.ll_comment).isShown();
			}
		});
		assertFalse(detail.findViewById(R.id.btn_cancel).isShown());
		detail.findViewById(R.id.btn_comment).performClick();
		// An empty comment is refused on the spot, before any request, so no wait is needed.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.et_comment)).setText("修得很好");
		detail.findViewById(R.id.btn_comment).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("修得很好", server.db().find("repairorders", "OrderID", "2").get("Comment").getAsString());
		// Commenting moves the order to state 3 and stores the text.
		assertEquals("3", server.db().find("repairorders", "OrderID", "2").get("State").getAsString());
	}

	@Test
	public void aReportWithAPictureJoinsTheList() throws Exception {
		final ActivityRepair repair = orders();
		repair.findViewById(R.id.lin_right).performClick();
		final ActivityAddRepair add = launch(ActivityAddRepair.class, nextStarted());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) add.findViewById(R.id.tv_module)).getText().toString().contains("水电维修");
			}
		});
		// The picture is copied from a server resource into a temp file so the gallery reply can
		// point at a real file.
		File picture = new File(Files.createTempDirectory("pics").toFile(), "pipe.png");
		try (InputStream in = Server.class.getResourceAsStream("Images/repair.png");
				FileOutputStream out = new FileOutputStream(picture)) {
			out.write(in.readAllBytes());
		}
		add.findViewById(R.id.btn_add_image).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// One picked picture gives the image strip 2 children.
		assertEquals(2, ((LinearLayout) add.findViewById(R.id.ll_images)).getChildCount());

		add.findViewById(R.id.lin_right).performClick();
		// Sending with empty content is refused at once with a prompt.
		assertEquals("请描述需要维修的问题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_content)).setText("厨房水管爆了");
		add.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// The upload service is started, and the order row stores an image URL ending in the
		// picked file's name.
		assertEquals(ServiceAddImage.class.getName(),
				shadowOf(add).getNextStartedService().getComponent().getClassName());
		assertEquals("http://203.0.113.10:8038/Images/pipe.png",
				server.db().find("repairorders", "Contect", "厨房水管爆了").get("ImageUrl").getAsString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(repair) > 0 && "厨房水管爆了".equals(row(repair, 0).getContect());
			}
		});
		// The new order appears first in the list, with state 0.
		assertEquals("0", row(repair, 0).getState());
	}

	@Test
	public void loadingMoreWithNoOrdersDoesNotBreak() {
		// Cleared before login so the list's first load already finds no orders.
		server.db().rows("repairorders").clear();
		Residents.owner();
		final ActivityRepair repair = launch(ActivityRepair.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return repair.findViewById(R.id.ll_no_data).isShown();
			}
		});
		assertEquals("报修", ((Button) repair.findViewById(R.id.btn_to_add_good)).getText().toString());
		// Clearing toasts keeps an earlier toast with the same text from passing the wait below.
		ShadowToast.reset();
		pull(list(repair), -400);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有对应的报修单数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A load-more on an empty list leaves the empty view in place.
		assertTrue(repair.findViewById(R.id.ll_no_data).isShown());
	}
}
