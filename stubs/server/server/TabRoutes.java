// Stand-in for the app's back end, which can't be had here: the menus of the home and services tabs
// (AppMenu/*), their banners (Commercials/*), the phone's model upload, the scan-to-pay offer
// (Mall/ScanOnSale) and the invitation (Share/GetShare).
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Db.obj;
import static server.Db.str;

final class TabRoutes {
	/** The home page's menu type (the services page asks for its grids by their TypeID). */
	static final String MAIN = "0";
	/** Ads for every community. */
	static final String EVERYWHERE = "0";

	static void register(Server s) {
		s.route("AppMenu/GetMainPage", r -> menus(r, MAIN));
		s.route("AppMenu/GetCommunityMenuList", r -> menus(r, r.p("TypeID")));
		s.route("Commercials/GetGuangGaoList", r -> ads(r, "home", s));
		s.route("Commercials/GetGuangGaoListOnFuWu", r -> ads(r, "service", s));
		s.route("User/UploadUserMobileTypeInfo", TabRoutes::uploadMobile);
		s.route("Mall/ScanOnSale", TabRoutes::scanOnSale);
		s.route("Share/GetShare", r -> {
			String uid = str(UserRoutes.user(r), "UserID");
			JsonObject share = r.db().get("暂无分享内容", "shares");
			return obj("Title", str(share, "Title"), "Content", str(share, "Content"), "Url", str(share, "Url") + "?InviteID=" + uid);
		});
	}

	/** The menu groups of the type, in the order of the table, each {Menuname, NextLevel:[{Menuname, Code}]}; the house must exist. */
	static Object menus(Req r, String typeId) throws Fail {
		r.db().get("房屋不存在", "houses", "HouseId", r.p("HouseID"));
		Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
		for (JsonObject m : r.db().where("appmenus", "TypeID", typeId))
			groups.computeIfAbsent(str(m, "Group"), k -> new ArrayList<>()).add(obj("Menuname", str(m, "Menuname"), "Code", str(m, "Code")));
		if (groups.isEmpty()) throw new Fail("暂无菜单");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			Map<String, Object> group = new LinkedHashMap<>();
			group.put("Menuname", g.getKey());
			group.put("NextLevel", g.getValue());
			out.add(group);
		}
		return out;
	}

	/** The ads of the place for the community, and those for every community; a link is a page of this server (or none). */
	static Object ads(Req r, String place, Server s) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject ad : r.db().where("ads", "Place", place))
			if (EVERYWHERE.equals(str(ad, "CommunityID")) || str(ad, "CommunityID").equals(r.p("CommunityID")))
				out.add(obj("ImageUrl", str(ad, "ImageUrl"), "LinkUrl", str(ad, "LinkUrl").isEmpty() ? "" : s.url() + str(ad, "LinkUrl")));
		return out;
	}

	/** Keeps the user's phone type and system version (one row a user). */
	static Object uploadMobile(Req r) throws Fail {
		String uid = str(UserRoutes.user(r), "UserID");
		r.db().rows("mobiles").removeIf(m -> uid.equals(str(m, "UserID")));
		r.db().add("mobiles", null, obj("UserID", uid, "PhoneType", r.p("PhoneType"), "Ver", r.p("Ver")));
		return "";
	}

	/** The shop's offer on the amount: its discount once the amount reaches the shop's minimum. */
	static Object scanOnSale(Req r) throws Fail {
		UserRoutes.user(r);
		JsonObject shop = r.db().get("无效的商家二维码", "saleshops", "CompanyKeys", r.p("CompanyKeys"));
		BigDecimal atm;
		try {
			atm = new BigDecimal(r.p("Atm").trim());
		} catch (RuntimeException e) {
			throw new Fail("请输入正确的消费金额");
		}
		if (atm.signum() <= 0) throw new Fail("请输入正确的消费金额");
		BigDecimal min = new BigDecimal(str(shop, "MinAtm")), rate = new BigDecimal(str(shop, "Discount"));
		String rule = "满" + min.stripTrailingZeros().toPlainString() + "元享" + rate.movePointRight(1).stripTrailingZeros().toPlainString() + "折";
		if (atm.compareTo(min) < 0) throw new Fail("本店优惠：" + rule);
		return obj("LN", str(shop, "LN"), "ATM", atm.setScale(2, RoundingMode.HALF_UP).toPlainString(), "Messages", rule,
				"NewATM", atm.multiply(rate).setScale(2, RoundingMode.HALF_UP).toPlainString());
	}
}
