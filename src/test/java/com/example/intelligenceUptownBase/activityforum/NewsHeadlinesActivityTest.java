/*
 * Tests the news list, which groups news into cards of four framed by a header and a footer row.
 * It pages older news in with a pull-up, ends with a toast when nothing is left, opens a card's
 * second line as its own post, and keeps the newest news id as seen after paging. The last test
 * reads the server's unread count directly over HTTP to show that id counts nothing unread until
 * one more news item arrives.
 */
package com.example.intelligenceUptownBase.activityforum;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;
import com.example.intelligenceUptownBase.activityforum.newsheadlines.NewsHeadlinesActivity;
import com.example.intelligenceUptownBase.base.Commons;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static server.Db.obj;

public class NewsHeadlinesActivityTest extends ForumCase {

	/** The news list as the home page's news row opens it. */
	private static NewsHeadlinesActivity open() {
		return launch(NewsHeadlinesActivity.class, new Intent().putExtra("title", Commons.NEWSHEADLINES)
				.putExtra("forumna", "新闻头条").putExtra("AllowNew", "0"));
	}

	/** Waits for the list to hold that many cards (besides its header and footer). */
	private static void cards(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter also counts a header and a footer, hence the extra two.
				return list.getAdapter().getCount() == count + 2;
			}
		});
	}

	/**
	 * Adds news of type 1 with generated ids, newer than every seeded one.
	 */
	private void addNews(int count) {
		for (int i = 0; i < count; i++)
			server.db().add("forums", "Id", obj("TypeID", "1", "CommunityID", "1", "Title", "新闻" + i, "Content", "", "ImgSamll", "",
					"CommentCount", "0", "ClickALike", "0", "PublicDate", "2024-06-01", "PublicUserID", "", "PublicUser", "物业中心",
					"PublicUserImage", ""));
	}

	private static String resultData(String url) throws Exception {
		// The \A delimiter makes Scanner return the whole body in one token, which is parsed as
		// JSON for its ResultData field.
		return new JSONObject(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next()).getString("ResultData");
	}

	@Test
	public void newsComeInCardsOfFourAndMoreLoadAtTheEnd() {
		owner();
		addNews(4); // 9 news: a first page of two full cards, then one more
		NewsHeadlinesActivity news = open();
		ListView list = (ListView) news.findViewById(R.id.m_listView);
		cards(list, 2);
		assertEquals("新闻头条", ((TextView) news.findViewById(R.id.title_title)).getText().toString());
		// The first card sits at position 1, after the header, and starts with the newest added
		// news.
		assertEquals("新闻3", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_card_title)).getText());
		pull(list, false);
		cards(list, 3);
		// The third card, at position 3, holds the older seeded news.
		assertEquals("小区年度业主大会通知", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_card_title)).getText());
		pull(list, false);
		// A pull-up with nothing left shows the toast instead of adding a card.
		assertEquals("暂无更多", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSubLineOpensItsOwnPost() {
		owner();
		NewsHeadlinesActivity news = open();
		ListView list = (ListView) news.findViewById(R.id.m_listView);
		cards(list, 2);
		// The row views must be laid out before getChildAt(1) returns the first card on screen.
		frames();
		// The card's second line opens post 5, not the card's first news.
		list.getChildAt(1).findViewById(R.id.news2).performClick();
		Intent next = nextStarted();
		assertEquals(ActivityForumpageContent.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("FORUMID"));
		assertEquals("新闻头条", next.getStringExtra("forumna"));
	}

	@Test
	public void theNewestNewsIdIsKeptAfterLoadingOlderNewsAndCountsNothingUnread() throws Exception {
		owner();
		addNews(4);
		NewsHeadlinesActivity news = open();
		ListView list = (ListView) news.findViewById(R.id.m_listView);
		cards(list, 2);
		pull(list, false);
		cards(list, 3);
		settle();
		// Paging older news must not replace the recorded newest id, 16.
		assertEquals("16", seen("news"));
		String unread = server.url() + "api/Forum/GetnNotReadCounts?HouseID=1&TypeID=1&StartID=16";
		assertEquals("0", resultData(unread));
		addNews(1);
		// Counting from 16, nothing is unread until one more news item is added.
		assertEquals("1", resultData(unread));
	}
}
