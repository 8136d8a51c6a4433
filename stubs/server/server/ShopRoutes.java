// Stand-in for the app's back end, which can't be had here: shops, goods lists and categories
// (Mall/*, MallManager/*) and the users' delivery addresses (Shippingaddress/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class ShopRoutes {
	/** Goods in one page of a list. */
	static final int PAGE = 10;
	/** The address fields a user writes. */
	private static final String[] ADDRESS = { "name", "mobile", "code", "provinceid", "provincename", "cityid",
			"cityname", "areaid", "areaname", "address" };

	static void register(Server s) {
		s.route("Mall/GetMallItems", r -> goods(r, g -> inType(r.db(), g, r.p("TypeID"))));
		s.route("Mall/getGoodListBySeach", r -> goods(r, g -> has(g, "Title", r.p("sKey")) || has(g, "Content", r.p("sKey"))));
		s.route("Mall/getGoodListByCompanyName", r -> goods(r,
				g -> has(r.db().find("shops", "CompanyID", str(g, "CompanyID")), "CompanyName", r.p("CompanyName"))));
		s.route("Mall/getGoodListByCompany", r -> goods(r, g -> same(g, "CompanyID", r.p("CompanyID"))));
		s.route("Mall/getGoodListByCompanyAndType", r -> goods(r,
				g -> same(g, "CompanyID", r.p("CompanyID")) && inType(r.db(), g, r.p("TypeID"))));
		s.route("Mall/GetFullTypeInfo", ShopRoutes::types);
		s.route("MallManager/GetCompanyModel", ShopRoutes::company);
		s.route("Shippingaddress/GetLists", r -> r.db().where("addresses", "userid", r.p("UserID")));
		s.route("Shippingaddress/GetModule", r -> r.db().get("地址不存在", "addresses", "autoid", r.p("autoid")));
		s.route("Shippingaddress/GetUserDefaultAddres", r -> r.db().get("没有默认收货地址", "addresses",
				"userid", r.p("UserID"), "isdefault", "1"));
		s.route("Shippingaddress/UpdateDefaultAddress", ShopRoutes::setDefault);
		s.route("Shippingaddress/Add", ShopRoutes::addAddress);
		s.route("Shippingaddress/Update", ShopRoutes::updateAddress);
		s.route("Shippingaddress/Delete", ShopRoutes::deleteAddress);
	}

	/** One StartID page of the goods that match, as goods-list items; none is Result false. */
	static List<JsonObject> goods(Req r, Predicate<JsonObject> match) throws Fail {
		List<JsonObject> page = Db.page(r.db().rows("goods").stream().filter(match).collect(Collectors.toList()),
				r.p("StartID"), "Id", PAGE);
		if (page.isEmpty()) throw new Fail("暂无数据");
		return pick(page, "Id", "ImgSamll", "Content", "CommentCount", "PublicDate", "PublicUser", "PublicUserID",
				"PublicUserImage", "Title", "Price");
	}

	/** Whether the goods are of the category or of one of its sub-categories. */
	static boolean inType(Db db, JsonObject goods, String typeId) {
		return same(goods, "TypeID", typeId) || same(db.find("categories", "ID", str(goods, "TypeID")), "ParentID", typeId);
	}

	private static boolean same(JsonObject row, String key, String value) {
		return value != null && value.equals(str(row, key));
	}

	private static boolean has(JsonObject row, String key, String text) {
		String value = str(row, key);
		return value != null && text != null && !text.trim().isEmpty() && value.contains(text.trim());
	}

	/** The categories, each with its sub-categories under NextLevel. */
	static List<JsonObject> types(Req r) throws Fail {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : r.db().where("categories", "ParentID", "0")) {
			JsonObject o = obj("ID", str(c, "ID"), "Name", str(c, "Name"));
			o.add("NextLevel", Server.GSON.toJsonTree(pick(r.db().where("categories", "ParentID", str(c, "ID")), "ID", "Name")));
			out.add(o);
		}
		if (out.isEmpty()) throw new Fail("暂无分类");
		return out;
	}

	/** A shop, its premises pictures as a list. */
	static JsonObject company(Req r) throws Fail {
		JsonObject shop = r.db().get("商家不存在", "shops", "CompanyID", r.p("CompanyID"));
		JsonObject o = pick(Collections.singletonList(shop), "CompanyID", "CompanyName", "CompanyContent",
				"CompanyAddress", "CompanyLinkMan", "CompanyTEL", "CompanyPoint", "LogImageUrl").get(0);
		JsonArray pictures = new JsonArray();
		for (String url : str(shop, "ContentImage").split(","))
			if (!url.isEmpty()) pictures.add(url);
		o.add("ContentImage", pictures);
		return o;
	}

	/** Makes the user's address the default one and the user's others not. */
	static Object setDefault(Req r) throws Fail {
		JsonObject chosen = r.db().get("地址不存在", "addresses", "autoid", r.p("autoid"), "userid", r.p("userid"));
		for (JsonObject a : r.db().where("addresses", "userid", r.p("userid")))
			a.addProperty("isdefault", a == chosen ? "1" : "0");
		return null;
	}

	/** The address sent as JSON; a user's first address becomes the default one. */
	static Object addAddress(Req r) throws Fail {
		JsonObject sent = sent(r);
		String user = str(sent, "userid");
		r.db().get("用户不存在", "users", "UserID", user);
		JsonObject row = obj("userid", user, "state", "1",
				"isdefault", r.db().where("addresses", "userid", user).isEmpty() ? "1" : "0");
		for (String key : ADDRESS) row.addProperty(key, str(sent, key) == null ? "" : str(sent, key));
		return str(r.db().add("addresses", "autoid", row), "autoid");
	}

	/** Changes the fields sent; the default mark stays as it is. */
	static Object updateAddress(Req r) throws Fail {
		JsonObject sent = sent(r);
		JsonObject row = r.db().get("地址不存在", "addresses", "autoid", str(sent, "autoid"), "userid", str(sent, "userid"));
		for (String key : ADDRESS)
			if (str(sent, key) != null) row.addProperty(key, str(sent, key));
		return null;
	}

	static Object deleteAddress(Req r) throws Fail {
		JsonObject row = r.db().get("地址不存在", "addresses", "autoid", r.p("autoid"));
		if ("1".equals(str(row, "isdefault"))) throw new Fail("默认地址不可删除");
		r.db().rows("addresses").remove(row);
		return null;
	}

	private static JsonObject sent(Req r) throws Fail {
		JsonElement body = r.body();
		if (body == null || !body.isJsonObject()) throw new Fail("请求数据格式错误");
		return body.getAsJsonObject();
	}
}
