/*
 * Tests the post form: publishing with a picked picture, refusal for a board residents may not
 * post to, and uploads surviving an unreadable picture. The form is fed through the real picker
 * round trip: a tap on the add button starts an ACTION_GET_CONTENT activity for result, and the
 * test answers it with a file Uri written to the app's cache. After the post is saved, the picture
 * upload runs as ServiceAddImage, which the test starts by hand from the recorded service Intent
 * and then checks against the server's images table.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.circleneighborhood.CircleneighborhoodActivity;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.exampleRepair.Service.ServiceAddImage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityForumPageAddTest extends ForumCase {

	/**
	 * Opens the form directly with the board's type id and the board name the list would pass.
	 */
	private static ActivityForumPageAdd open(String type) {
		return launch(ActivityForumPageAdd.class, new Intent().putExtra("typeid", type).putExtra("forumna", "邻里圈"));
	}

	@Test
	public void aPostIsPublishedWithAPictureAndHeadsItsList() throws Exception {
		owner();
		// The circle is opened first so that, after posting, its grid can be checked for the new
		// post without relaunching it.
		CircleneighborhoodActivity circle = launch(CircleneighborhoodActivity.class,
				new Intent().putExtra("title", Commons.NEAR).putExtra("forumna", "邻里圈").putExtra("AllowNew", "1"));
		GridView grid = ForumListsTest.grid(circle);
		ForumListsTest.rows(grid, 4);
		circle.findViewById(R.id.lin_right).performClick();
		// The form is launched with the exact Intent the circle's post button started.
		final ActivityForumPageAdd add = launch(ActivityForumPageAdd.class, nextStarted());
		add.findViewById(R.id.btn_add_picture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A real 40 by 30 PNG in the cache dir, so decoding the picked Uri yields a bitmap.
		File picture = new File(app().getCacheDir(), "garden.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// With the picture taken in, the pictures row is expected to hold two children.
		assertEquals(2, ((LinearLayout) add.findViewById(R.id.ll_pictures)).getChildCount());
		((EditText) add.findViewById(R.id.et_title)).setText("花园的月季开了");
		((EditText) add.findViewById(R.id.et_content)).setText("东门花园的月季开得很好。");
		// lin_right is the form's send button; the form finishes on success.
		add.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The still-open circle grid grows from 4 to 5 rows; after settle() it must still be 5, so
		// the refresh adds no duplicate.
		ForumListsTest.rows(grid, 5);
		settle();
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("花园的月季开了", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_forum_title)).getText());
		JsonObject post = server.db().find("forums", "Title", "花园的月季开了");
		assertEquals(Commons.NEAR, post.get("TypeID").getAsString());
		// CommunityID 1 comes from the house picked for the resident.
		assertEquals("1", post.get("CommunityID").getAsString());
		// Only the file name is checked: the stored path ends in /Images/ followed by the picked
		// file's name.
		assertTrue(post.get("ImgSamll").getAsString().endsWith("/Images/garden.png"));

		// Robolectric records started services without running them, so the upload is taken from
		// the application's queue and driven below with create() and startCommand.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServiceAddImage.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(ServiceAddImage.class, upload).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.db().find("images", "ImageName", "garden.png") != null;
			}
		});
		// The stored image row must carry non-empty data, not just a name.
		assertFalse(server.db().find("images", "ImageName", "garden.png").get("Data").getAsString().isEmpty());
	}

	@Test
	public void aTypeClosedToResidentsRefusesThePost() {
		owner();
		final ActivityForumPageAdd add = open(Commons.NEWSHEADLINES);
		((EditText) add.findViewById(R.id.et_title)).setText("我的新闻");
		((EditText) add.findViewById(R.id.et_content)).setText("内容");
		add.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该版块不能发帖".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(add.isFinishing());
		assertEquals(null, server.db().find("forums", "Title", "我的新闻"));
	}

	@Test
	public void aPictureThatCannotBeReadLeavesTheNextOneUploaded() throws Exception {
		owner();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no picture decodes to null, as on a phone
		final ActivityForumPageAdd add = open(Commons.NEAR);
		// The unreadable file is picked first, so the test shows that a failure on it does not
		// stop the readable one after it.
		for (String name : new String[] { "broken.png", "rose.png" }) {
			File picture = new File(app().getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(picture);
			if (name.equals("rose.png"))
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			else
				out.write("not a picture".getBytes());
			out.close();
			add.findViewById(R.id.btn_add_picture).performClick();
			Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
			shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
		((EditText) add.findViewById(R.id.et_title)).setText("两张照片");
		((EditText) add.findViewById(R.id.et_content)).setText("内容");
		add.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// One service start is expected to carry both pictures; waiting for rose.png proves the
		// loop went on past the broken one.
		Robolectric.buildService(ServiceAddImage.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.db().find("images", "ImageName", "rose.png") != null;
			}
		});
	}
}
