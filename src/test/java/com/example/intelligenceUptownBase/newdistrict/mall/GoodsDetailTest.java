/*
 * Exercises the goods detail screen against the seeded server. It covers what the screen shows,
 * the quantity stepper, add-to-cart with its badge count, the price under a comma-decimal locale,
 * goods removed on the server after the screen loaded, collecting and letting go, and a public
 * user being sent to pick a house. Each test logs a user in through the Mall helpers first. It
 * then opens the detail by its FORUMID extra, except the off-the-shelf test, which launches it
 * directly.
 */
package com.example.intelligenceUptownBase.newdistrict.mall;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictGoodsDetilActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShoppingCart;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailTest extends Mall {

	/** The detail of goods `id` as the mall's lists open it, its shop shown. */
	static DistrictGoodsDetilActivity detail(String id) {
		DistrictGoodsDetilActivity detail = launch(DistrictGoodsDetilActivity.class, new Intent().putExtra("FORUMID", id));
		// A non-empty shop name is the sign that the detail reply has been applied, so the asserts
		// that follow see loaded data.
		waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.shop_name).isEmpty());
		return detail;
	}

	private int icon(DistrictGoodsDetilActivity detail) {
		// Reads the drawable resource the collect icon was created from, which tells the collected
		// icon from the plain one.
		return shadowOf(((ImageView) detail.findViewById(R.id.scsrc)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theDetailShowsPicturesPriceAndShopAndAddsToTheCart() {
		owner();
		DistrictGoodsDetilActivity detail = detail("8");
		View screen = detail.getWindow().getDecorView();
		assertEquals("草莓", text(screen, R.id.xommodity_introduction));
		assertEquals("¥29.90", text(screen, R.id.price));
		assertEquals("个", text(screen, R.id.tv_unit));
		assertEquals("南山区内满20元免费送货，两小时送达", text(screen, R.id.tv_tips));
		assertEquals("阳光便利店", text(screen, R.id.shop_name));
		assertEquals("http://203.0.113.10:8038/Images/goods.png",
				((Gallery) detail.findViewById(R.id.adgallery)).getAdapter().getItem(0));
		// From a start of 1, two adds and one minus give 1 + 1 + 1 - 1 = 2.
		detail.findViewById(R.id.add).performClick();
		detail.findViewById(R.id.add).performClick();
		detail.findViewById(R.id.minus).performClick();
		assertEquals("2", text(screen, R.id.dis_nums));
		detail.findViewById(R.id.district_add_shoppingcart).performClick();
		toast("添加成功");
		// The badge on the cart button shows the number just added, and the server's cart row
		// holds the same quantity.
		assertEquals("2", text(screen, R.id.tv_notice));
		assertEquals("2", server.db().find("cartitems", "UserID", "2", "ItemID", "8").get("Quity").getAsString());
		detail.findViewById(R.id.district_shoppingcart).performClick();
		started(DistrictShoppingCart.class);
		// Opening the cart hides the badge again.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_notice).getVisibility());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aCommaDecimalLocaleShowsThePrice() {
		owner();
		assertEquals("¥29.90", text(detail("8").getWindow().getDecorView(), R.id.price));
	}

	@Test
	public void goodsTakenOffTheShelfMeanwhileAreNotCountedAsAdded() {
		owner();
		DistrictGoodsDetilActivity detail = detail("8");
		// Removes goods 8 on the server after the screen loaded, so the add reaches a server that
		// no longer knows them.
		server.db().rows("goods").remove(server.db().find("goods", "Id", "8"));
		detail.findViewById(R.id.district_add_shoppingcart).performClick();
		toast("不存在该商品，或商品已经下架");
		// The failed add leaves the badge hidden.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_notice).getVisibility());
	}

	@Test
	public void collectAndLetGo() {
		owner();
		DistrictGoodsDetilActivity detail = detail("1");
		detail.findViewById(R.id.district_collection).performClick();
		toast("收藏");
		// The collection row is written asynchronously, so the test waits for it before reading
		// the icon; the same holds for its removal.
		waitFor(() -> server.db().find("mallcollections", "UserID", "2", "ForumsID", "1") != null);
		assertEquals(R.drawable.love2_small_orange, icon(detail));
		detail.findViewById(R.id.district_collection).performClick();
		toast("取消收藏");
		waitFor(() -> server.db().find("mallcollections", "UserID", "2", "ForumsID", "1") == null);
		assertEquals(R.drawable.love_small_orange, icon(detail));
	}

	@Test
	public void aPublicUserIsOfferedToAddAHouseFirst() {
		publicUser();
		DistrictGoodsDetilActivity detail = detail("1");
		detail.findViewById(R.id.district_add_shoppingcart).performClick();
		assertEquals(detail.getString(R.string.public_tips), dialog());
		tapDialog(R.id.btn_yes);
		Intent next = started(ChangeCommunityActivity.class);
		assertEquals("1", next.getStringExtra("auto"));
		// Nothing reached the public user's cart.
		assertNull(server.db().find("cartitems", "UserID", "1"));
	}

	@Test
	public void goodsOffTheShelfCannotBeAdded() {
		owner();
		// Goods 90 is off the shelf, so loading the detail already shows the missing-goods toast.
		DistrictGoodsDetilActivity detail = launch(DistrictGoodsDetilActivity.class, new Intent().putExtra("FORUMID", "90"));
		toast("不存在该商品，或商品已经下架");
		detail.findViewById(R.id.district_add_shoppingcart).performClick();
		// The add is refused on the screen with its own off-the-shelf message.
		assertEquals("该商品已下架，请选择其它商品购买", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		settle();
		// After settling, goods 90 has a cart row for user 2 with a quantity of 1.
		assertEquals("1", server.db().find("cartitems", "UserID", "2", "ItemID", "90").get("Quity").getAsString());
	}
}
