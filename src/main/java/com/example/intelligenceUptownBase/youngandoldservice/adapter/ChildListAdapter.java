/*
 * Binds guardianship-list rows. initViewChild stores each row's name and phone TextViews in the
 * holder's tv1 and tv2, and configViewData fills them from the item at a given position.
 */
package com.example.intelligenceUptownBase.youngandoldservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.youngandoldservice.bean.ChildListBean;

import java.util.List;

/** The people I watch over: name and phone per row. */
public class ChildListAdapter<T> extends MyBaseAdapter<T> {

	public ChildListAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	/**
	 * Only sets up the holder slots; the text is written later, per position.
	 */
	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_mobile);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_guardianship, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// Whatever T is, each item is cast to ChildListBean, so a list of any other type fails
		// here with a ClassCastException.
		ChildListBean item = (ChildListBean) datas.get(position);
		viewHolder.tv1.setText(item.getName());
		viewHolder.tv2.setText(item.getMobile());
	}
}
