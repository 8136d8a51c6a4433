/*
 * Lists ForumBean entries in item_vpop rows and shows only each entry's forum type name in the
 * holder's single text slot.
 */
package com.example.intelligenceUptownBase.homepage.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.homepage.bean.ForumBean;

import java.util.ArrayList;

/** The rows of the post popup: one forum type that takes new posts a row. */
public class VpopAdpter extends MyBaseAdapter<ForumBean> {

	public VpopAdpter(Context context, ArrayList<ForumBean> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		// Only tv1 is filled, and configViewData reads only tv1.
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_forum_type);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_vpop, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// Rows follow datas by index, so the order of the list passed in is the order shown.
		viewHolder.tv1.setText(datas.get(position).getForumsTypeName());
	}
}
