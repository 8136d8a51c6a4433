/*
 * Exercises the mine tab of TabHostMainActivity. mine() opens the tab and waits for the points,
 * then tests check the user fields and click each row to compare the started screen. The edit test
 * runs UpdateMyInfo by hand and feeds its result back to the tab host with receiveResult, because
 * nothing links the launched screen to the host in the test. The invite test reads the recorded
 * Share feed to see the link that was actually sent.
 */
package com.example.intelligenceUptownBase.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.collection.ActivityCollctionPage;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.homepage.mine.ActivityMineJiFen;
import com.example.intelligenceUptownBase.homepage.mine.MyCoupon;
import com.example.intelligenceUptownBase.homepage.tenantremove.activity.TenantRemoveActivity;
import com.example.intelligenceUptownBase.setting.activity.AboutUsActivity;
import com.example.intelligenceUptownBase.setting.activity.SetupMainActivity;
import com.example.intelligenceUptownBase.setting.activity.SuggestionActivity;
import com.example.intelligenceUptownBase.setting.activity.UpdateMyInfo;
import com.example.intelligenceUptownBase.setting.activity.UserHelpActivity;
import com.example.intelligenceUptownBase.wxapi.share.ShareActivity;
import com.example.intelligenceUptownBase.youngandoldservice.activity.YoungAndElderIntroduction;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import share.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends TabsCase {

	/** The mine tab once the points have arrived. */
	private static View mine(TabHostMainActivity tabs) {
		// tab switches to the mine tab and finds the page by ll_myCommunity. The wait on a
		// non-empty jifens text lets callers read loaded values.
		final View page = tab(tabs, R.id.rb_tab_mine, R.id.ll_myCommunity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.jifens).length() > 0;
			}
		});
		return page;
	}

	@Test
	public void theMineTabShowsTheUserAndEachRowOpensItsScreen() {
		View page = mine(ownerTabs());
		assertEquals("李业主", text(page, R.id.name));
		assertEquals("南山区", text(page, R.id.tv_area));
		assertEquals("阳光花园 1栋101", text(page, R.id.addr));
		assertEquals("120分", text(page, R.id.jifens));
		assertTrue(page.findViewById(R.id.myImage).isShown());
		// opens returns the started intent, so the community row's TAG extra can be checked on it.
		assertEquals("ActivityMine", opens(page, R.id.ll_myCommunity, ChangeCommunityActivity.class).getStringExtra("TAG"));
		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i, so the two must be edited together.
		int[] rows = { R.id.ll_jifen, R.id.ll_tenant_remove, R.id.ll_mycoupon, R.id.ll_my_collection, R.id.ll_invite,
				R.id.ll_youngandalder_intro, R.id.ll_aboutus, R.id.ll_user_help, R.id.ll_app_feedback, R.id.ll_setting, R.id.ll_updateInfo2 };
		Class<?>[] screens = { ActivityMineJiFen.class, TenantRemoveActivity.class, MyCoupon.class, ActivityCollctionPage.class,
				ShareActivity.class, YoungAndElderIntroduction.class, AboutUsActivity.class, UserHelpActivity.class, SuggestionActivity.class,
				SetupMainActivity.class, UpdateMyInfo.class };
		for (int i = 0; i < rows.length; i++)
			opens(page, rows[i], screens[i]);
		// These three entries are not open in this community and only show a toast.
		int[] closed = { R.id.yue, R.id.daijinquan, R.id.jifen1 };
		for (int id : closed) {
			page.findViewById(id).performClick();
			assertEquals("本小区暂未开放", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aUserWithAnAvatarSeesItAndTheHeaderAndRowsOpen() {
		// The public user's row gets the URL of the first seeded avatar. The wait passes once the
		// image view holds a bitmap that was not created from the my_image default resource.
		server.db().find("users", "UserID", "1").add("Image", server.db().rows("avatars").get(0).get("URL"));
		final View page = mine(publicTabs());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable avatar = ((ImageView) page.findViewById(R.id.myImage)).getDrawable();
				return avatar instanceof BitmapDrawable && shadowOf(avatar).getCreatedFromResId() != R.drawable.my_image;
			}
		});
		opens(page, R.id.ll_updateInfo, UpdateMyInfo.class);
		opens(page, R.id.ll_setting, SetupMainActivity.class);
	}

	@Test
	public void aPublicUserIsToldVouchersAreNotOpenToThem() {
		TabHostMainActivity tabs = publicTabs();
		mine(tabs).findViewById(R.id.daijinquan).performClick();
		assertEquals(tabs.getString(R.string.Notopentovisitors), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editingMyInfoComesBackWithTheNewName() {
		TabHostMainActivity tabs = ownerTabs();
		final View page = mine(tabs);
		page.findViewById(R.id.ll_updateInfo).performClick();
		// The edit row starts UpdateMyInfo for a result. The recorded request is kept so that the
		// same intent both launches the screen and later carries the result back.
		ShadowActivity.IntentForResult edit = shadowOf(tabs).getNextStartedActivityForResult();
		final UpdateMyInfo screen = launch(UpdateMyInfo.class, edit.intent);
		final EditText nickname = (EditText) screen.findViewById(R.id.et_nickname);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return nickname.getText().length() > 0;
			}
		});
		// The nickname is replaced only after the server has filled the field, so the load cannot
		// overwrite it. Waiting on isFinishing shows the save through lin_right has completed.
		nickname.setText("李先生");
		screen.findViewById(R.id.lin_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// RESULT_OK is handed back to the tab host, and the name view must then read the new
		// nickname.
		shadowOf(tabs).receiveResult(edit.intent, Activity.RESULT_OK, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.name).equals("李先生");
			}
		});
	}

	@Test
	public void anInvitationIsSentWithTheUsersLink() {
		View page = mine(ownerTabs());
		// The moments button is enabled only once the share content is ready. The shown text must
		// end with the invite path for user 2.
		final ShareActivity invite = launch(ShareActivity.class, opens(page, R.id.ll_invite, ShareActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return invite.findViewById(R.id.btn_share_moments).isEnabled();
			}
		});
		assertTrue(text(invite.findViewById(android.R.id.content), R.id.tv_share_content).endsWith("/Share/Download?InviteID=2"));
		invite.findViewById(R.id.btn_share_moments).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The last moments entry's third field is the sent link, and it is checked against the
		// full expected URL.
		List<String[]> moments = Share.feed(Share.MOMENTS);
		assertEquals("http://203.0.113.10:8038/Share/Download?InviteID=2", moments.get(moments.size() - 1)[2]);
	}

	@Test
	public void switchingTabsKeepsEachTabsState() {
		// After home, mine and services have each been visited, switching back must return the
		// same view objects with their loaded data kept. The content frame holding exactly three
		// children, one per tab, shows that no page was rebuilt.
		TabHostMainActivity tabs = ownerTabs();
		View home = page(tabs, R.id.gv_homepagemenus);
		View mine = mine(tabs);
		View services = tab(tabs, R.id.rb_tab_service, R.id.gv_communityService);
		assertSame(home, tab(tabs, R.id.rb_tab_home, R.id.gv_homepagemenus));
		assertTrue(home.isShown() && !services.isShown() && !mine.isShown());
		assertEquals(4, ((android.widget.AdapterView<?>) home.findViewById(R.id.gv_homepagemenus)).getCount());
		assertSame(mine, tab(tabs, R.id.rb_tab_mine, R.id.ll_myCommunity));
		assertEquals("120分", text(mine, R.id.jifens));
		assertSame(services, tab(tabs, R.id.rb_tab_service, R.id.gv_communityService));
		assertEquals(3, ((android.view.ViewGroup) tabs.findViewById(R.id.fl_tab_content)).getChildCount());
	}
}
