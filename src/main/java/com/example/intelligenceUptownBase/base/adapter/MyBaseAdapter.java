package com.example.intelligenceUptownBase.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.base.ViewHolder;

import java.util.List;

/** A list adapter whose rows are made by getLayout(), found by initViewChild() and filled by configViewData(). */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	public Context context;
	public List<T> datas;

	public MyBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	public abstract void initViewChild(ViewHolder viewHolder, View converView);

	public abstract View getLayout();

	public abstract void configViewData(ViewHolder viewHolder, int position);

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getLayout();
			viewHolder = new ViewHolder();
			initViewChild(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		configViewData(viewHolder, position);
		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public TextView convertoTextView(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	public ImageView convertoImage(View view, int id) {
		return (ImageView) view.findViewById(id);
	}

	public LinearLayout convertoLinearLayout(View view, int id) {
		return (LinearLayout) view.findViewById(id);
	}
}
