/*
 * Runs once per process. It publishes itself, the screen size and a User rebuilt from the saved
 * login prefs as static fields, then sets up the image loader. Each get/set pair reads or writes
 * one string key in the same private prefs file, and a key never saved reads as "". The setters
 * only write the file: MyApplication.user keeps the values read at start until code sets them on
 * it too.
 */
package com.example.intelligenceUptownBase.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import util.FinalUitl;

public class MyApplication extends Application {
	/** The prefs file that keeps the signed-in user. */
	private static final String USER_PREFS = "ehomeUserInfo";
	/**
	 * Set in onCreate, before any activity is created, so getApplication() is non-null in screens.
	 */
	public static MyApplication app;
	/**
	 * Shared by all screens and filled from the prefs in onCreate.
	 */
	public static User user;
	public static SystemInfo systeminfo;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixel size of the display at start; it is set only here.
		systeminfo = new SystemInfo(dm.widthPixels, dm.heightPixels);
		user = new User();
		user.setUserID(getUserID(this));
		user.setHouseID(getHouseId(this));
		user.setUserType(getUserType(this));
		user.setOwnerId(getOwnerID(this));
		user.setHouseName(getHouseName(this));
		user.setBuildingName(getBuildingName(this));
		user.setCommunityName(getCommunityName(this));
		user.setCommunityID(getCommunityID(this));
		user.setLoginTel(getLoginTel(this));
		user.setPaw(getPAW(this));
		user.setName(getNickname(this));
		user.setAreaID(getAreaID(this));
		user.setAreaName(getAreaName(this));
		// The city and province ids go to setCity and setProvince; their prefs keys are cityID and
		// provinceID.
		user.setCity(getCityID(this));
		user.setCityName(getCityName(this));
		user.setProvince(getProvinceID(this));
		user.setProvinceName(getProvinceName(this));
		// Read directly because this key has no getter here; it defaults to "0" rather than ""
		// when never saved.
		user.setIsChildorElder(getSharedPreferences(USER_PREFS, MODE_PRIVATE).getString("isChildOrElder", "0"));
		// Must run before any Imageload call, which uses the same ImageLoader singleton.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getApplication() {
		return app;
	}

	private String read(Context context, String key) {
		// Missing keys read as "", never null.
		return context.getSharedPreferences(USER_PREFS, MODE_PRIVATE).getString(key, "");
	}

	private void write(Context context, String key, String value) {
		// commit() writes synchronously, so a read right after a set already sees the new value.
		context.getSharedPreferences(USER_PREFS, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public String getUserID(Context context) {
		return read(context, "userId");
	}

	public void setUserID(Context context, String value) {
		// Only the file changes; the running screens see the new id after
		// MyApplication.user.setUserID or BaseActivity.readUserId.
		write(context, "userId", value);
	}

	public String getHouseId(Context context) {
		return read(context, "houseId");
	}

	public void setHouseId(Context context, String value) {
		write(context, "houseId", value);
	}

	public String getUserType(Context context) {
		return read(context, "userType");
	}

	public void setUserType(Context context, String value) {
		write(context, "userType", value);
	}

	public String getOwnerID(Context context) {
		return read(context, "ownerId");
	}

	public void setOwnerID(Context context, String value) {
		write(context, "ownerId", value);
	}

	public String getHouseName(Context context) {
		return read(context, "houseName");
	}

	public void setHouseName(Context context, String value) {
		write(context, "houseName", value);
	}

	public String getBuildingName(Context context) {
		return read(context, "buildingName");
	}

	public void setBuildingName(Context context, String value) {
		write(context, "buildingName", value);
	}

	public String getCommunityName(Context context) {
		return read(context, "communityName");
	}

	public void setCommunityName(Context context, String value) {
		write(context, "communityName", value);
	}

	public String getCommunityID(Context context) {
		return read(context, "communityID");
	}

	public void setCommunityID(Context context, String value) {
		write(context, "communityID", value);
	}

	public String getLoginTel(Context context) {
		return read(context, "loginTel");
	}

	public void setLoginTel(Context context, String value) {
		write(context, "loginTel", value);
	}

	public String getPAW(Context context) {
		return read(context, "paw");
	}

	public void setPAW(Context context, String value) {
		write(context, "paw", value);
	}

	public String getNickname(Context context) {
		return read(context, "nickname");
	}

	public void setNickname(Context context, String value) {
		write(context, "nickname", value);
	}

	public String getAreaID(Context context) {
		return read(context, "areaID");
	}

	public void setAreaID(Context context, String value) {
		write(context, "areaID", value);
	}

	public String getAreaName(Context context) {
		return read(context, "areaName");
	}

	public void setAreaName(Context context, String value) {
		write(context, "areaName", value);
	}

	public String getCityID(Context context) {
		return read(context, "cityID");
	}

	public void setCityID(Context context, String value) {
		write(context, "cityID", value);
	}

	public String getCityName(Context context) {
		return read(context, "cityName");
	}

	public void setCityName(Context context, String value) {
		write(context, "cityName", value);
	}

	public String getProvinceID(Context context) {
		return read(context, "provinceID");
	}

	public void setProvinceID(Context context, String value) {
		write(context, "provinceID", value);
	}

	public String getProvinceName(Context context) {
		return read(context, "provinceName");
	}

	public void setProvinceName(Context context, String value) {
		write(context, "provinceName", value);
	}

	/** The last reply of the advert list, kept for the next start ("" when none). */
	public String getGuangao(Context context) {
		return read(context, "guangao");
	}

	public void setGuangao(Context context, String value) {
		write(context, "guangao", value);
	}

	public static void Imageload(String url, ImageView imageView) {
		Imageload(url, imageView, null);
	}

	public static void Imageload(String url, ImageView imageView, DisplayImageOptions options) {
		// A path starting with "/" gets the fixed server base put in front; full URLs and null go
		// unchanged to FinalUitl.mapUrl.
		if (url != null && url.startsWith("/"))
			url = "http://203.0.113.10:8038" + url;
		ImageLoader.getInstance().displayImage(FinalUitl.mapUrl(url), imageView, options);
	}

	/** Makes a ListView inside a scrolling parent as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the height is left as it is.
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row takes its natural
			// height; every row is built fresh, with no view recycled.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three 50 px rows with a 1 px divider give 150 + 2 = 152
		// px, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
