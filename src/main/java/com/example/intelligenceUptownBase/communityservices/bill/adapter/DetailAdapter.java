/*
 * Fills one row of a bill's detail list per DetailInfoBean: item name, amount and, when known,
 * unit price and quantity.
 */
package com.example.intelligenceUptownBase.communityservices.bill.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.communityservices.bill.bean.DetailInfoBean;

import java.util.List;

/**
 * 文件{@link DetailAdapter}
 * 功能：  账单详情费用项目列表内容填充
 */
public class DetailAdapter<T> extends MyBaseAdapter<T> {

	private final String TAG = "DetilAdapter";
	
	public DetailAdapter(Context context, List<T> datas) {
		super(context, datas);
	}
	
	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		// Convention: tv1 charge name, tv2 unit price, tv3 quantity, tv4 line amount.
		viewHolder.tv1 = convertoTextView(converView, R.id.chargename);        // 费用项目名
		viewHolder.tv2 = convertoTextView(converView, R.id.price);             // 费用单价
		viewHolder.tv3 = convertoTextView(converView, R.id.number);            // 费用的费用数量
		viewHolder.tv4 = convertoTextView(converView, R.id.allpaid);           // 这项费用的费用金额
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.detail_list_item, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
			
		try {
			
			viewHolder.tv1.setText(((DetailInfoBean) datas.get(position)).getChargeName());
			
       	// The amount is always shown, for example ATM "45" gives "45元".
       	viewHolder.tv4.setText(((DetailInfoBean) datas.get(position)).getATM() + "元");
       	
       	// The price is compared with the literal text "null", not with a null reference. A price
       	// of "1.5" with quantity "30" shows "1.5元" and " × 30". A real null price throws, and the
       	// catch logs it.
       	if (!((DetailInfoBean) datas.get(position)).getPrice().equals("null")) { // 单价为"null"时不显示单价和数量
   
       		viewHolder.tv2.setText(((DetailInfoBean) datas.get(position)).getPrice() + "元");  
       		viewHolder.tv3.setText(" × " + ((DetailInfoBean) datas.get(position)).getQuantity());

       	}
		}
		catch(Exception e) {
			Log.e(TAG, e.toString());
		}

	}
}
