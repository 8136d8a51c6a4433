package com.example.intelligenceUptownBase.activityforum.collection;

import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;

/** A collected post with its comments, as any post is shown; its collect button takes it out of the collection. */
public class ActivityCollectionContent extends ActivityForumpageContent {
}
