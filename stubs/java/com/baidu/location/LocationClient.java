// Stand-in for the Baidu location SDK (a device service that can't be had here): delivers the
// Android LocationManager's last known fix to the listeners, once on start() and then every scan span;
// asked for the address, it names the city of the nearest place that the POI search stand-in knows.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			Location fix = lastFix();
			// With no fix, or without location permission, listeners get no call here, whereas the
			// Baidu client still calls them with a location carrying an error type.
			if (fix != null)
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(new BDLocation(fix.getLatitude(), fix.getLongitude(), option.needAddress ? cityOf(fix) : null));
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}

	/** The city of the place nearest the fix in the POI search stand-in's data. */
	private static String cityOf(Location fix) {
		List<PoiInfo> nearest = PoiSearch.search(new PoiNearbySearchOption().location(new LatLng(fix.getLatitude(), fix.getLongitude()))
				.radius(Integer.MAX_VALUE).pageCapacity(1)).getAllPoi();
		return nearest == null ? null : nearest.get(0).city;
	}

	private Location lastFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
