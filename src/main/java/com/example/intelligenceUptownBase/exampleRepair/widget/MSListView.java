/*
 * Turns vertical drags on a ListView into pull-to-refresh and pull-to-load-more. onTouchEvent
 * measures the drag from downY at half the finger's distance and grows the header height or the
 * footer margin while moving. On release it calls onRefresh or onLoadMore once past PULL_DISTANCE,
 * and otherwise resets both. After a refresh or load the owner must call stopRefreshData, because
 * only a short release resets the header and footer by itself. Every event still goes on to
 * ListView, so normal scrolling keeps working.
 */
package com.example.intelligenceUptownBase.exampleRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one pull-to-refresh header before its rows and an MSListViewFooter after them:
 * pulling down past the header and releasing calls onRefresh(), pulling up at the end and
 * releasing calls onLoadMore() when loading more is enabled.
 */
public class MSListView extends ListView {
	/** How far (px) a pull must go before a release acts. */
	private static final int PULL_DISTANCE = 120;
	private final TextView header;
	private final MSListViewFooter footer;
	private MSRefreshListener listener;
	private boolean pullLoadEnable;
	/**
	 * Raw Y of the current drag's start; -1 means no drag is tracked, and a MOVE without a DOWN
	 * takes its own Y as the start.
	 */
	private float downY = -1;

	public MSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(0);
		// Not selectable, and height 0 keeps it out of sight until a pull grows it.
		addHeaderView(header, null, false);
		footer = new MSListViewFooter(context);
		footer.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
		// Stays hidden until setPullLoadEnable(true).
		footer.hide();
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable)
			footer.show();
		else
			footer.hide();
	}

	public void setOnRefreshListener(MSRefreshListener listener) {
		this.listener = listener;
	}

	/** Refreshes as a pull down past the header and a release do. */
	public void startRefreshData() {
		if (listener != null)
			listener.onRefresh();
	}

	/** Puts the header and the footer back to their resting state. */
	public void stopRefreshData() {
		header.setHeight(0);
		header.setText("");
		footer.setBottomMargin(0);
		footer.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0)
					downY = ev.getRawY();
				// Halved so the header grows at half the finger's pace: a 300 px drag gives 150,
				// which passes the 120 threshold.
				float pulled = (ev.getRawY() - downY) / 2;
				if (pulled > 0 && getFirstVisiblePosition() == 0) {
					header.setHeight((int) pulled);
					header.setText(pulled > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
				} else if (pulled < 0 && pullLoadEnable && getLastVisiblePosition() == getCount() - 1) {
					footer.setBottomMargin((int) -pulled);
					footer.setState(-pulled > PULL_DISTANCE ? MSListViewFooter.LoadMoreState.STATE_READY
							: MSListViewFooter.LoadMoreState.STATE_NORMAL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float moved = (ev.getRawY() - downY) / 2;
				// Reset before acting so the next gesture starts fresh.
				downY = -1;
				if (listener != null && moved > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
					header.setText("正在刷新...");
					// The header keeps its pulled height and this text until stopRefreshData is
					// called.
					listener.onRefresh();
				} else if (listener != null && -moved > PULL_DISTANCE && pullLoadEnable
						&& getLastVisiblePosition() == getCount() - 1) {
					footer.setState(MSListViewFooter.LoadMoreState.STATE_LOADING);
					listener.onLoadMore();
				} else {
					stopRefreshData();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
