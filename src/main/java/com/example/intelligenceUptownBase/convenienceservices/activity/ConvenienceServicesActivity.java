/*
 * Gets the device's position once, then runs a Baidu nearby POI search for the keyword within
 * RADIUS, ten results a page. The location listener stops the client, stores here and asks for
 * page 0. The POI listener shows each page and records its number in pageNum, which onLoadMore
 * uses to ask for the next page. Every result replaces the list's adapter, and the page number
 * passed to the adapter lets it number rows across pages.
 */
package com.example.intelligenceUptownBase.convenienceservices.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.convenienceservices.adapter.ConvenienceServicesAdapter;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSRefreshListener;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The places near the device for the keyword in the extra searchname (药店, 医院…), ten a page,
 * numbered across pages: pulling up shows the next page, pulling down the first again.
 */
public class ConvenienceServicesActivity extends MyBaseActivity {
	/**
	 * Search radius in metres, as Baidu's nearby search takes it.
	 */
	private static final int RADIUS = 5000;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;
	@ViewInject(id = R.id.lv_convenience)
	private MSListView list;
	private String searchname;
	private LatLng here;
	/**
	 * Zero-based number of the last page shown. It is updated only by a successful result, so a
	 * failed load-more request keeps it.
	 */
	private int pageNum;
	private LocationClient locationClient;
	private PoiSearch poiSearch;
	private Dialog progressdialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_convenience_services, null);
	}

	@Override
	public void initData() {
		searchname = getIntent().getStringExtra("searchname");
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
	}

	@Override
	public void initUI() {
		title.setText(searchname);
		tv_no_text.setText("正在定位...");
		progressdialog = createLoadingDialog(this, "loading");
		progressdialog.show();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list.setOnRefreshListener(new MSRefreshListener() {
			@Override
			public void onRefresh() {
				search(0);
			}

			@Override
			public void onLoadMore() {
				search(pageNum + 1);
			}
		});
	}

	private void search(int page) {
		poiSearch.searchNearby(new PoiNearbySearchOption().keyword(searchname).location(here).radius(RADIUS)
				.pageNum(page).pageCapacity(10));
	}

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping after the first fix keeps later location updates from starting new
			// searches.
			locationClient.stop();
			here = new LatLng(location.getLatitude(), location.getLongitude());
			search(0);
		}
	};

	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			progressdialog.dismiss();
			list.stopRefreshData();
			// An error on page 0 shows the empty view with the keyword. On a later page only a
			// toast appears and the current list stays. Either way, pulling up to load more is
			// turned off.
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				if (result.getCurrentPageNum() == 0) {
					tv_no_text.setText("附近暂无" + searchname);
					no_data.setVisibility(View.VISIBLE);
				} else {
					showShortToast("暂无更多");
				}
				list.setPullLoadEnable(false);
				return;
			}
			// Stores the page the result reports rather than the page that was requested.
			pageNum = result.getCurrentPageNum();
			no_data.setVisibility(View.GONE);
			list.setAdapter(new ConvenienceServicesAdapter<PoiInfo>(ConvenienceServicesActivity.this, result.getAllPoi(), pageNum));
			// Example: with 3 pages in total, load-more stays on after page 1 (2 < 3) and turns
			// off after page 2.
			list.setPullLoadEnable(pageNum + 1 < result.getTotalPageNum());
		}
	};

	@Override
	protected void onDestroy() {
		// Location and search are released before super.onDestroy.
		locationClient.stop();
		poiSearch.destroy();
		super.onDestroy();
	}
}
