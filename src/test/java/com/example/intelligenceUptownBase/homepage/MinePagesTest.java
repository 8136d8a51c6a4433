package com.example.intelligenceUptownBase.homepage;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.homepage.mine.ActivityMineJiFen;
import com.example.intelligenceUptownBase.homepage.webview.ActivityWebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MinePagesTest extends AppCase {

	@Test
	public void theWebViewOpensTheGivenPageUnderItsName() {
		String page = server.url() + "Images/company.png";
		ActivityWebView screen = launch(ActivityWebView.class, new Intent().putExtra("url", page).putExtra("name", "物业公司"));
		assertEquals("物业公司", ((TextView) screen.findViewById(R.id.title_title)).getText().toString());
		assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
		screen.findViewById(R.id.lin_left).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void thePointsGuideShows() {
		ActivityMineJiFen screen = launch(ActivityMineJiFen.class, new Intent());
		assertEquals("积分攻略", ((TextView) screen.findViewById(R.id.title_title)).getText().toString());
		assertTrue(screen.findViewById(R.id.image).isShown());
		screen.findViewById(R.id.lin_left).performClick();
		assertTrue(screen.isFinishing());
	}
}
