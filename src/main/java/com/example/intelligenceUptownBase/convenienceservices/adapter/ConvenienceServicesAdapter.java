/*
 * Binds search-result points of interest to list rows, filling in a name, an address and a running
 * number. The base adapter calls initViewChild to find a row's text views, getLayout to inflate a
 * row, and configViewData to fill it.
 */
package com.example.intelligenceUptownBase.convenienceservices.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;

import java.util.List;

public class ConvenienceServicesAdapter<T> extends MyBaseAdapter<T> {
	/**
	 * Zero-based page index, used only to offset the number shown in tv3.
	 */
	private int page;
	public ConvenienceServicesAdapter(Context context, List<T> datas, int page) {
		super(context, datas);
		this.page = page;
	}
	private String TAG = "ConvenienceServicesAdapter";
	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.location_name);
		viewHolder.tv2 = convertoTextView(converView, R.id.location);
		viewHolder.tv3 = convertoTextView(converView, R.id.location_num);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.convenience_services_item, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// Each element of datas is cast to PoiInfo, so the list must hold PoiInfo objects whatever
		// T is, or a ClassCastException is thrown.
		Log.i(TAG, ((PoiInfo)datas.get(position)).name + ((PoiInfo)datas.get(position)).address + ((PoiInfo)datas.get(position)).city + ((PoiInfo)datas.get(position)).phoneNum + ((PoiInfo)datas.get(position)).postCode);
		viewHolder.tv1.setText(((PoiInfo)datas.get(position)).name);
		viewHolder.tv2.setText(((PoiInfo)datas.get(position)).address);
		// Numbers rows as if each page holds ten entries: position 3 on page 2 shows 3 + 1 + 20 =
		// 24.
		int num = position + 1 + page * 10;
		viewHolder.tv3.setText(num + ".");
	}

}
