/*
 * Binds news cards for a MyBaseAdapter list. initViewChild finds each view once per inflated row
 * and wires the three sub lines to the shared listener. configViewData fills the views for each
 * position. Sub lines beyond the card's sub items are hidden, so a row reused from a longer card
 * shows no stale titles.
 */
package com.example.intelligenceUptownBase.activityforum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.newsheadlines.Card;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;

import java.util.List;

/**
 * The cards of the news list: the head item's picture, title and date, then its sub items in the
 * lines news1, news2 and news3, whose clicks go to the given listener.
 */
public class CardAdapter<T extends Card> extends MyBaseAdapter<T> {
	/**
	 * Shared by every row; since it receives only the clicked line's view, it must work out the
	 * line and the card itself.
	 */
	private final View.OnClickListener listener;

	public CardAdapter(Context context, List<T> datas, View.OnClickListener listener) {
		super(context, datas);
		this.listener = listener;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.iv1 = convertoImage(converView, R.id.iv_card_img);
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_card_title);
		viewHolder.tv5 = convertoTextView(converView, R.id.tv_card_date);
		viewHolder.tv2 = convertoTextView(converView, R.id.news1);
		viewHolder.tv3 = convertoTextView(converView, R.id.news2);
		viewHolder.tv4 = convertoTextView(converView, R.id.news3);
		viewHolder.tv2.setOnClickListener(listener);
		viewHolder.tv3.setOnClickListener(listener);
		viewHolder.tv4.setOnClickListener(listener);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_news_card, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		Card card = datas.get(position);
		viewHolder.tv1.setText(card.getTitle());
		viewHolder.tv5.setText(card.getPublicDate());
		MyApplication.Imageload(card.getImgSamll(), viewHolder.iv1);
		TextView[] lines = { viewHolder.tv2, viewHolder.tv3, viewHolder.tv4 };
		// Example: a card with two sub items shows news1 and news2 and hides news3; a card with
		// more than three shows only the first three.
		for (int i = 0; i < lines.length; i++) {
			if (i < card.getSubCards().size()) {
				lines[i].setVisibility(View.VISIBLE);
				lines[i].setText(card.getSubCards().get(i).getTitle());
			} else {
				lines[i].setVisibility(View.GONE);
			}
		}
	}
}
