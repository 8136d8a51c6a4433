/*
 * Fills the nested item rows on the bill payment screen. Each row shows a DetailInfoBean's charge
 * name, amount prefixed with "¥" and quantity prefixed with "×".
 */
package com.example.intelligenceUptownBase.communityservices.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.communityservices.bill.bean.DetailInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件{@link BillPayAssAdapter}
 * 功能：账单缴费界面订单详情子item内容填充
 *
 */
public class BillPayAssAdapter<T> extends MyBaseAdapter<T> {

	List<DetailInfoBean> detailList;

	public BillPayAssAdapter(Context context, List<T> datas) {
		super(context, datas);
		// The cast needs datas to be an ArrayList. Any other List type throws ClassCastException
		// at construction.
		detailList = (ArrayList<DetailInfoBean>) datas;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_good_name);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_good_contenet);
		viewHolder.tv3 = convertoTextView(converView, R.id.tv_price);
		viewHolder.tv4 = convertoTextView(converView, R.id.tv_number);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_good_name, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {

		try {
			// The item is read from the cast list, which is the same object as datas, so row order
			// matches the base adapter's data.
			final DetailInfoBean detail = detailList.get(position);
			
			viewHolder.tv1.setText(detail.getChargeName());
			// For example, ATM "30" with quantity "2" shows "¥30" and "×2". Any exception in this
			// block is swallowed and the row stays partly filled.
			viewHolder.tv3.setText("¥" + detail.getATM());
			viewHolder.tv4.setText("×" + detail.getQuantity());

		}
		catch(Exception e){

		}
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

}
