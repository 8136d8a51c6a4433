/*
 * Binds featured-list rows: initViewChild finds the picture and three text views once per inflated
 * row, and configViewData fills them from the PageBean at each position.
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

/** The rows of the featured list: picture, title, the start of the text, author, date and comments. */
public class ChoicenessAdapter<T extends PageBean> extends MyBaseAdapter<T> {

	public ChoicenessAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.iv1 = convertoImage(converView, R.id.iv_choiceness_img);
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_choiceness_title);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_choiceness_content);
		viewHolder.tv3 = convertoTextView(converView, R.id.tv_choiceness_info);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_choiceness, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		PageBean bean = datas.get(position);
		viewHolder.tv1.setText(bean.getTitle());
		viewHolder.tv2.setText(bean.getContent());
		// Author, date and comment count share one line, two spaces apart; a null field prints as
		// the text null.
		viewHolder.tv3.setText(bean.getPublicUser() + "  " + bean.getPublicDate() + "  评论 " + bean.getCommentCount());
		// The picture is loaded even when ImgSamll is empty, unlike the posts grid, which hides
		// it.
		MyApplication.Imageload(bean.getImgSamll(), viewHolder.iv1);
	}
}
