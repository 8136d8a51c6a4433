package com.example.intelligenceUptownBase.base.swipeview;

import java.util.ArrayList;
import java.util.List;

/** The items of one row's swipe menu, from left to right. */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
