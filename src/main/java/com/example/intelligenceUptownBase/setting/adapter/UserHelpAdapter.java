/*
 * Implements MyBaseAdapter's three hooks for a help cell: getLayout inflates item_user_help,
 * initViewChild stores its title view in tv1, and configViewData writes the topic title.
 */
package com.example.intelligenceUptownBase.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.setting.bean.UserHelpBean;

import java.util.List;

/** The help topics' titles, one cell each. */
public class UserHelpAdapter<T> extends MyBaseAdapter<T> {

	public UserHelpAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_title);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_user_help, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// Casts regardless of T, so datas must hold UserHelpBean items; a null title is shown as
		// an empty string.
		String title = ((UserHelpBean) datas.get(position)).getTitle();
		viewHolder.tv1.setText(title == null ? "" : title);
	}
}
