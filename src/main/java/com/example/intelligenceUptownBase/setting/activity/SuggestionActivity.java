package com.example.intelligenceUptownBase.setting.activity;

import com.example.intelligenceUptownBase.activityforum.activityfeedback.ActivityFeedbackAdd;

/** The settings' and the mine tab's name for the screen that sends a suggestion. */
public class SuggestionActivity extends ActivityFeedbackAdd {
}
