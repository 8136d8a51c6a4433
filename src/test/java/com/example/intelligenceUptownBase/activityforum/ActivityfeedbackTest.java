/*
 * Follows a suggestion end to end: the list starts empty, the add form sends one, the list shows
 * it, a reply is added straight into the server's suggestcomments table and pulled in with a
 * pull-down refresh, and the content page shows that reply. A second test checks that an empty
 * list answered as a success also shows the empty panel.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activityfeedback.ActivityFeedbackAdd;
import com.example.intelligenceUptownBase.activityforum.activityfeedback.ActivityFeedbackContent;
import com.example.intelligenceUptownBase.activityforum.activityfeedback.Activityfeedback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static server.Db.obj;

public class ActivityfeedbackTest extends ForumCase {

	@Test
	public void aSuggestionIsSentListedAndItsReplyRead() {
		owner();
		final Activityfeedback list = launch(Activityfeedback.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The owner starts with no suggestions.
				return list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
			}
		});
		list.findViewById(R.id.lin_right).performClick();
		Intent next = nextStarted();
		assertEquals(ActivityFeedbackAdd.class.getName(), next.getComponent().getClassName());
		final ActivityFeedbackAdd add = launch(ActivityFeedbackAdd.class, next);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The form is filled only after its type label has loaded, so the send carries a
				// type.
				return ((TextView) add.findViewById(R.id.tv_type)).getText().toString().contains("功能建议");
			}
		});
		((EditText) add.findViewById(R.id.et_title)).setText("路灯");
		((EditText) add.findViewById(R.id.et_content)).setText("北门路灯不亮");
		add.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		GridView grid = ForumListsTest.grid(list);
		// The list still open under the form shows the new suggestion without a relaunch.
		ForumListsTest.rows(grid, 1);
		String id = server.db().find("suggests", "Title", "路灯").get("Id").getAsString();
		// The reply goes in with a generated Id and the suggestion's own Id as ForumID, as the
		// property office would answer.
		server.db().add("suggestcomments", "Id", obj("ForumID", id, "Content", "已安排电工今晚维修。", "PublicDate", "2024-06-02 10:00",
				"PublicUserID", "", "PublicUser", "物业中心", "PublicUserImage", ""));

		// A pull-down reloads the list so the reply is fetched before the suggestion is reopened.
		pull(list.findViewById(R.id.pull_refresh_grid), true);
		ForumListsTest.rows(grid, 1);
		ForumListsTest.tap(grid, 0);
		next = nextStarted();
		assertEquals(ActivityFeedbackContent.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("FORUMID"));
		final ActivityFeedbackContent content = launch(ActivityFeedbackContent.class, next);
		final ListView replies = (ListView) content.findViewById(R.id.lv_comments);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replies.getCount() == 1 && ActivityForumpageContentTest.text(content, R.id.tv_post_title).equals("路灯");
			}
		});
		assertEquals("已安排电工今晚维修。", ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_comment_content)).getText());
		// Suggestions have no like control, unlike forum posts.
		assertEquals(View.GONE, content.findViewById(R.id.tv_like).getVisibility());
	}

	@Test
	public void aSuccessfulReplyWithNoSuggestionsShowsTheEmptyPanel() {
		owner();
		server.route("Suggest/GetSuggestByUser", r -> new ArrayList<Object>()); // no suggestions, answered as a success
		final Activityfeedback list = launch(Activityfeedback.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An empty list must show the panel, not stay blank as it would on a failure.
				return list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
			}
		});
	}
}
