/*
 * Shows notices in the posts-grid cells with no change of its own; all binding comes from
 * ForumPageAdapter.
 */
package com.example.intelligenceUptownBase.activityforum.adapter;

import android.content.Context;

import com.example.intelligenceUptownBase.activityforum.bean.PageBean;

import java.util.List;

/** The cells of the notices grid, shown as posts are. */
public class VoteAdapter<T extends PageBean> extends ForumPageAdapter<T> {

	public VoteAdapter(Context context, List<T> datas) {
		super(context, datas);
	}
}
