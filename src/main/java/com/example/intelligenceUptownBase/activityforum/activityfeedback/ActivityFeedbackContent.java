/*
 * Reuses the item screen for suggestions: the initializer points every request at the Suggest
 * controller and hides like and collect before initData runs.
 */
package com.example.intelligenceUptownBase.activityforum.activityfeedback;

import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;

/** One of my suggestions with the replies to it (Suggest/*); suggestions are not liked or collected. */
public class ActivityFeedbackContent extends ActivityForumpageContent {
	{
		controller = "Suggest";
		social = false;
	}
}
