/*
 * Checks the nearby-places search: it sets the device's last location at the estate, opens the
 * search for a keyword, and reads the list's rows through the adapter wrapped inside the list's
 * header adapter. Places are numbered across pages, so a page loaded by dragging upward continues
 * the count, and a search with no results shows only the empty view and never sets an adapter.
 */
package com.example.intelligenceUptownBase.convenienceservices;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.convenienceservices.activity.ConvenienceServicesActivity;
import com.example.intelligenceUptownBase.exampleRepair.ActivityRepairTest;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConvenienceServicesActivityTest extends AppCase {

	/** The device's last fix: the estate in Shenzhen, Nanshan. */
	private static void deviceAtTheEstate() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(113.93);
		// The shadow location manager reports this fix to the screen's location request.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	private static ListAdapter places(ConvenienceServicesActivity screen) {
		MSListView list = (MSListView) screen.findViewById(R.id.lv_convenience);
		// MSListView wraps its data in a HeaderViewListAdapter, so the data rows are read from the
		// wrapped adapter; before loading there is no adapter and null is returned.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String number(ConvenienceServicesActivity screen, int row) {
		MSListView list = (MSListView) screen.findViewById(R.id.lv_convenience);
		// The row view is built from the data adapter, so row 0 is the first place, not a header.
		return ((TextView) places(screen).getView(row, null, list).findViewById(R.id.location_num)).getText().toString();
	}

	@Test
	public void nearbyPharmaciesAreNumberedAcrossPages() {
		deviceAtTheEstate();
		final ConvenienceServicesActivity screen = launch(ConvenienceServicesActivity.class,
				new Intent().putExtra("searchname", "药店"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return places(screen) != null;
			}
		});
		assertEquals("药店", ((TextView) screen.findViewById(R.id.title_title)).getText().toString());
		// A first page holds 10 places.
		assertEquals(10, places(screen).getCount());
		assertEquals("康民药店", ((PoiInfo) places(screen).getItem(0)).name);
		assertEquals("1.", number(screen, 0));
		// An upward drag at the end of the list loads the next page in place of the first.
		ActivityRepairTest.pull((MSListView) screen.findViewById(R.id.lv_convenience), -400);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "11.".equals(number(screen, 0));
			}
		});
		// The second page has 2 places numbered 11 and 12, so the search found 12 in all.
		assertEquals(2, places(screen).getCount());
		assertEquals("12.", number(screen, 1));
	}

	@Test
	public void nothingNearbySaysSo() {
		deviceAtTheEstate();
		final ConvenienceServicesActivity screen = launch(ConvenienceServicesActivity.class,
				new Intent().putExtra("searchname", "加油站"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.ll_no_data).isShown()
						&& "附近暂无加油站".equals(((TextView) screen.findViewById(R.id.tv_no_text)).getText().toString());
			}
		});
		// An empty result leaves the list without an adapter.
		assertEquals(null, places(screen));
	}
}
