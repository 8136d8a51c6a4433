/*
 * Runs a location client that reports every 60 seconds and sends each result, with the logged-in
 * user's id, as a GET request through FinalUitl. onCreate configures the client and registers the
 * listener once, each start command starts the client, and onDestroy stops it. Replies only reach
 * a handler that logs them.
 */
package com.example.intelligenceUptownBase.youngandoldservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.intelligenceUptownBase.base.MyApplication;

import util.FinalUitl;

/** While it runs (the guardianship switch is on), uploads the device's position every minute for the guardians' map. */
public class LocationService extends Service {
	private final String TAG = "LocationService";
	private LocationClient mLocationClient;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// The interval is in milliseconds: 60000 gives one location result, and so one upload, per
		// minute.
		option.setScanSpan(60000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(listener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mLocationClient.start();
		// The system may recreate the service after killing it, so uploads resume without the app
		// starting it again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	private BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String userId = MyApplication.user.getUserID();
			// With no location or no logged-in user id there is nothing to send, so the result is
			// dropped.
			if (location == null || userId == null || userId.equals(""))
				return;
			FinalUitl.getInstance(LocationService.this).getResponse(handler, "http://203.0.113.10:8038/api/GPS/UpLoadGPSInfo",
					new String[] { "UserID=" + userId, "Latitude=" + location.getLatitude(),
							"Longitude=" + location.getLongitude() });
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "上传定位 " + msg.obj);
		}
	};
}
