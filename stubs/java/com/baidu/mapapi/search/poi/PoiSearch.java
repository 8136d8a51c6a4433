// Stand-in for the Baidu POI search SDK (a search server that can't be had here): searches the
// places in pois.json beside it whose name or kind holds the keyword, within the radius of the
// given point, nearest first, one page at a time; answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.location == null)
			return false;
		// The search runs at once on the calling thread and only the answer is posted, whereas the
		// Baidu search queries its server.
		final PoiResult result = search(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** The search itself, answered at once (the location stand-in finds the city of a fix with it). */
	public static PoiResult search(PoiNearbySearchOption option) {
		final List<Object[]> found = new ArrayList<Object[]>();
		try {
			JSONArray all = new JSONArray(read(PoiSearch.class.getResourceAsStream("pois.json")));
			for (int i = 0; i < all.length(); i++) {
				JSONObject p = all.getJSONObject(i);
				if (!p.getString("name").contains(option.keyword) && !p.getString("tag").contains(option.keyword))
					continue;
				double distance = DistanceUtil.getDistance(option.location,
						new LatLng(p.getDouble("latitude"), p.getDouble("longitude")));
				if (distance > option.radius)
					continue;
				PoiInfo info = new PoiInfo();
				info.name = p.getString("name");
				info.address = p.getString("address");
				info.city = p.getString("city");
				info.phoneNum = p.getString("phoneNum");
				info.postCode = p.getString("postCode");
				found.add(new Object[] { distance, info });
			}
		} catch (Exception e) {
			throw new IllegalStateException("pois.json", e);
		}
		Collections.sort(found, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		int size = Math.max(1, option.pageCapacity);
		int pages = (found.size() + size - 1) / size;
		if (option.pageNum >= pages)
			return new PoiResult(null, option.pageNum, pages);
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (int i = option.pageNum * size; i < Math.min(found.size(), (option.pageNum + 1) * size); i++)
			page.add((PoiInfo) found.get(i)[1]);
		return new PoiResult(page, option.pageNum, pages);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
