/*
 * Binds menu grid items: each shows the menu name, an icon resource chosen from the item's code by
 * Commons.getImage, and a notice badge shown only when the notice text is non-empty.
 */
package com.example.intelligenceUptownBase.homepage.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.homepage.bean.AppMenuBean;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter<T> extends MyBaseAdapter<T> {

	List<AppMenuBean.NextLevelBean> list;

	public MenuAdapter(Context context, List<T> datas) {
		super(context, datas);
		// This is the same list object the base adapter holds; datas must be an ArrayList of
		// NextLevelBean or the constructor throws ClassCastException.
		list = (ArrayList<AppMenuBean.NextLevelBean>) datas;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.iv1 = convertoImage(converView, R.id.iv_image);
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_content);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_notice);

	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_menus, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		try {
			AppMenuBean.NextLevelBean bean = list.get(position);
			viewHolder.tv1.setText(bean.getMenuname());
			viewHolder.iv1.setImageResource(Commons.getImage(bean
					.getCode()));
			// An empty notice hides the badge but keeps its space; a null notice throws, and the
			// catch leaves the row partly bound.
			if (!bean.getNotic().equals("")) {
				viewHolder.tv2.setVisibility(View.VISIBLE);
				viewHolder.tv2.setText(bean.getNotic());
			} else {
				viewHolder.tv2.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {

		}
	}
}
