/*
 * Fills one row of the bill list per BillBean: month, year, amount and payment status. The state
 * value picks the colour of the status text.
 */
package com.example.intelligenceUptownBase.communityservices.bill.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.communityservices.bill.bean.BillBean;
import com.example.intelligenceUptownBase.communityservices.bill.bean.DetailInfoBean;

import java.util.List;

/**
 * 文件{@link BillAdapter}
 * 功能：账单列表内容填充
 */
public class BillAdapter <T> extends MyBaseAdapter<T> {

	public DetailInfoBean detailInfoBean;
	
	private final String TAG = "BillAdapter";

	public BillAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		// Convention: tv1 month, tv2 year, tv3 amount, tv4 pay status.
		viewHolder.tv1 = convertoTextView(converView, R.id.month); // 月
		viewHolder.tv2 = convertoTextView(converView, R.id.year);  // 年
		viewHolder.tv3 = convertoTextView(converView, R.id.pay);   // 金额
		viewHolder.tv4 = convertoTextView(converView, R.id.unpay); // 未缴费
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.bill_list_item, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		
		try {			
			// Assumes a date laid out like yyyy-MM-dd, so characters 5–7 give the month and 0–4
			// the year. A shorter string throws, and the catch logs it, leaving the rest of the
			// row unfilled.
			viewHolder.tv1.setText(((BillBean) datas.get(position)).getDate().substring(5, 7));
			viewHolder.tv2.setText("/" + ((BillBean) datas.get(position)).getDate().substring(0, 4));
			viewHolder.tv3.setText(((BillBean) datas.get(position)).getATM());
			// State "100" shows the status in gray and any other state in orange. A null state
			// throws and is logged.
			if (!((BillBean) datas.get(position)).getState().equals("100")) {
				viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.main_orange));
			} else {
				viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.text_gray80));
			}
   		viewHolder.tv4.setText(((BillBean) datas.get(position)).getDispay());
		}
		catch(Exception e) {
			Log.e(TAG, e.toString());
		}	
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

}
