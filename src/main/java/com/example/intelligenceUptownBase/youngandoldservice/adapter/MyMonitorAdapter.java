/*
 * Shows my guardians with the same row layout and binding as ChildListAdapter, fixing its item
 * type to ChildListBean so that the cast there always holds.
 */
package com.example.intelligenceUptownBase.youngandoldservice.adapter;

import android.content.Context;

import com.example.intelligenceUptownBase.youngandoldservice.bean.ChildListBean;

import java.util.List;

/** My guardians: name and phone per row, as ChildListAdapter shows the people I watch over. */
public class MyMonitorAdapter extends ChildListAdapter<ChildListBean> {

	public MyMonitorAdapter(Context context, List<ChildListBean> datas) {
		super(context, datas);
	}
}
