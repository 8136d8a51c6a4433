/*
 * Tests the post page of the featured board: replying, liking once, and uncollecting. open() waits
 * until both the post title and the collected label have arrived before any click, since each test
 * acts on loaded state; the server's forums, forumcomments and forumcollections tables are then
 * checked to show each action reached the server and not just the screen.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ActivityForumpageContentTest extends ForumCase {

	/** Post 4 (精选, three comments, liked twice, collected by the owner) as its list opens it. */
	private static ActivityForumpageContent open() {
		final ActivityForumpageContent post = launch(ActivityForumpageContent.class,
				new Intent().putExtra("FORUMID", "4").putExtra("forumna", "精选").putExtra("AllowNew", "0"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(post, R.id.tv_post_title).equals("阳台种菜心得") && text(post, R.id.tv_collect).equals("已收藏");
			}
		});
		return post;
	}

	/**
	 * Shared with the vote and feedback tests to read a TextView's text by id.
	 */
	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theReaderRepliesToAPost() {
		owner();
		final ActivityForumpageContent post = open();
		final ListView comments = (ListView) post.findViewById(R.id.lv_comments);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Post 4 starts with three comments; the reply must make it four both on screen
				// and in the server's CommentCount.
				return comments.getCount() == 3;
			}
		});
		assertEquals("精选", text(post, R.id.title_title));
		((EditText) post.findViewById(R.id.et_comment)).setText("我也想试试");
		post.findViewById(R.id.btn_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getCount() == 4;
			}
		});
		assertEquals("评论 4", text(post, R.id.tv_comment_count));
		assertEquals("4", server.db().find("forums", "Id", "4").get("CommentCount").getAsString());
		// The stored comment carries the logged-in owner's display name, not a name typed on the
		// page.
		assertEquals("李业主", server.db().find("forumcomments", "Content", "我也想试试").get("PublicUser").getAsString());
	}

	@Test
	public void theReaderLikesOnceAndTakesThePostOutOfTheCollection() {
		owner();
		final ActivityForumpageContent post = open();
		post.findViewById(R.id.tv_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Post 4 starts liked twice, so one like shows 3.
				return text(post, R.id.tv_like).equals("赞 3");
			}
		});
		post.findViewById(R.id.tv_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A second tap is refused with a toast, and the server's count stays 3.
				return "您已经赞过了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("3", server.db().find("forums", "Id", "4").get("ClickALike").getAsString());
		post.findViewById(R.id.tv_collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(post, R.id.tv_collect).equals("收藏");
			}
		});
		// Uncollecting deletes the row for forum 4 and user 2, not just the label.
		assertNull(server.db().find("forumcollections", "ForumID", "4", "UserID", "2"));
	}
}
