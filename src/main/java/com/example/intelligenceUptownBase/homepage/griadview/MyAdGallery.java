/*
 * Runs a Gallery as a looping banner. start() sets the images, builds one dot per image in
 * ovalLayout and posts the next runnable, which selects the following image and reposts itself
 * every switchTime ms. Every selection, automatic or by swipe, reaches onItemSelected, which
 * repaints all the dots. Taps are passed on as a position to MyOnItemClickListener. The runnable
 * is removed before each start and on detach, so two loops never run at once and none runs after
 * the view leaves the window.
 */
package com.example.intelligenceUptownBase.homepage.griadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.intelligenceUptownBase.base.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * An image gallery that moves on to the next image every switchTime ms and marks the shown image
 * with a dot in ovalLayout. Without urls it shows the default images.
 */
public class MyAdGallery extends Gallery implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {
	private String[] urls;
	private int[] defaultIds;
	private LinearLayout ovalLayout;
	private int focusedId, normalId, switchTime;
	private DisplayImageOptions options;
	private MyOnItemClickListener myOnItemClickListener;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps around: with 3 images, position 2 moves to 0.
			setSelection((getSelectedItemPosition() + 1) % getCount());
			// Reposting keeps the loop going until removeCallbacks stops it.
			postDelayed(this, switchTime);
		}
	};

	/** Told the index of the image tapped. */
	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
	}

	/**
	 * Shows urls (or, when there are none, the images defaultIds), one dot each in ovalLayout
	 * (focusedId for the shown one, normalId for the others), switching every switchTime ms when
	 * autoSwitch is set.
	 */
	public void start(Context context, String[] urls, int[] defaultIds, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, boolean autoSwitch) {
		// An empty array counts as no urls, so the adapter falls back to defaultIds.
		this.urls = urls == null || urls.length == 0 ? null : urls;
		this.defaultIds = defaultIds;
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		// defaultIds needs at least one id, because its first image stands in while loading, for
		// an empty URI and on failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(defaultIds[0])
				.showImageForEmptyUri(defaultIds[0]).showImageOnFail(defaultIds[0]).cacheInMemory(true).build();
		setAdapter(new ImageAdapter());
		ovalLayout.removeAllViews();
		// 8 dp in pixels: on a density-2 screen each dot is 16 px, with 8 px margins on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < getCount(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dot.setLayoutParams(params);
			// The first dot starts focused, matching the gallery's first selection.
			dot.setImageResource(i == 0 ? focusedId : normalId);
			ovalLayout.addView(dot);
		}
		// A second start cancels the earlier loop before a new one may begin.
		removeCallbacks(next);
		// With one image or none, no loop is posted, since there is nothing to switch to.
		if (autoSwitch && getCount() > 1)
			postDelayed(next, switchTime);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		myOnItemClickListener = listener;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Dots match positions by index, so their count must equal the adapter's count, which
		// start() ensures.
		for (int i = 0; i < ovalLayout.getChildCount(); i++)
			((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (myOnItemClickListener != null)
			myOnItemClickListener.onItemClick(position);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return urls != null ? urls.length : defaultIds.length;
		}

		@Override
		public Object getItem(int position) {
			return urls != null ? urls[position] : defaultIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused; layout params and scale type are set every time, so new
			// and recycled views look the same.
			ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// options gives URL images the defaultIds[0] placeholder.
			if (urls != null)
				MyApplication.Imageload(urls[position], image, options);
			else
				image.setImageResource(defaultIds[position]);
			return image;
		}
	}
}
