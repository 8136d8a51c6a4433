/*
 * Renders one row per fee item, with its name beside its price, through MyBaseAdapter's hooks.
 * initViewChild binds the two text views, getLayout supplies the row, and configViewData fills
 * both views for a position.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.otoservices.houserepair.bean.HouseRepairChargeBean.NextLevelBean2;

import java.util.List;

/** The items of one fee-standard category: name and price. datas must hold NextLevelBean2. */
public class HouseRepairChargeAdapter<T> extends MyBaseAdapter<T> {

	public HouseRepairChargeAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_price);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_house_repair_charge, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// The unchecked cast throws ClassCastException if the list holds any other type.
		NextLevelBean2 item = (NextLevelBean2) datas.get(position);
		viewHolder.tv1.setText(item.getName());
		// The price is shown as text exactly as received.
		viewHolder.tv2.setText(item.getPrice());
	}
}
