/*
 * Drives the home tab of TabHostMainActivity against the fake server behind server.db(). Tests
 * build the tab activity with the TabsCase helpers (ownerTabs, publicTabs, ownerLogin) and reach
 * the home view with page. They then click or tap its views and read what was started through
 * nextStarted or nextScreen, or which dialog appeared through dialogSaying. Several tests edit
 * server rows before the launch so that the requests made on launch see the altered data. The
 * popup tests reach the popup only through the static ActivityHomePage.popWindow.
 */
package com.example.intelligenceUptownBase.homepage;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.activityfeedback.Activityfeedback;
import com.example.intelligenceUptownBase.activityforum.activityvote.ActivityVote;
import com.example.intelligenceUptownBase.activityforum.information.ActivityInformation;
import com.example.intelligenceUptownBase.activityforum.newsheadlines.NewsHeadlinesActivity;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.communityservices.telephone.activity.TelephoneBookActivity;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityRepair;
import com.example.intelligenceUptownBase.homepage.homepageActivity.ActivityHomePage;
import com.example.intelligenceUptownBase.homepage.homepageActivity.ActivityPropertyIntroduction;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.homepage.webview.ActivityWebView;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;
import com.example.intelligenceUptownBase.monitor.activity.HouseMonitorMainActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairMainActivity;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceMainActivity;
import com.example.intelligenceUptownBase.setting.activity.UpdatePassword;
import com.example.intelligenceUptownBase.youngandoldservice.activity.LinkmanList;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Db;
import util.ErrorMessageService;
import util.SendNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends TabsCase {

	@Test
	public void theHomeTabShowsTheCommunityBannersMenusAndForums() {
		// page finds a tab page by a view id it contains, and gv_homepagemenus marks the home
		// page.
		final View home = page(ownerTabs(), R.id.gv_homepagemenus);
		assertEquals("阳光花园", text(home, R.id.public_tab_center));
		// The banner count is checked at once. The goods gallery below fills later, so the test
		// waits for it to reach two items instead.
		assertEquals(3, ((AdapterView<?>) home.findViewById(R.id.adgallery)).getCount());
		final AdapterView<?> goods = (AdapterView<?>) home.findViewById(R.id.adgallery_new);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getCount() == 2;
			}
		});
		assertEquals(4, ((AdapterView<?>) home.findViewById(R.id.gv_homepagemenus)).getCount());
		ListView forums = (ListView) home.findViewById(R.id.listViews);
		assertEquals(4, forums.getCount());
		View news = forums.getAdapter().getView(0, null, forums);
		assertEquals("新闻头条", text(news, R.id.name));
		// The expected first forum row is the newest post of type 1 in community 1, taken as the
		// one with the largest numeric Id. Ids are parsed as longs so that "10" beats "9", which a
		// plain string comparison would get wrong.
		JsonObject newest = null;
		for (JsonObject post : server.db().where("forums", "TypeID", "1", "CommunityID", "1"))
			if (newest == null || Long.parseLong(Db.str(post, "Id")) > Long.parseLong(Db.str(newest, "Id")))
				newest = post;
		assertEquals(Db.str(newest, "Content"), text(news, R.id.content));
		assertEquals(Db.str(newest, "PublicDate"), text(news, R.id.datatime));
	}

	@Test
	public void eachIconAndMenuOpensItsScreenAndMoreGoesToServices() {
		TabHostMainActivity tabs = ownerTabs();
		View home = page(tabs, R.id.gv_homepagemenus);
		opens(home, R.id.wybx, ActivityRepair.class);
		opens(home, R.id.zdjf, BillActivity.class);
		opens(home, R.id.se_xqxi, ActivityInformation.class);
		opens(home, R.id.se_yj, Activityfeedback.class);
		opens(home, R.id.iv_house_repair, HouseRepairMainActivity.class);
		opens(home, R.id.iv_house_service, HouseServiceMainActivity.class);
		// The monitor icon first shows a dialog about not being on Wi-Fi. The monitor screen
		// starts only after btn_yes, so the dialog must be answered before nextScreen is read.
		home.findViewById(R.id.iv_house_monitor).performClick();
		dialogSaying("您当前网络不在WIFI连接状态，建议连接WIFI后使用,确定继续使用？").findViewById(R.id.btn_yes).performClick();
		assertEquals(HouseMonitorMainActivity.class.getName(), nextScreen());
		// The four menu entries are expected in this order, matching the count of four asserted in
		// the first test. Each tap is checked before the next one, so exactly one started screen
		// is taken per item.
		Class<?>[] menus = { ActivityInformation.class, ActivityVote.class, TelephoneBookActivity.class, LinkmanList.class };
		for (int i = 0; i < menus.length; i++) {
			tapItem(home, R.id.gv_homepagemenus, i);
			assertEquals(menus[i].getName(), nextScreen());
		}
		// The more icon starts no screen; it switches the tab host to the services tab. So the
		// test checks the radio button and which page is shown, after settle lets the switch
		// finish.
		home.findViewById(R.id.iv_more).performClick();
		settle();
		assertTrue(((RadioButton) tabs.findViewById(R.id.rb_tab_service)).isChecked());
		assertTrue(page(tabs, R.id.gv_communityService).isShown());
		assertTrue(!home.isShown());
	}

	@Test
	public void aBannerAdOpensItsLinkAndOneWithoutALinkNothing() {
		View home = page(ownerTabs(), R.id.gv_homepagemenus);
		// Item 0 has a link: the started intent is launched as an ActivityWebView, whose web view
		// must load the image path under server.url().
		tapItem(home, R.id.adgallery, 0);
		ActivityWebView ad = launch(ActivityWebView.class, nextStarted());
		assertEquals("阳光花园", text(ad.getWindow().getDecorView(), R.id.title_title));
		assertEquals(server.url() + "Images/ad1.png", shadowOf((WebView) ad.findViewById(R.id.webView1)).getLastLoadedUrl());
		// lin_left is the back control, and clicking it must finish the web view screen.
		ad.findViewById(R.id.lin_left).performClick();
		assertTrue(ad.isFinishing());
		// Item 2 has no link, so tapping it leaves no started activity queued.
		tapItem(home, R.id.adgallery, 2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aForumRowOpensItsList() {
		View home = page(ownerTabs(), R.id.gv_homepagemenus);
		// Row 0 is the headlines forum. The started list gets the forum type as "title", its name
		// as "forumna" and "0" as AllowNew.
		tapItem(home, R.id.listViews, 0);
		Intent list = nextStarted();
		assertEquals(NewsHeadlinesActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("title"));
		assertEquals("新闻头条", list.getStringExtra("forumna"));
		assertEquals("0", list.getStringExtra("AllowNew"));
	}

	@Test
	public void theTitlePopupOpensTheIntroductionAndOffersTheCalls() {
		TabHostMainActivity tabs = ownerTabs();
		View home = page(tabs, R.id.gv_homepagemenus);
		// The popup is shown by clicking lin_left, and its content is reached through the static
		// popWindow, so every step clicks lin_left again first.
		home.findViewById(R.id.lin_left).performClick();
		opens(ActivityHomePage.popWindow.getContentView(), R.id.wg_js, ActivityPropertyIntroduction.class);
		home.findViewById(R.id.lin_left).performClick();
		// The consult entry shows a dialog with the property hotline. Confirming it starts an
		// ACTION_CALL intent whose data is a tel: URI built from that same number.
		ActivityHomePage.popWindow.getContentView().findViewById(R.id.wg_zx).performClick();
		dialogSaying("阳光花园物管客服热线:0755-26000001").findViewById(R.id.btn_yes).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0755-26000001"), call.getData());
		home.findViewById(R.id.lin_left).performClick();
		ActivityHomePage.popWindow.getContentView().findViewById(R.id.lx_wg).performClick();
		dialogSaying("“乐居社区”客服热线：4001234567").findViewById(R.id.btn_yes).performClick();
		assertEquals(Uri.parse("tel:4001234567"), nextStarted().getData());
		home.findViewById(R.id.lin_left).performClick();
		// Idling the main looper lets the freshly shown popup be in place before key events are
		// sent to its root view.
		shadowOf(Looper.getMainLooper()).idle();
		View popup = ActivityHomePage.popWindow.getContentView().getRootView();
		// A full back-key press, down then up, must dismiss the popup. The window alpha must then
		// be back at exactly 1, so any dimming applied while the popup was open has been undone.
		popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(ActivityHomePage.popWindow.isShowing());
		assertEquals(1f, tabs.getWindow().getAttributes().alpha, 0f);
	}

	@Test
	public void thePostPopupOpensThePostScreenForAType() {
		TabHostMainActivity tabs = ownerTabs();
		((ActivityHomePage) tabs.getSupportFragmentManager().findFragmentById(R.id.fl_tab_content)).showPopupWindow(3);
		View popup = ActivityHomePage.popWindow.getContentView();
		assertEquals(2, ((ListView) popup.findViewById(R.id.listView1)).getCount());
		tapItem(popup, R.id.listView1, 0);
		Intent post = nextStarted();
		assertEquals(ActivityForumPageAdd.class.getName(), post.getComponent().getClassName());
		assertEquals(Commons.NEAR, post.getStringExtra("typeid"));
		assertEquals("邻里圈", post.getStringExtra("forumna"));
		assertEquals("1", post.getStringExtra("start"));
	}

	@Test
	public void anOwnerOnTheDefaultPasswordIsAskedToChangeIt() {
		// The stored password is set to the default before the login intent is built and the
		// activity is launched. The home load therefore sees the default password and asks the
		// owner to change it, and confirming opens UpdatePassword.
		server.db().find("users", "UserID", "2").addProperty("Password", "123456");
		homeLoaded(launch(TabHostMainActivity.class, ownerLogin("123456")));
		Dialog asked = dialogSaying("业主账号密码由物业管理处代为申请默认开通，密码安全等级较低，建议您及时修改密码。");
		asked.findViewById(R.id.btn_yes).performClick();
		assertEquals(UpdatePassword.class.getName(), nextScreen());
	}

	@Test
	public void aPasswordChangedElsewhereLogsTheUserOut() {
		// The login intent is built with 222222, then the server row is changed to another
		// password before launch, so the launch is turned away. The tab screen finishes, the user
		// id is cleared, and LoginActivity is started with the pawc extra, which there shows the
		// password-changed dialog.
		Intent start = ownerLogin("222222");
		server.db().find("users", "UserID", "2").addProperty("Password", "654321");
		final TabHostMainActivity tabs = launch(TabHostMainActivity.class, start);
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("pawc", login.getStringExtra("pawc"));
		assertTrue(tabs.isFinishing());
		assertEquals("", MyApplication.getApplication().getUserID(tabs));
		// the failed login reply is not kept as the ad cache (an ad reply may still arrive and be kept)
		assertFalse(MyApplication.app.getGuangao(tabs).contains("用户名或密码错误"));
		launch(LoginActivity.class, login);
		dialogSaying("密码已修改，请重新登录");
	}

	@Test
	public void aHouseRemovedOnTheServerSendsTheUserToChooseAgain() {
		Intent start = ownerLogin("222222");
		// The saved house is 1 before launch. The owner's link to house 1 is then swapped for one
		// to house 2, so on launch the user is sent to ChangeCommunityActivity with a toast asking
		// to choose again.
		assertEquals("1", MyApplication.getApplication().getHouseId(app()));
		server.db().rows("userhouses").remove(server.db().find("userhouses", "UserID", "2", "HouseID", "1"));
		server.db().rows("userhouses").add(Db.obj("UserID", "2", "HouseID", "2", "UserTypeID", "1100", "UserTypeName", "家属"));
		launch(TabHostMainActivity.class, start);
		Intent choose = nextStarted();
		assertEquals(ChangeCommunityActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals("ActivityHomePage", choose.getStringExtra("TAG"));
		assertEquals("请重新选择其他物业", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withOneHouseLeftTheHomeTabSwitchesToIt() {
		Intent start = ownerLogin("222222");
		// Removing the link to house 1 leaves the owner with house 3 only. The tab screen switches
		// to it by itself, saving its name and building, and starts no other screen.
		server.db().rows("userhouses").remove(server.db().find("userhouses", "UserID", "2", "HouseID", "1"));
		final TabHostMainActivity tabs = launch(TabHostMainActivity.class, start);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(MyApplication.getApplication().getHouseId(tabs));
			}
		});
		assertEquals("201", MyApplication.getApplication().getHouseName(tabs));
		assertEquals("2栋", MyApplication.user.getBuildingName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void newMessagesNoticesAndPostsShowAsBadgesAndNotifications() {
		TabHostMainActivity tabs = ownerTabs();
		final View home = page(tabs, R.id.gv_homepagemenus);
		// The counting service is found by skipping other started services. It is then built and
		// started by hand, because Robolectric only records started services and does not run
		// them.
		Intent counting = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!SendNotificationService.class.getName().equals(counting.getComponent().getClassName()))
			counting = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(SendNotificationService.class, counting).create().startCommand(0, 1);
		final ListView forums = (ListView) home.findViewById(R.id.listViews);
		// Row 3 is the warm-moment forum, and its badge showing marks the end of the first
		// counting round.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View warm = forums.getChildAt(3);
				return warm != null && warm.findViewById(R.id.tv_notice).isShown();
			}
		});
		AdapterView<?> menus = (AdapterView<?>) home.findViewById(R.id.gv_homepagemenus);
		// The menu badges are fixed by the seeded data: "1" on item 0 and "3" on item 1.
		assertEquals("1", text(menus.getAdapter().getView(0, null, menus), R.id.tv_notice));
		assertEquals("3", text(menus.getAdapter().getView(1, null, menus), R.id.tv_notice));
		// Each forum row's badge must equal the number of posts of its type in community 1.
		String[] types = { Commons.NEWSHEADLINES, Commons.CHOICENESS, Commons.NEAR, Commons.WARMMOMENT };
		for (int i = 0; i < types.length; i++)
			assertEquals(String.valueOf(server.db().where("forums", "TypeID", types[i], "CommunityID", "1").size()),
					text(forums.getAdapter().getView(i, null, forums), R.id.tv_notice));
		NotificationManager notifications = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
		// the next round, after the warm post has moved to the headlines
		server.db().find("forums", "Id", "7").addProperty("TypeID", Commons.NEWSHEADLINES);
		// The expected headline count is taken after post 7 has moved, so the moved post is
		// counted as a headline.
		final String news = String.valueOf(server.db().where("forums", "TypeID", Commons.NEWSHEADLINES, "CommunityID", "1").size());
		// Advancing the looper by one minute lets the next round run. The wait then needs the new
		// headline count on row 0 and no badge on the warm row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(forums.getChildAt(0), R.id.tv_notice).equals(news) && !forums.getChildAt(3).findViewById(R.id.tv_notice).isShown();
			}
		});
	}

	@Test
	public void theOwnersProfileAndHouseLoadWithoutAnError() {
		// settle lets the profile and house requests finish. The loop then drains every started
		// service and fails if any of them is ErrorMessageService.
		ownerTabs();
		settle();
		assertEquals("1", MyApplication.user.getOwnerId());
		assertEquals("李业主", ActivityHomePage.nickName);
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			assertTrue(!ErrorMessageService.class.getName().equals(started.getComponent().getClassName()));
	}
}
