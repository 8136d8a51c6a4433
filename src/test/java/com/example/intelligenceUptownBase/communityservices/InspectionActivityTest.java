/*
 * Checks that the patrol list shows the seeded inspections for the owner's estate, comparing the
 * row count and the first row's name and time against the seeded data.
 */
package com.example.intelligenceUptownBase.communityservices;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.inspection.activity.InspectionActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class InspectionActivityTest extends AppCase {

	@Test
	public void theCompanysPatrolsAreListed() {
		Residents.owner();
		final InspectionActivity screen = launch(InspectionActivity.class, new Intent());
		final ListView list = (ListView) screen.findViewById(R.id.lv_public);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is only set once the reply is in, so its presence marks the load as
				// finished.
				return list.getAdapter() != null;
			}
		});
		assertEquals(3, list.getCount());
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("消防设施巡查", ((TextView) first.findViewById(R.id.tv_text1)).getText().toString());
		assertEquals("2024-04-02 09:00", ((TextView) first.findViewById(R.id.tv_text2)).getText().toString());
	}
}
