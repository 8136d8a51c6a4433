/*
 * Covers the featured list, the neighbourhood circle and the warm moments, opened with the same
 * three extras the home page passes. It also holds the list helpers other forum tests call: rows()
 * waits for an adapter count, tap() fires an item click, and grid() unwraps the pull-to-refresh
 * container. Checks cover which post each row opens, whether the post button shows, paging older
 * posts in, and the seen ids recorded per board.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;
import com.example.intelligenceUptownBase.activityforum.choiceness.ChoicenessActivity;
import com.example.intelligenceUptownBase.activityforum.circleneighborhood.CircleneighborhoodActivity;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshGridView;
import com.example.intelligenceUptownBase.activityforum.warmmoment.WarmMomentActivity;
import com.example.intelligenceUptownBase.base.Commons;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static server.Db.obj;

/** The featured list, the neighbourhood circle and the warm moments, as the home page's forum rows open them. */
public class ForumListsTest extends ForumCase {

	/**
	 * title carries the board's type id, forumna the name shown, and AllowNew whether posting is
	 * offered.
	 */
	private static <T extends Activity> T open(Class<T> screen, String type, String name, String allowNew) {
		return launch(screen, new Intent().putExtra("title", type).putExtra("forumna", name).putExtra("AllowNew", allowNew));
	}

	/** Waits for the list (or grid) to show that many rows. */
	public static void rows(final AdapterView<?> list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The null check lets the wait start before the screen has set an adapter.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	static void tap(AdapterView<?> list, int position) {
		// Builds a fresh row view for the click and passes the position as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static GridView grid(Activity screen) {
		// The pull-to-refresh container wraps the grid; clicks and counts go to the inner
		// GridView.
		return ((PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	@Test
	public void theFeaturedListOpensAPost() {
		owner();
		ChoicenessActivity screen = open(ChoicenessActivity.class, Commons.CHOICENESS, "精选", "0");
		ListView list = (ListView) screen.findViewById(R.id.lv_choiceness);
		// Waits for four rows; the post at position 1 is 9.
		rows(list, 2 + 2);
		// AllowNew "0" hides the post button.
		assertEquals(View.GONE, screen.findViewById(R.id.lin_right).getVisibility());
		tap(list, 1);
		Intent next = nextStarted();
		assertEquals(ActivityForumpageContent.class.getName(), next.getComponent().getClassName());
		assertEquals("9", next.getStringExtra("FORUMID"));
	}

	@Test
	public void theCircleShowsItsPostsAndOpensThePostForm() {
		owner();
		CircleneighborhoodActivity screen = open(CircleneighborhoodActivity.class, Commons.NEAR, "邻里圈", "1");
		GridView grid = grid(screen);
		rows(grid, 4);
		tap(grid, 0);
		assertEquals("12", nextStarted().getStringExtra("FORUMID"));
		TextView post = (TextView) screen.findViewById(R.id.lin_right);
		assertEquals("发表", post.getText().toString());
		post.performClick();
		Intent next = nextStarted();
		assertEquals(ActivityForumPageAdd.class.getName(), next.getComponent().getClassName());
		assertEquals(Commons.NEAR, next.getStringExtra("typeid"));
	}

	@Test
	public void pullingUpTheCircleLoadsOlderPosts() {
		owner();
		// Six extra circle posts on the four seeded ones make ten, more than the first page of
		// eight.
		for (int i = 0; i < 6; i++)
			server.db().add("forums", "Id", obj("TypeID", Commons.NEAR, "CommunityID", "1", "Title", "帖子" + i, "Content", "内容",
					"ImgSamll", "", "CommentCount", "0", "ClickALike", "0", "PublicDate", "2024-06-01", "PublicUserID", "2",
					"PublicUser", "李业主", "PublicUserImage", ""));
		CircleneighborhoodActivity screen = open(CircleneighborhoodActivity.class, Commons.NEAR, "邻里圈", "1");
		GridView grid = grid(screen);
		rows(grid, 8);
		grid.setSelection(7);
		pull(screen.findViewById(R.id.pull_refresh_grid), false);
		// The pull-up brings the last two, so position 9 holds the oldest seeded post.
		rows(grid, 10);
		assertEquals("周末一起遛狗吗", ((TextView) grid.getAdapter().getView(9, null, grid).findViewById(R.id.tv_forum_title)).getText());
	}

	@Test
	public void warmMomentsShowTheirPosts() {
		owner();
		WarmMomentActivity screen = open(WarmMomentActivity.class, Commons.WARMMOMENT, "温馨时刻", "1");
		GridView grid = grid(screen);
		rows(grid, 1);
		assertEquals("温馨时刻", ((TextView) screen.findViewById(R.id.title_title)).getText().toString());
		assertEquals("7", seen("warm"));
		// Only warm moments were opened, so the circle's seen id stays "0" while the warm id
		// becomes 7.
		assertEquals("0", seen("near"));
		tap(grid, 0);
		Intent next = nextStarted();
		assertEquals("7", next.getStringExtra("FORUMID"));
		// AllowNew is passed on from the list to the post it opens.
		assertEquals("1", next.getStringExtra("AllowNew"));
	}
}
