/*
 * Edits the public user's profile across two screens. It waits for the profile screen to show the
 * stored nickname, then taps the avatar, which must start the avatar picker for a result. It
 * launches that picker with the very intent that was started, picks the second of its two images
 * and hands the picker's result back by hand. After that it saves a new nickname. The save must
 * finish the screen with RESULT_OK and a success toast, and the users row for UserID 1 must hold
 * both the new name and the second image's URL.
 */
package com.example.intelligenceUptownBase.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.setting.activity.HeadImageActivity;
import com.example.intelligenceUptownBase.setting.activity.UpdateMyInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateMyInfoTest extends AppCase {

	@Test
	public void theNicknameAndTheChosenAvatarAreSaved() {
		Residents.publicUser();
		final UpdateMyInfo screen = launch(UpdateMyInfo.class, new Intent());
		final EditText nickname = (EditText) screen.findViewById(R.id.et_nickname);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(nickname.getText().toString());
			}
		});

		screen.findViewById(R.id.iv_head).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(HeadImageActivity.class.getName(), forResult.intent.getComponent().getClassName());
		HeadImageActivity heads = launch(HeadImageActivity.class, forResult.intent);
		final GridView grid = (GridView) heads.findViewById(R.id.public_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getCount() == 2;
			}
		});
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertTrue(heads.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(heads).getResultCode());
		// Robolectric does not pass a finished activity's result to its caller by itself, so it is
		// fed back here. Without this step the chosen avatar never reaches the profile screen and
		// the image check fails.
		shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(heads).getResultIntent());

		nickname.setText("张小三");
		screen.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("张小三", server.db().find("users", "UserID", "1").get("Name").getAsString());
		assertEquals("http://203.0.113.10:8038/Images/avatar2.png", server.db().find("users", "UserID", "1").get("Image").getAsString());
	}
}
