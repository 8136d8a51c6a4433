/*
 * Opens the notice grid, checks the newest notice id is recorded as seen, then opens the oldest
 * notice and waits for its title and its one comment. The notice page reuses the post layout but
 * shows the vote title and hides the collect label.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activityvote.ActivityVote;
import com.example.intelligenceUptownBase.activityforum.activityvote.ActivityVoteContent;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ActivityVoteTest extends ForumCase {

	@Test
	public void theNoticesOpenWithTheirComments() {
		owner();
		ActivityVote notices = launch(ActivityVote.class, new Intent());
		GridView grid = ForumListsTest.grid(notices);
		ForumListsTest.rows(grid, 3);
		// Showing the list records its newest id, 3, in column notic for house 1.
		assertEquals("3", seen("notic"));
		// Position 2 is the last row and holds the oldest notice, id 1.
		ForumListsTest.tap(grid, 2);
		Intent next = nextStarted();
		assertEquals(ActivityVoteContent.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("FORUMID"));
		final ActivityVoteContent notice = launch(ActivityVoteContent.class, next);
		final ListView comments = (ListView) notice.findViewById(R.id.lv_comments);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the single comment and the title, since either can arrive first.
				return comments.getCount() == 1 && ActivityForumpageContentTest.text(notice, R.id.tv_post_title).equals("停水通知");
			}
		});
		assertEquals("投票", ActivityForumpageContentTest.text(notice, R.id.title_title));
		assertEquals(View.GONE, notice.findViewById(R.id.tv_collect).getVisibility());
	}
}
