/*
 * Checks the property-introduction screen against the fake server's data. Each test first picks a
 * resident kind through Residents. open() then launches the screen and returns it only once its
 * text view has been filled, so the assertions never read an empty view.
 */
package com.example.intelligenceUptownBase.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.homepage.homepageActivity.ActivityPropertyIntroduction;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ActivityPropertyIntroductionTest extends AppCase {

	/**
	 * open() launches with an empty Intent. Its waitFor condition is a non-empty textView1, so the
	 * caller's assertions run after the asynchronous load instead of racing it.
	 */
	private static ActivityPropertyIntroduction open() {
		final ActivityPropertyIntroduction screen = launch(ActivityPropertyIntroduction.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(R.id.textView1)).getText().length() > 0;
			}
		});
		return screen;
	}

	@Test
	public void theOwnerSeesHisCompanysPictureAndText() {
		Residents.owner();
		ActivityPropertyIntroduction screen = open();
		assertEquals("物业介绍", ((TextView) screen.findViewById(R.id.title_title)).getText().toString());
		// The expected body comes from the companies row for community 1, so the test follows
		// whatever the fake database holds.
		assertEquals(server.db().find("companies", "CommunityID", "1").get("Content").getAsString(),
				((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView1).getVisibility());
	}

	@Test
	public void aCompanyWithoutPictureShowsOnlyText() {
		Residents.publicUser();
		ActivityPropertyIntroduction screen = open();
		assertEquals("体验小区由体验物业提供服务。", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.imageView1).getVisibility());
	}
}
