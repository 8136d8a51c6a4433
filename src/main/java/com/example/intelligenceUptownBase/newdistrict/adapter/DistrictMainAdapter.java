/*
 * Binds goods to cells: picture, name and ¥-prefixed price, with items cast to DistrictMainList
 * whatever T is. The picture's click listener is attached once, when a cell view is built, and all
 * cells share it. Nothing here tags the view with a position, so the listener receives only the
 * clicked ImageView.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.DistrictMainList;

import java.util.List;

/** The mall tab's recommended goods: picture, name and price; the picture takes the caller's click listener. */
public class DistrictMainAdapter<T> extends MyBaseAdapter<T> {

	private View.OnClickListener listener;

	public DistrictMainAdapter(Context context, List<T> datas, View.OnClickListener listener) {
		super(context, datas);
		this.listener = listener;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.iv1 = convertoImage(converView, R.id.iv_good);
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_good_name);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_good_price);
		// Set here rather than per bind, so a recycled cell keeps the same listener.
		viewHolder.iv1.setOnClickListener(listener);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_district_main, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		DistrictMainList good = (DistrictMainList) datas.get(position);
		// The image is loaded again into the recycled view on every bind.
		MyApplication.Imageload(good.getImageUrl(), viewHolder.iv1);
		viewHolder.tv1.setText(good.getItemName());
		// Price is a string shown exactly as received.
		viewHolder.tv2.setText("¥" + good.getPrice());
	}
}
