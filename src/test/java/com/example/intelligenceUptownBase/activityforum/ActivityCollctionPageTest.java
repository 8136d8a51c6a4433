/*
 * Drives the collection grid as the resident set up by owner() or publicUser(): opening a
 * collected post, uncollecting it and returning, paging older entries in with a pull-up, and the
 * empty panel. The first test keeps an ActivityController so the same grid instance can be paused,
 * stopped and resumed around the post screen. That lets it check that coming back reloads the list
 * rather than keeping the stale row.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.collection.ActivityCollctionPage;
import com.example.intelligenceUptownBase.activityforum.collection.ActivityCollectionContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static server.Db.obj;

public class ActivityCollctionPageTest extends ForumCase {

	@Test
	public void aPostTakenOutOfTheCollectionLeavesIt() {
		owner();
		// A controller rather than launch() is kept so the page can later be stopped and restarted
		// like a real back navigation.
		ActivityController<ActivityCollctionPage> controller = Robolectric.buildActivity(ActivityCollctionPage.class, new Intent()).setup();
		GridView grid = ForumListsTest.grid(controller.get());
		ForumListsTest.rows(grid, 2);
		assertEquals("赞 5", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_forum_like)).getText());
		ForumListsTest.tap(grid, 0);
		Intent next = nextStarted();
		assertEquals(ActivityCollectionContent.class.getName(), next.getComponent().getClassName());
		// The top row of the owner's collection is post 9.
		assertEquals("9", next.getStringExtra("FORUMID"));
		// The grid is paused and stopped before the post opens, so its restart at the end goes
		// through the same lifecycle as returning from another screen.
		controller.pause().stop();
		final ActivityCollectionContent post = launch(ActivityCollectionContent.class, next);
		// The label has to read as collected before the tap; clicking earlier would toggle a state
		// that has not loaded yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) post.findViewById(R.id.tv_collect)).getText().toString().equals("已收藏");
			}
		});
		post.findViewById(R.id.tv_collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) post.findViewById(R.id.tv_collect)).getText().toString().equals("收藏");
			}
		});
		post.finish();
		controller.restart().start().resume();
		ForumListsTest.rows(grid, 1);
		// settle() and the count check after the row wait make sure no late answer brings the
		// removed post back.
		settle();
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void pullingUpAddsTheOlderCollectedPosts() {
		owner();
		// Eight more collections for user 2 on top of the seeded two make ten, more than the
		// grid's first page of eight.
		for (String id : new String[] { "1", "2", "3", "5", "6", "7", "8", "10" })
			server.db().add("forumcollections", null, obj("ForumID", id, "UserID", "2"));
		ActivityCollctionPage page = launch(ActivityCollctionPage.class, new Intent());
		GridView grid = ForumListsTest.grid(page);
		ForumListsTest.rows(grid, 8);
		// Scrolling to the eighth row puts the grid at its end, which is where a pull-up asks for
		// the next page; rows then grow from 8 to 10.
		grid.setSelection(7);
		pull(page.findViewById(R.id.pull_refresh_grid), false);
		ForumListsTest.rows(grid, 10);
	}

	@Test
	public void anEmptyCollectionSaysSo() {
		// publicUser() here has no collections, so the empty panel and its text are expected.
		publicUser();
		final ActivityCollctionPage page = launch(ActivityCollctionPage.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("暂无收藏", ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString());
	}
}
