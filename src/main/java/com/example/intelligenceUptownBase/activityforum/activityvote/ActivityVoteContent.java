/*
 * Reuses the item screen for notices: the initializer sends requests to the Notice controller,
 * reads the item with GetNewForumInfo, and hides like and collect.
 */
package com.example.intelligenceUptownBase.activityforum.activityvote;

import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;

/** A notice of the property with its comments (Notice/*); notices are not liked or collected. */
public class ActivityVoteContent extends ActivityForumpageContent {
	{
		controller = "Notice";
		infoAction = "GetNewForumInfo";
		social = false;
	}
}
