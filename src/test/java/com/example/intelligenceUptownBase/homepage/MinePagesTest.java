/*
 * Launches the points-guide screen with an empty Intent and checks three things: its title, that
 * its image is shown, and that the lin_left back control finishes the activity, which is how the
 * screen is left.
 */
package com.example.intelligenceUptownBase.homepage;

import android.content.Intent;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.homepage.mine.ActivityMineJiFen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MinePagesTest extends AppCase {

	@Test
	public void thePointsGuideShows() {
		ActivityMineJiFen screen = launch(ActivityMineJiFen.class, new Intent());
		assertEquals("积分攻略", ((TextView) screen.findViewById(R.id.title_title)).getText().toString());
		assertTrue(screen.findViewById(R.id.image).isShown());
		screen.findViewById(R.id.lin_left).performClick();
		assertTrue(screen.isFinishing());
	}
}
