/*
 * Checks the suggestion screen end to end as the public user. Once the type label shows the
 * default suggestion type, a send with a title but no content is refused with a prompt toast. A
 * send with content then finishes the screen, shows a success toast and leaves a suggests row with
 * that content and TypeID 1 for PublicUserID 1.
 */
package com.example.intelligenceUptownBase.setting;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.communityservices.Residents;
import com.example.intelligenceUptownBase.setting.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class SuggestionActivityTest extends AppCase {

	@Test
	public void aSuggestionIsSentWithItsType() {
		Residents.publicUser();
		final SuggestionActivity screen = launch(SuggestionActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(R.id.tv_type)).getText().toString().contains("功能建议");
			}
		});
		((EditText) screen.findViewById(R.id.et_title)).setText("门禁");
		// Content is still empty at this tap, so the latest toast must be the content prompt and
		// not the success message.
		screen.findViewById(R.id.lin_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_content)).setText("东门门禁常坏");
		screen.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("东门门禁常坏", server.db().find("suggests", "PublicUserID", "1").get("Content").getAsString());
		assertEquals("1", server.db().find("suggests", "PublicUserID", "1").get("TypeID").getAsString());
	}
}
