// Stand-in for the Baidu map SDK (a map renderer that can't be had here): a plain view that draws
// its markers around the map's centre, one degree of longitude spanning 2^(zoom-8) widths.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, unlike the Baidu view, which pauses, resumes and
	 * frees its map renderer.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double scale = getWidth() * Math.pow(2, map.zoom - 8);
		for (MarkerOptions marker : map.markers) {
			float x = getWidth() / 2f, y = getHeight() / 2f;
			if (map.center != null) {
				x += (float) ((marker.position.longitude - map.center.longitude) * scale);
				y -= (float) ((marker.position.latitude - map.center.latitude) * scale);
			}
			if (marker.icon != null) {
				canvas.drawBitmap(marker.icon.bitmap, x - marker.icon.bitmap.getWidth() / 2f, y - marker.icon.bitmap.getHeight(), paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(x, y, 12, paint);
			}
		}
	}
}
