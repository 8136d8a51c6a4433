package com.example.intelligenceUptownBase.youngandoldservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.youngandoldservice.bean.ChildListBean;

import java.util.List;

/** My guardians: name and phone per row. */
public class MyMonitorAdapter extends MyBaseAdapter<ChildListBean> {

	public MyMonitorAdapter(Context context, List<ChildListBean> datas) {
		super(context, datas);
	}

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
		viewHolder.tv1.setText(datas.get(position).getName());
		viewHolder.tv2.setText(datas.get(position).getMobile());
	}
}
