package com.example.intelligenceUptownBase.base.swipeview;

/** Fills the menu a SwipeMenuListView row shows when it slides open. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
