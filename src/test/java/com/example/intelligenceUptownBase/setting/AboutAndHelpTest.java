/*
 * Checks two settings screens against the fake server. About-us taps ask the server for the latest
 * version and report it in a message dialog. The help grid lists pages whose pictures open in a
 * paging viewer with a position indicator.
 */
package com.example.intelligenceUptownBase.setting;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.exampleRepair.imageview.ImagePagerActivity;
import com.example.intelligenceUptownBase.register.NewRegisterActivityTest;
import com.example.intelligenceUptownBase.setting.activity.AboutUsActivity;
import com.example.intelligenceUptownBase.setting.activity.UserHelpActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class AboutAndHelpTest extends AppCase {

	@Test
	public void aboutUsChecksForAnUpdateOnTap() {
		final AboutUsActivity screen = launch(AboutUsActivity.class, new Intent());
		// Lets the screen's startup replies arrive before the first tap.
		settle();
		screen.findViewById(R.id.content).performClick();
		assertEquals("当前已是最新版本", NewRegisterActivityTest.dialogText());

		// Raising the server's version makes the next tap find an update.
		server.db().rows("about").get(0).addProperty("Ver", "2.10.0");
		screen.findViewById(R.id.content).performClick();
		// The previous dialog stays the latest one until the new one appears, so this polls until
		// the text changes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return NewRegisterActivityTest.dialogText().startsWith("发现新版本2.10.0");
			}
		});
	}

	@Test
	public void helpListsItsPagesAndOpensTheirPictures() {
		UserHelpActivity screen = launch(UserHelpActivity.class, new Intent());
		final GridView grid = (GridView) screen.findViewById(R.id.public_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getCount() > 0;
			}
		});
		assertEquals(4, grid.getCount());
		// Grid cells are plain TextViews holding the page titles.
		assertEquals("如何添加房屋", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent next = nextStarted();
		// The first help page carries two pictures.
		assertEquals(2, next.getStringArrayExtra("image_urls").length);

		ImagePagerActivity pager = launch(ImagePagerActivity.class, next);
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
		// The indicator shows the 1-based position over the count, and it follows setCurrentItem.
		assertEquals("1/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}
}
