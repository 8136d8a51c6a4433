/*
 * Shows one picture per cell. Each item is turned into a URL with String.valueOf and loaded into
 * the cell's image view. The options show the cacheloading drawable while loading, for an empty
 * URI and on failure, and keep loaded images in memory.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/** The pictures of a shop's premises: one image URL a cell. */
public class DistrictShopEnvironmentAdapter<T> extends MyBaseAdapter<T> {
	/**
	 * Built once per adapter and reused for every cell.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.cacheloading).showImageForEmptyUri(R.drawable.cacheloading)
			.showImageOnFail(R.drawable.cacheloading).cacheInMemory(true).build();

	public DistrictShopEnvironmentAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.iv1 = convertoImage(converView, R.id.iv_environment);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_shop_environment, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// String.valueOf lets T be any type whose string form is the picture's URL.
		MyApplication.Imageload(String.valueOf(datas.get(position)), viewHolder.iv1, options);
	}
}
