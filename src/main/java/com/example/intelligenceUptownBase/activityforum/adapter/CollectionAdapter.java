/*
 * Adds the like count to the posts-grid cells: the parent binds the usual fields, then this shows
 * the like line, which the parent leaves untouched, with the count.
 */
package com.example.intelligenceUptownBase.activityforum.adapter;

import android.content.Context;
import android.view.View;

import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.base.ViewHolder;

import java.util.ArrayList;

/** The cells of my collection: as the posts grid, with the likes of each post. */
public class CollectionAdapter extends ForumPageAdapter<PageBean> {

	public CollectionAdapter(Context context, ArrayList<PageBean> datas) {
		super(context, datas);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		super.configViewData(viewHolder, position);
		viewHolder.tv4.setVisibility(View.VISIBLE);
		viewHolder.tv4.setText("赞 " + datas.get(position).getClickALike());
	}
}
