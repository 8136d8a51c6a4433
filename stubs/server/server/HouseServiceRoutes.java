// Stand-in for the app's back end, which can't be had here: house repairs (O2OService/*, the fee
// standard MaintenanceQuote/*) and house services: their categories and their providers' lists (Services/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class HouseServiceRoutes {
	/** An order's State once it is finished (the app's last progress step). */
	static final String FINISHED = "100";

	/** Services in one page of a list. */
	static final int PAGE = 10;

	static void register(Server s) {
		// The providers are shops (MallManager/GetCompanyModel answers for them) and their services
		// are what Mall/GetForumInfo and the cart find in the table "services".
		s.db().rows("shops").addAll(s.db().rows("serviceshops"));
		s.route("Services/GetFullTypeInfo", r -> tree(r.db(), "servicetypes"));
		s.route("Services/GetMallItems", r -> services(r, g -> inType(r.db(), g, r.p("TypeID"))));
		s.route("Services/getGoodListByCompany", r -> services(r, g -> r.p("CompanyID") != null && r.p("CompanyID").equals(str(g, "CompanyID"))));
		s.route("Services/getGoodListByCompanyAndType", r -> services(r,
				g -> r.p("CompanyID") != null && r.p("CompanyID").equals(str(g, "CompanyID")) && inType(r.db(), g, r.p("TypeID"))));
		s.route("MaintenanceQuote/GetMaintenanceQuoteList", HouseServiceRoutes::quotes);
		s.route("O2OService/GetFullTypeInfo", r -> tree(r.db(), "o2otypes"));
		s.route("O2OService/GetRepairModule", r -> r.db().get("暂未开通居家维修服务", "o2omodules"));
		s.route("O2OService/SaveRepairOrderByHouseID", HouseServiceRoutes::saveOrder);
		s.route("O2OService/GetOwnerOrderList", HouseServiceRoutes::ownerOrders);
		s.route("O2OService/GetOneOrder", HouseServiceRoutes::oneOrder);
		s.route("O2OService/GetServiceManInfo", r -> pick(r.db().rows("servicemen"), "ID", "Name", "Skill", "Score", "Count"));
		s.route("O2OService/GetOneServiceManInfo", r -> r.db().get("师傅不存在", "servicemen", "ID", r.p("ID")));
		s.route("O2OService/UpdateServiceManEvaluation", HouseServiceRoutes::evaluate);
	}

	/** One StartID page of the services that match, as goods-list items; none is Result false. */
	static Object services(Req r, Predicate<JsonObject> match) throws Fail {
		List<JsonObject> page = Db.page(r.db().rows("services").stream().filter(match).collect(Collectors.toList()),
				r.p("StartID"), "Id", PAGE);
		if (page.isEmpty()) throw new Fail("暂无数据");
		return pick(page, "Id", "ImgSamll", "Content", "CommentCount", "PublicDate", "PublicUser", "PublicUserID",
				"PublicUserImage", "Title", "Price");
	}

	/** Whether the service is of the category or of one of its sub-categories. */
	static boolean inType(Db db, JsonObject service, String typeId) {
		String type = str(service, "TypeID");
		return typeId != null && (typeId.equals(type) || typeId.equals(str(db.find("servicetypes", "Id", type), "ParentID")));
	}

	/** The fee standard: one entry per Title, in table order, its items under NextLevel. */
	static Object quotes(Req r) throws Fail {
		Map<String, JsonArray> byTitle = new LinkedHashMap<>();
		for (JsonObject q : r.db().rows("quotes"))
			byTitle.computeIfAbsent(str(q, "Title"), k -> new JsonArray()).add(obj("Name", str(q, "Name"), "Price", str(q, "Price")));
		if (byTitle.isEmpty()) throw new Fail("暂无收费标准");
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, JsonArray> t : byTitle.entrySet()) {
			JsonObject o = obj("Title", t.getKey());
			o.add("NextLevel", t.getValue());
			out.add(o);
		}
		return out;
	}

	/** The first-level categories of table (ParentID "0"), each with its sub-categories under NextLevel. */
	static Object tree(Db db, String table) throws Fail {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : db.where(table, "ParentID", "0")) {
			JsonObject o = obj("Id", str(c, "Id"), "Name", str(c, "Name"));
			o.add("NextLevel", Server.GSON.toJsonTree(pick(db.where(table, "ParentID", str(c, "Id")), "Id", "Name")));
			out.add(o);
		}
		if (out.isEmpty()) throw new Fail("暂无分类");
		return out;
	}

	/** A resident's order for his house, in a sub-category; the pictures, sent by name, are kept as image URLs. */
	static Object saveOrder(Req r) throws Fail {
		Db db = r.db();
		JsonObject user = UserRoutes.user(r);
		if (db.find("userhouses", "UserID", str(user, "UserID"), "HouseID", r.p("HouseID")) == null)
			throw new Fail("您不是该房屋的住户");
		JsonObject module = db.get("暂未开通居家维修服务", "o2omodules", "ID", r.p("ModuleID"));
		JsonObject type = db.get("请选择维修类别", "o2otypes", "Id", r.p("TypeID"));
		if ("0".equals(str(type, "ParentID"))) throw new Fail("请选择维修类别");
		if (r.p("Contect") == null || r.p("Contect").trim().isEmpty()) throw new Fail("请描述需要维修的问题");
		if (r.p("OrderDate") == null || r.p("OrderDate").isEmpty() || r.p("OrderBeginTime") == null || r.p("OrderEndTime") == null)
			throw new Fail("请选择上门时间");
		if (r.p("OrderEndTime").compareTo(r.p("OrderBeginTime")) <= 0) throw new Fail("结束时间小于开始时间");
		List<String> images = new ArrayList<>();
		for (String name : (r.p("ImageUrl") == null ? "" : r.p("ImageUrl")).split(","))
			if (!name.trim().isEmpty()) images.add(CommunityRoutes.IMAGES + name.trim());
		JsonObject house = db.get("房屋不存在", "houses", "HouseId", r.p("HouseID"));
		JsonObject building = db.find("buildings", "BuilddingId", str(house, "BuilddingId"));
		JsonObject community = db.find("communities", "CommunityID", str(building, "CommunityID"));
		String id = db.nextId("o2oorders", "OrderID");
		db.add("o2oorders", null, obj("OrderID", id,
				"OrderNO", "WX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Long.parseLong(id)),
				"UserID", str(user, "UserID"), "OwnerID", str(house, "OwnerID"), "HouseID", str(house, "HouseId"),
				"ModuleID", str(module, "ID"), "TypeID", str(type, "Id"), "TypeName", str(type, "Name"), "State", "0",
				"OrderDate", r.p("OrderDate"), "OrderBeginTime", r.p("OrderBeginTime"), "OrderEndTime", r.p("OrderEndTime"),
				"LinkUserName", str(user, "Name"), "LinkTel", str(user, "Tel"),
				"Address", str(community, "CommunityName") + str(building, "BuilddingName") + str(house, "HouseName"),
				"Contect", r.p("Contect"), "Images", String.join(",", images), "ServiceManID", "", "Score", ""));
		return id;
	}

	/** The orders of the houses of OwnerID, newest first, each with its progress in words. */
	static Object ownerOrders(Req r) throws Fail {
		List<JsonObject> orders = r.db().where("o2oorders", "OwnerID", r.p("OwnerID")).stream()
				.sorted(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "OrderID"))).reversed())
				.collect(Collectors.toList());
		if (orders.isEmpty()) throw new Fail("暂无维修订单");
		List<JsonObject> out = pick(orders, "OrderID", "OrderNO", "TypeName", "Contect", "OrderDate", "OrderBeginTime",
				"OrderEndTime", "State", "Score");
		for (JsonObject o : out) o.addProperty("StateName", stateName(str(o, "State")));
		return out;
	}

	/** The app's progress steps: 0-10 placed, 11-20 assigned, 21-30 being repaired, 100 finished. */
	static String stateName(String state) {
		int s = Integer.parseInt(state);
		return s >= 0 && s <= 10 ? "已下单" : s <= 20 ? "已派单" : s <= 30 ? "维修中" : s == 100 ? "已完成" : "";
	}

	/** An order of OwnerID's houses, its pictures under OrderBody.Image. */
	static Object oneOrder(Req r) throws Fail {
		JsonObject order = r.db().get("订单不存在", "o2oorders", "OrderID", r.p("OrderID"), "OwnerID", r.p("OwnerID"));
		JsonObject o = pick(java.util.Collections.singletonList(order), "OrderID", "OrderNO", "State", "OrderDate",
				"OrderBeginTime", "OrderEndTime", "LinkUserName", "LinkTel", "Address", "Contect").get(0);
		JsonArray images = new JsonArray();
		for (String url : str(order, "Images").split(","))
			if (!url.isEmpty()) images.add(url);
		JsonObject body = new JsonObject();
		body.add("Image", images);
		o.add("OrderBody", body);
		return o;
	}

	/** Rates the master of a finished order of OwnerID's houses, once, 1 to 5; his score is the mean of his ratings. */
	static Object evaluate(Req r) throws Fail {
		JsonObject order = r.db().get("订单不存在", "o2oorders", "OrderID", r.p("OrderID"), "OwnerID", r.p("OwnerID"));
		if (!FINISHED.equals(str(order, "State"))) throw new Fail("维修完成后才能评价");
		if (!str(order, "Score").isEmpty()) throw new Fail("该订单已评价");
		int score;
		try {
			score = Integer.parseInt(r.p("Score"));
		} catch (RuntimeException e) {
			score = 0;
		}
		if (score < 1 || score > 5) throw new Fail("请选择评分");
		JsonObject master = r.db().get("师傅不存在", "servicemen", "ID", str(order, "ServiceManID"));
		double total = Double.parseDouble(str(master, "Score")) * Integer.parseInt(str(master, "Count")) + score;
		int count = Integer.parseInt(str(master, "Count")) + 1;
		master.addProperty("Count", String.valueOf(count));
		master.addProperty("Score", String.format(java.util.Locale.ROOT, "%.1f", total / count));
		order.addProperty("Score", String.valueOf(score));
		return null;
	}
}
