/*
 * Tests the owner's own post grid and the empty case. With posts, the first tap opens the newest
 * post with the board name shown as my posts; without posts, the empty panel survives a pull-up
 * and its button opens the post form for the neighbourhood circle while the list closes itself.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.myforum.ActivityMyForum;
import com.example.intelligenceUptownBase.activityforum.myforum.ActivityMyForumContent;
import com.example.intelligenceUptownBase.base.Commons;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityMyForumTest extends ForumCase {

	@Test
	public void myPostsOpenOneByOne() {
		owner();
		ActivityMyForum mine = launch(ActivityMyForum.class, new Intent());
		GridView grid = ForumListsTest.grid(mine);
		// Three posts, the newest (12) first.
		ForumListsTest.rows(grid, 3);
		ForumListsTest.tap(grid, 0);
		Intent next = nextStarted();
		assertEquals(ActivityMyForumContent.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("FORUMID"));
		assertEquals("我的帖子", next.getStringExtra("forumna"));
	}

	@Test
	public void withoutPostsTheEmptyPanelOffersTheCircleForm() {
		// publicUser() here has no posts of its own, so the empty panel shows.
		publicUser();
		final ActivityMyForum mine = launch(ActivityMyForum.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
			}
		});
		// A pull-up on the empty grid is done first, and must leave the panel's button working.
		pull(mine.findViewById(R.id.pull_refresh_grid), false);
		settle();
		mine.findViewById(R.id.btn_to_add_forum).performClick();
		Intent next = nextStarted();
		assertEquals(ActivityForumPageAdd.class.getName(), next.getComponent().getClassName());
		// The empty panel's button always targets the neighbourhood circle, and the list finishes
		// itself after starting the form.
		assertEquals(Commons.NEAR, next.getStringExtra("typeid"));
		assertTrue(mine.isFinishing());
	}
}
