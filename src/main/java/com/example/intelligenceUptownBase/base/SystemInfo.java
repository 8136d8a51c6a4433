/*
 * Holds the display's pixel width and height, fixed at construction, and a home-page flag that can
 * be set later.
 */
package com.example.intelligenceUptownBase.base;

/** Screen size and start-up state, as MyApplication.systeminfo. */
public class SystemInfo {
	private final int screenWidth;
	private final int screenHeight;
	/**
	 * false until setStartHomepage is called.
	 */
	private boolean startHomepage;

	public SystemInfo(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setStartHomepage(boolean startHomepage) {
		this.startHomepage = startHomepage;
	}
}
