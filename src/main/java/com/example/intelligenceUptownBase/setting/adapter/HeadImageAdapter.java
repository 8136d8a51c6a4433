/*
 * Implements MyBaseAdapter's three hooks for an avatar cell: getLayout inflates item_head_image,
 * initViewChild stores its image view in iv1, and configViewData loads the row's URL into it.
 */
package com.example.intelligenceUptownBase.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.setting.bean.HeadImageBean;

import java.util.List;

/** The avatars to choose from, one picture each. */
public class HeadImageAdapter<T> extends MyBaseAdapter<T> {

	public HeadImageAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.iv1 = convertoImage(converView, R.id.iv_head);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_head_image, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// The cast ignores T, so every item in datas must be a HeadImageBean or binding throws
		// ClassCastException.
		MyApplication.Imageload(((HeadImageBean) datas.get(position)).getURL(), viewHolder.iv1);
	}
}
