// Stand-in for the Baidu map SDK (a map renderer that can't be had here): the markers and centre
// that its MapView shows.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	LatLng center;
	float zoom = 12;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null)
			zoom = update.zoom;
		if (update.target != null)
			center = update.target;
		view.invalidate();
	}

	/**
	 * Applies the change at once, with none of the animation the Baidu map gives.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions)
			markers.add((MarkerOptions) options);
		view.invalidate();
	}
}
