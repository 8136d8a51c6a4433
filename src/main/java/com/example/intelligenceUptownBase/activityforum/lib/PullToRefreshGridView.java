/*
 * Supplies a GridView as the pullable child and tells PullToRefreshBase whether the grid is
 * scrolled fully to its top or bottom before a pull may start.
 */
package com.example.intelligenceUptownBase.activityforum.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that can be pulled down to refresh and up to load more. It starts in Mode.BOTH:
 * its screens only switch to BOTH once a pull up has happened, which could never happen otherwise.
 * The GridView takes numColumns, spacing and the like from this view's XML attributes.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.BOTH);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The grid is built from this view's attrs. Clearing its id keeps the XML android:id on
		// this wrapper alone, so findViewById finds the wrapper.
		GridView grid = new GridView(context, attrs);
		grid.setId(View.NO_ID);
		return grid;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		// With no items both pulls are allowed, so an empty grid can still be refreshed.
		if (grid.getCount() == 0)
			return true;
		View first = grid.getChildAt(0);
		// The first row must be fully shown; a first child whose top is above the padding means
		// the grid is scrolled part way.
		return grid.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		if (grid.getCount() == 0)
			return true;
		// The last child on screen must be the adapter's last item and end within the bottom
		// padding. With items but no child laid out yet, it is null and the pull is refused.
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return grid.getLastVisiblePosition() == grid.getCount() - 1 && last != null
				&& last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
