/*
 * Reuses the neighbourhood circle's list screen and changes only where the newest post's id is
 * recorded as seen.
 */
package com.example.intelligenceUptownBase.activityforum.warmmoment;

import com.example.intelligenceUptownBase.activityforum.circleneighborhood.CircleneighborhoodActivity;

import util.SQLdb;

/**
 * The posts of the warm-moments forum type: the neighbourhood circle's list (extras title = type id,
 * forumna = its name, AllowNew), recording its own newest post as seen.
 */
public class WarmMomentActivity extends CircleneighborhoodActivity {

	@Override
	protected void updateNewest(String id) {
		// Overrides the parent's hook so the id is stored through SQLdb.updatenWarm.
		SQLdb.updatenWarm(this, id);
	}
}
