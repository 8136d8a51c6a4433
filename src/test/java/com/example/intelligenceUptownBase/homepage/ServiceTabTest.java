/*
 * Checks the services tab of TabHostMainActivity. services() opens the tab and waits for its grids
 * and banner, then tests tap every grid item and fixed tile and compare the started screen with
 * the expected class. Owners reach the screens directly. A public user is routed through a tips
 * dialog to ChangeCommunityActivity, and closed entries only show a toast. The grid expectations
 * come from the menu data through Commons.getClass, and the posts check reuses the ForumListsTest
 * grid and rows helpers.
 */
package com.example.intelligenceUptownBase.homepage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.ForumListsTest;
import com.example.intelligenceUptownBase.activityforum.activityfeedback.Activityfeedback;
import com.example.intelligenceUptownBase.activityforum.activityvote.ActivityVote;
import com.example.intelligenceUptownBase.activityforum.information.ActivityInformation;
import com.example.intelligenceUptownBase.activityforum.myforum.ActivityMyForum;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.communityservices.inspection.activity.InspectionActivity;
import com.example.intelligenceUptownBase.communityservices.recycle.activity.RecycleActivity;
import com.example.intelligenceUptownBase.communityservices.telephone.activity.TelephoneBookActivity;
import com.example.intelligenceUptownBase.convenienceservices.activity.ConvenienceServicesActivity;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityRepair;
import com.example.intelligenceUptownBase.homepage.bean.AppMenuBean.NextLevelBean;
import com.example.intelligenceUptownBase.homepage.homepageActivity.ActivityHomePage;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.monitor.activity.HouseMonitorMainActivity;
import com.example.intelligenceUptownBase.monitor.activity.PublicAreaMonitorActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairMainActivity;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceMainActivity;
import com.example.intelligenceUptownBase.specialService.chinanet.activity.ChinaNetActivity;
import com.example.intelligenceUptownBase.youngandoldservice.activity.LinkmanList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServiceTabTest extends TabsCase {

	/** The services tab once its three grids are filled. */
	private static View services(TabHostMainActivity tabs) {
		// The page is located by gv_communityService. The wait needs both the convenience grid and
		// the banner gallery to have items, so callers can rely on the menu requests having
		// answered.
		final View page = tab(tabs, R.id.rb_tab_service, R.id.gv_communityService);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) page.findViewById(R.id.gv_convenienceService)).getCount() > 0
						&& ((AdapterView<?>) page.findViewById(R.id.adgallery)).getCount() > 0;
			}
		});
		return page;
	}

	/**
	 * notOpen is for a view that starts nothing. The toast text is passed in because owners and
	 * public users see different messages.
	 */
	private static void notOpen(View page, int id, String toast) {
		page.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServicesTabShowsItsBannerAndGridsAndEveryTileOpensItsScreen() {
		View page = services(ownerTabs());
		assertEquals("服务", text(page, R.id.public_tab_center));
		assertEquals(2, ((AdapterView<?>) page.findViewById(R.id.adgallery)).getCount());
		int[] grids = { R.id.gv_communityService, R.id.gv_specialService, R.id.gv_convenienceService };
		// sizes lines up with grids by index: nine community, four special and four convenience
		// items.
		int[] sizes = { 9, 4, 4 };
		for (int g = 0; g < grids.length; g++) {
			AdapterView<?> grid = (AdapterView<?>) page.findViewById(grids[g]);
			assertEquals(sizes[g], grid.getCount());
			for (int i = 0; i < grid.getCount(); i++) {
				// The item's label is read first and used as the assertion message, so a failure
				// names the item. The expected class is derived from the item's code through
				// Commons.getClass.
				String name = text(grid.getAdapter().getView(i, null, grid), R.id.tv_content);
				tapItem(page, grids[g], i);
				Intent next = nextStarted();
				assertEquals(name, Commons.getClass(((NextLevelBean) grid
						.getAdapter().getItem(i)).getCode()).getName(), next.getComponent().getClassName());
				// Only convenience items, in grid 2, pass their label on as searchname.
				if (g == 2)
					assertEquals(name, next.getStringExtra("searchname"));
			}
		}
		// tiles and screens are parallel arrays, and the tile at index i must start the screen at
		// index i.
		int[] tiles = { R.id.se_wybx, R.id.se_zd, R.id.se_zy, R.id.se_yj, R.id.se_toupiao, R.id.se_xqxi, R.id.se_telephone,
				R.id.se_xunjian, R.id.se_jieneng, R.id.house_repair, R.id.house_service, R.id.china_net };
		Class<?>[] screens = { ActivityRepair.class, BillActivity.class, LinkmanList.class, Activityfeedback.class, ActivityVote.class,
				ActivityInformation.class, TelephoneBookActivity.class, InspectionActivity.class, RecycleActivity.class,
				HouseRepairMainActivity.class, HouseServiceMainActivity.class, ChinaNetActivity.class };
		for (int i = 0; i < tiles.length; i++)
			opens(page, tiles[i], screens[i]);
		int[] nearby = { R.id.nearby_pharmacy, R.id.nearby_hospital, R.id.nearby_entertainment, R.id.nearby_bank, R.id.nearby_busstop,
				R.id.nearby_shop };
		// words lines up with nearby by index, giving the searchname each nearby tile must pass
		// on.
		String[] words = { "药店", "医院", "娱乐场所", "银行", "公交站", "超市" };
		for (int i = 0; i < nearby.length; i++)
			assertEquals(words[i], opens(page, nearby[i], ConvenienceServicesActivity.class).getStringExtra("searchname"));
		int[] closed = { R.id.se_fk, R.id.se_cw, R.id.se_yb, R.id.train_tricks, R.id.prepaid_recharge };
		for (int id : closed)
			notOpen(page, id, "本小区暂未开放");
		// The two camera entries first ask for confirmation in an AlertDialog, and pressing its
		// positive button is what starts the monitor screen.
		int[] cameras = { R.id.se_spjk, R.id.house_monitor };
		Class<?>[] cameraScreens = { PublicAreaMonitorActivity.class, HouseMonitorMainActivity.class };
		for (int i = 0; i < cameras.length; i++) {
			page.findViewById(cameras[i]).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals(cameraScreens[i].getName(), nextScreen());
		}
	}

	@Test
	public void theMyPostsItemListsTheUsersPosts() {
		View page = services(ownerTabs());
		// Item 8 of the community grid lists the user's posts. The launched list must have as many
		// rows as the server holds posts by user 2.
		tapItem(page, R.id.gv_communityService, 8);
		Intent next = nextStarted();
		assertEquals(ActivityMyForum.class.getName(), next.getComponent().getClassName());
		ForumListsTest.rows(ForumListsTest.grid(launch(ActivityMyForum.class, next)), server.db().where("forums", "PublicUserID", "2").size());
	}

	@Test
	public void aPublicUserIsOfferedToAddAHouse() {
		TabHostMainActivity tabs = publicTabs();
		View home = page(tabs, R.id.gv_homepagemenus);
		home.findViewById(R.id.wybx).performClick();
		// For a public user, each tile shows the public_tips dialog. Confirming it starts
		// ChangeCommunityActivity with auto "1" and a TAG naming the tab the user came from.
		dialogSaying(tabs.getString(R.string.public_tips)).findViewById(R.id.btn_yes).performClick();
		Intent add = nextStarted();
		assertEquals(ChangeCommunityActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("ActivityHomePage", add.getStringExtra("TAG"));
		assertEquals("1", add.getStringExtra("auto"));
		View page = services(tabs);
		int[] tiles = { R.id.se_wybx, R.id.se_zd, R.id.se_zy, R.id.se_yj, R.id.se_toupiao, R.id.se_xqxi, R.id.se_fk };
		for (int id : tiles) {
			page.findViewById(id).performClick();
			dialogSaying(tabs.getString(R.string.public_tips)).findViewById(R.id.btn_yes).performClick();
			add = nextStarted();
			assertEquals(ChangeCommunityActivity.class.getName(), add.getComponent().getClassName());
			assertEquals("ActivityService", add.getStringExtra("TAG"));
			assertEquals("1", add.getStringExtra("auto"));
		}
		// Grid item 5 goes through the same dialog. The video tile only toasts the visitor
		// message.
		tapItem(page, R.id.gv_communityService, 5);
		dialogSaying(tabs.getString(R.string.public_tips)).findViewById(R.id.btn_yes).performClick();
		assertEquals("1", nextStarted().getStringExtra("auto"));
		notOpen(page, R.id.se_spjk, tabs.getString(R.string.Notopentovisitors));
	}

	@Test
	public void theTilesWorkWhenOnlyTheNoticeCountHasArrived() {
		TabHostMainActivity tabs = ownerTabs();
		// The static notice count is set by hand before the services page is built. It must show
		// both on tv_notice_notic and on item 1 of the community grid.
		ActivityHomePage.notic = "2";
		View page = services(tabs);
		assertTrue(page.findViewById(R.id.tv_notice_notic).isShown());
		assertEquals("2", text(page, R.id.tv_notice_notic));
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gv_communityService);
		assertEquals("2", text(grid.getAdapter().getView(1, null, grid), R.id.tv_notice));
		opens(page, R.id.se_wybx, ActivityRepair.class);
	}

	@Test
	public void aFailedRequestOnTheServicesTabIsReported() {
		final TabHostMainActivity tabs = ownerTabs();
		// The server address property is pointed at an address where the requests fail before the
		// tab is opened. The wait ends once a dialog with tv_dialog_msg is showing.
		System.setProperty("uptown.server", "http://127.0.0.1:1/");
		tab(tabs, R.id.rb_tab_service, R.id.gv_communityService);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing() && shown.findViewById(R.id.tv_dialog_msg) != null;
			}
		});
		// shown on the screen: a dialog on the application's context has no window to show in on a phone
		assertEquals(tabs, ((ContextWrapper) dialogSaying("网络请求失败，请检查网络").getContext()).getBaseContext());
	}
}
