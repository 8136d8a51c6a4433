/*
 * Draws each checkout bill as a shop row that holds a nested list of its lines and a coupon line.
 * configViewData casts items to MyOrderMainBean whatever T is. The shop name comes from the first
 * line's item, so every bill needs at least one line. The coupon row gets the caller's listener
 * only when its view is first built, so one listener object serves every row.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.MyOrderChildBean;
import com.example.intelligenceUptownBase.newdistrict.bean.MyOrderMainBean;

import java.util.List;

/**
 * The checkout's bills, one row each: the shop, its lines and the coupon row, which takes the
 * caller's click listener.
 */
public class ChoosePayShopAdapter<T> extends MyBaseAdapter<T> {

	/**
	 * Attached in initViewChild rather than on each bind, so recycled rows keep it.
	 */
	private View.OnClickListener onCoupon;

	public ChoosePayShopAdapter(Context context, List<T> datas, View.OnClickListener onCoupon) {
		super(context, datas);
		this.onCoupon = onCoupon;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_shop_name);
		viewHolder.lv1 = (ListView) converView.findViewById(R.id.lv_good);
		viewHolder.ll1 = convertoLinearLayout(converView, R.id.ll_choose_coupon);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_coupon);
		viewHolder.ll1.setOnClickListener(onCoupon);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_order_shopname, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		MyOrderMainBean bill = (MyOrderMainBean) datas.get(position);
		viewHolder.tv1.setText(bill.getItems().get(0).getItemInfo().getCompanyName());
		// A fresh LineAdapter on every bind, so a recycled row never keeps another bill's lines.
		viewHolder.lv1.setAdapter(new LineAdapter(context, bill.getItems()));
		// Called after setAdapter, so it works on this bill's lines.
		MyApplication.setListViewHeightBasedOnChildren(viewHolder.lv1);
		// Only the exact string "1" shows the applied coupon, for example name  -¥5. Any other
		// value, null included, shows the prompt.
		if ("1".equals(bill.getIsCheck()))
			viewHolder.tv2.setText("优惠券：" + bill.getCouponName() + "  -¥" + bill.getCouponAtm());
		else
			viewHolder.tv2.setText("选择优惠券");
	}

	/** A bill's lines: name, price and quantity. */
	private static class LineAdapter extends MyBaseAdapter<MyOrderChildBean> {

		LineAdapter(Context context, List<MyOrderChildBean> datas) {
			super(context, datas);
		}

		@Override
		public void initViewChild(ViewHolder viewHolder, View converView) {
			viewHolder.tv1 = convertoTextView(converView, R.id.tv_good_name);
			viewHolder.tv2 = convertoTextView(converView, R.id.tv_price);
			viewHolder.tv3 = convertoTextView(converView, R.id.tv_number);
		}

		@Override
		public View getLayout() {
			return LayoutInflater.from(context).inflate(R.layout.item_good_name, null);
		}

		@Override
		public void configViewData(ViewHolder viewHolder, int position) {
			// Example: price 12 and Quity 2 show ¥12 and x2.
			MyOrderChildBean.ItemInfoBean item = datas.get(position).getItemInfo();
			viewHolder.tv1.setText(item.getItemName());
			viewHolder.tv2.setText("¥" + item.getPrice());
			viewHolder.tv3.setText("x" + item.getQuity());
		}
	}
}
