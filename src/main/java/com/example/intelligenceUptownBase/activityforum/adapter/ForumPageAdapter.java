/*
 * Binds posts-grid cells for MyBaseAdapter. initViewChild finds the five views once per inflated
 * cell, including the like line that only CollectionAdapter fills. configViewData sets the texts
 * and the picture for each position.
 */
package com.example.intelligenceUptownBase.activityforum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;

import java.util.List;

/** The cells of a posts grid: picture (when the post has one), title, author and date, comments. */
public class ForumPageAdapter<T extends PageBean> extends MyBaseAdapter<T> {

	public ForumPageAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.iv1 = convertoImage(converView, R.id.iv_forum_img);
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_forum_title);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_forum_user);
		viewHolder.tv3 = convertoTextView(converView, R.id.tv_forum_count);
		// Found here but never set by this class; its look is left to the layout and to
		// subclasses.
		viewHolder.tv4 = convertoTextView(converView, R.id.tv_forum_like);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_forum_grid, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		PageBean bean = datas.get(position);
		// My posts come without a title: their text stands in for it.
		viewHolder.tv1.setText(bean.getTitle() != null ? bean.getTitle() : bean.getContent());
		viewHolder.tv2.setText(bean.getPublicUser() + "  " + bean.getPublicDate());
		viewHolder.tv3.setText("评论 " + bean.getCommentCount());
		// Empty, null and the literal text null all count as no picture. Visibility is set in both
		// branches, so a reused cell never keeps the previous post's picture state.
		if (bean.getImgSamll() == null || bean.getImgSamll().equals("") || bean.getImgSamll().equals("null")) {
			viewHolder.iv1.setVisibility(View.GONE);
		} else {
			viewHolder.iv1.setVisibility(View.VISIBLE);
			MyApplication.Imageload(bean.getImgSamll(), viewHolder.iv1);
		}
	}
}
