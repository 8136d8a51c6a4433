/*
 * Shows each item's String.valueOf form in a single text view, so T may be any type. A null entry
 * shows the text null.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;

import java.util.List;

/** The search history: one earlier search text a row. */
public class DistrictSearchHistoryAdapter<T> extends MyBaseAdapter<T> {

	public DistrictSearchHistoryAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_history);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// The same conversion is done on every bind, since no view holds its item.
		viewHolder.tv1.setText(String.valueOf(datas.get(position)));
	}
}
