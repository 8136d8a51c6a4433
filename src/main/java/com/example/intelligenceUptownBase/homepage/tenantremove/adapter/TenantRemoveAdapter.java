/*
 * Shows each share-person record as a tenant row with a remove action. It reuses the
 * device-monitor item layout: the device section is hidden and the share section shows the
 * tenant's mobile number and name. The constructor casts the incoming data to a list of
 * HouseMonitorSharePersonBean, so rows read that list whatever T is. The remove text on every row
 * gets the click listener the caller supplies.
 */
package com.example.intelligenceUptownBase.homepage.tenantremove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.monitor.bean.HouseMonitorSharePersonBean;

import java.util.ArrayList;
import java.util.List;

public class TenantRemoveAdapter<T> extends MyBaseAdapter<T> {
	View.OnClickListener listener;
	int id;

	List<HouseMonitorSharePersonBean> list;

	public TenantRemoveAdapter(Context context, List<T> datas,
			View.OnClickListener listener) {
		super(context, datas);
		this.listener = listener;
		// The cast needs datas to be an ArrayList; any other List implementation throws
		// ClassCastException here, during construction.
		list = (ArrayList<HouseMonitorSharePersonBean>) datas;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_share_mobile);
		viewHolder.tv3 = convertoTextView(converView, R.id.tv_cancel);
		viewHolder.tv4 = convertoTextView(converView, R.id.tv_account);
		// ll1 and ll2 are the two alternative sections of the shared item layout, and
		// configViewData decides which one is visible.
		viewHolder.ll1 = (LinearLayout) converView.findViewById(R.id.ll_device);
		viewHolder.ll2 = (LinearLayout) converView.findViewById(R.id.ll_share);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(
				R.layout.item_house_monitor_device, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		try {
			HouseMonitorSharePersonBean bean = list.get(position);

			// The device section is hidden on every bind, not just the first, so a recycled view
			// that was last bound elsewhere can't keep it visible.
			viewHolder.ll1.setVisibility(View.GONE);
			viewHolder.ll2.setVisibility(View.VISIBLE);
			viewHolder.tv2.setText(bean.getUserMobile());
			viewHolder.tv4.setText("租客："+bean.getUserName());
			viewHolder.tv3.setText("移除该名租客");
			// The same listener is attached to every row, and it receives only the clicked view,
			// which carries no position set here.
			if (listener != null) {
				viewHolder.tv3.setOnClickListener(listener);
			}

		} catch (Exception e) {
		}

	}

}
