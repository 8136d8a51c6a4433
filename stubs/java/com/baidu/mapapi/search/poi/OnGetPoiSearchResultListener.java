// Stand-in for the Baidu POI search SDK (a search server that can't be had here): gets the answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
