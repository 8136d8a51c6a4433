/*
 * Binds RepairBean rows into item_repair views through the MyBaseAdapter holder pattern, and turns
 * order state codes into names for both this list and ActivityRepairDetail. initViewChild fills
 * the holder's four text slots once per inflated view, and configViewData rewrites them for each
 * position.
 */
package com.example.intelligenceUptownBase.exampleRepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.exampleRepair.bean.RepairBean;

import java.util.List;

/**
 * The rows of the repair order list: kind, state, what is broken, date and order number.
 */
public class RepairAdater extends MyBaseAdapter<RepairBean> {
	/** The order states, by their code "0".."4". */
	private static final String[] STATES = { "待处理", "维修中", "已完成", "已评价", "已取消" };

	public RepairAdater(Context context, List<RepairBean> datas) {
		super(context, datas);
	}

	/** The name of an order state code. */
	public static String stateName(String state) {
		try {
			// The code is used as an array index, so "2" gives STATES[2]. A non-number, a null, or
			// a code outside 0..4 such as "5" or "-1" throws, and the catch returns an empty name.
			return STATES[Integer.parseInt(state)];
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_repair_title);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_repair_state);
		viewHolder.tv3 = convertoTextView(converView, R.id.tv_repair_content);
		viewHolder.tv4 = convertoTextView(converView, R.id.tv_repair_date);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_repair, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		RepairBean bean = datas.get(position);
		viewHolder.tv1.setText(bean.getTitle());
		viewHolder.tv2.setText(stateName(bean.getState()));
		viewHolder.tv3.setText(bean.getContect());
		// Date and order number share one line, separated by two spaces.
		viewHolder.tv4.setText(bean.getOrderDate() + "  " + bean.getOrderNO());
	}
}
