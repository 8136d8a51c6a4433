/*
 * Lets callers change the pull, release and refreshing texts of a PullToRefreshBase header or
 * footer through getLoadingLayoutProxy.
 */
package com.example.intelligenceUptownBase.activityforum.lib;

/** The texts a pull-to-refresh header or footer shows while pulled, once far enough, and while loading. */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
