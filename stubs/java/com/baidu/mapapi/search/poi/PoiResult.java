// Stand-in for the Baidu POI search SDK (a search server that can't be had here): one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final int currentPageNum;
	private final int totalPageNum;

	PoiResult(List<PoiInfo> pois, int currentPageNum, int totalPageNum) {
		this.pois = pois;
		this.currentPageNum = currentPageNum;
		this.totalPageNum = totalPageNum;
		if (pois == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	/** The places of this page; null when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}
}
