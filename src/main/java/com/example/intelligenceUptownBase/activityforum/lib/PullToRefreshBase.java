/*
 * Places a child view made by the subclass between a header and a footer, both of zero height, and
 * turns vertical drags at the child's ends into pulls. onInterceptTouchEvent watches each gesture
 * and claims it once startPull picks the header or the footer. onTouchEvent then grows that layout
 * to half the finger's travel. On a release past releaseDistance it keeps the layout open with the
 * refreshing text and calls the listener. The pulling and downY fields are shared by both touch
 * methods and reset on every ACTION_DOWN; the caller ends a refresh with onRefreshComplete, which
 * collapses both layouts.
 */
package com.example.intelligenceUptownBase.activityforum.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view with a header above it and a footer below it: pulling the view down at its
 * start, or up at its end, far enough and releasing calls the OnRefreshListener2 (as the mode allows).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Half the finger's way is shown; a release past this many dp loads. */
	private static final int RELEASE_DP = 60;
	private final T refreshableView;
	private final LoadingLayout header, footer;
	/**
	 * touchSlop is the platform's minimum drag before a move counts as a pull. releaseDistance is
	 * RELEASE_DP in pixels, e.g. 120 px at density 2, so the finger must travel over 240 px.
	 */
	private final int touchSlop, releaseDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	/**
	 * The layout being pulled in the current gesture; it stays null until startPull picks one and
	 * is reset on down, up and cancel.
	 */
	private LoadingLayout pulling;
	/**
	 * Y of the last ACTION_DOWN in this view's coordinates; every pull distance is measured from
	 * it.
	 */
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (RELEASE_DP * context.getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, "下拉刷新...", "正在刷新...", "松开刷新...");
		footer = new LoadingLayout(context, "上拉加载...", "正在加载...", "松开加载...");
		// Called from this constructor, so it runs before the subclass's own field initializers
		// and constructor body and must not rely on them.
		refreshableView = createRefreshableView(context, attrs);
		// Header and footer start at height 0 and the child has weight 1, so as show() grows one
		// of them the child shrinks by the same amount within this view's height.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first row at the top (a pull down may start). */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last row at the bottom (a pull up may start). */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Refreshes as a pull down past the header and a release do. */
	public final void setRefreshing() {
		// Only calls onPullDownToRefresh; the header's height and text are left as they are.
		if (listener != null)
			listener.onPullDownToRefresh(this);
	}

	/** Hides the header and the footer again. */
	public final void onRefreshComplete() {
		// Both layouts are collapsed, whichever one refreshed, and their text goes back to the
		// pull label so the next pull starts from it.
		header.show(0, header.pull);
		footer.show(0, footer.pull);
	}

	/** The texts of the header (includeStart) and/or the footer (includeEnd). */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		// The proxy writes the label fields directly, so new texts appear at the next show() call,
		// not on the text already shown.
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (includeStart)
					header.pull = label;
				if (includeEnd)
					footer.pull = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart)
					header.refreshing = label;
				if (includeEnd)
					footer.refreshing = label;
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart)
					header.release = label;
				if (includeEnd)
					footer.release = label;
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A new gesture forgets any earlier pull; the down itself is not intercepted, so children
		// still get their taps and scrolls.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = null;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
			// Checks only until a pull starts; after that the gesture belongs to onTouchEvent.
			startPull(ev.getY() - downY);
		}
		// Returning true takes the rest of the gesture from the child, which gets a cancel, and
		// sends later events to onTouchEvent.
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = null;
			// Claiming a down that lands here directly keeps the following moves coming; when
			// DISABLED the gesture is refused.
			return mode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			// Touches that reach here directly had no intercept pass, so the pull may still need
			// to start.
			if (pulling == null)
				startPull(ev.getY() - downY);
			if (pulling != null) {
				// The cast binds to Math.abs before the division, so a 150.7 px move gives 150 / 2
				// = 75 px of visible height.
				int distance = (int) Math.abs(ev.getY() - downY) / 2;
				// Past releaseDistance the release label shows; dragging back below it brings the
				// pull label back.
				pulling.show(distance, distance > releaseDistance ? pulling.release : pulling.pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// pulling is cleared first, so the next gesture starts with no layout chosen; a
			// gesture that never became a pull is not consumed.
			LoadingLayout released = pulling;
			pulling = null;
			if (released == null)
				return false;
			// A refresh needs a real lift, the threshold passed and a listener; a cancel or a
			// short pull collapses the layout instead.
			if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - downY) / 2 > releaseDistance && listener != null) {
				// Keeps the current height so the layout stays open with the refreshing text until
				// onRefreshComplete.
				released.show(released.getHeight(), released.refreshing);
				if (released == header)
					listener.onPullDownToRefresh(this);
				else
					listener.onPullUpToRefresh(this);
			} else {
				released.show(0, released.pull);
			}
			return true;
		}
		return false;
	}

	private void startPull(float dy) {
		// dy is finger Y minus downY. A positive dy is a drag down and opens the header at the
		// child's start; a negative one opens the footer at its end. Moves within touchSlop in
		// either direction leave pulling null, so the next move checks again.
		if (dy > touchSlop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart())
			pulling = header;
		else if (dy < -touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd())
			pulling = footer;
	}

	/** The header or the footer: one line of text whose height follows the pull. */
	private static final class LoadingLayout extends TextView {
		/**
		 * Package-visible so the proxy and the touch code can change the texts; show() displays
		 * whichever one it is given.
		 */
		CharSequence pull, refreshing, release;

		LoadingLayout(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
			super(context);
			this.pull = pull;
			this.refreshing = refreshing;
			this.release = release;
			setGravity(Gravity.CENTER);
		}

		/**
		 * Relies on the LinearLayout.LayoutParams that addView set in the constructor;
		 * setLayoutParams asks for a new layout so the new height shows.
		 */
		void show(int height, CharSequence label) {
			setText(label);
			LayoutParams params = (LayoutParams) getLayoutParams();
			params.height = height;
			setLayoutParams(params);
		}
	}
}
