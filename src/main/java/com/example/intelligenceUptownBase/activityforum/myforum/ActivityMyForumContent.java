package com.example.intelligenceUptownBase.activityforum.myforum;

import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;

/** One of my posts with its comments, as any post is shown. */
public class ActivityMyForumContent extends ActivityForumpageContent {
}
