// Stand-in for the app's back end, which can't be had here: the phone book, repairs, tenants,
// property company, patrols, recycling, telecom shop and points routes of the stub server.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class CommunityRoutes {
	static final String IMAGES = "http://203.0.113.10:8038/Images/";
	/** Repair order states: waiting, being repaired, done, commented, cancelled. */
	static final String WAITING = "0", DONE = "2", COMMENTED = "3", CANCELLED = "4";
	static final String[] ORDER_KEYS = { "OrderID", "OrderNO", "State", "OrderDate", "OrderBeginTime", "OrderEndTime",
			"Title", "Contect", "ImageUrl", "BillUserName" };

	static void register(Server s) {
		s.route("PhoneCalls/GetPhones", CommunityRoutes::phones);
		s.route("Repair/GetRepairModule", r -> pick(r.db().rows("repairmodules"), "ID", "Name"));
		s.route("Repair/GetUserOrderList", CommunityRoutes::orders);
		s.route("Repair/SaveRepairOrderByHouseID", CommunityRoutes::saveRepair);
		s.route("Repair/GetOneOrder_New", r -> {
			List<String> keys = new ArrayList<>();
			Collections.addAll(keys, ORDER_KEYS);
			keys.add("Comment");
			return pick(Collections.singletonList(order(r)), keys.toArray(new String[0])).get(0);
		});
		s.route("Repair/UpdateRepairOrder", r -> {
			JsonObject o = order(r);
			if (!WAITING.equals(str(o, "State"))) throw new Fail("该报修单已受理，不能取消");
			o.addProperty("State", CANCELLED);
			return str(o, "OrderID");
		});
		s.route("Repair/PL", r -> {
			JsonObject o = order(r);
			if (!DONE.equals(str(o, "State"))) throw new Fail("维修完成后才能评价");
			if (empty(r.p("Content"))) throw new Fail("请填写评价内容");
			o.addProperty("Comment", r.p("Content"));
			o.addProperty("State", COMMENTED);
			return str(o, "OrderID");
		});
		s.route("House/GetZKList", r -> pick(r.db().where("tenants", "HouseID", owned(r)), "UserID", "UserName", "UserMobile"));
		s.route("House/DeleteZKFromHouse", r -> {
			JsonObject t = r.db().get("该租客不存在", "tenants", "HouseID", owned(r), "UserID", r.p("ZKID"));
			r.db().rows("tenants").remove(t);
			return str(t, "UserID");
		});
		s.route("ManagementCompany/GetManagementCompanyInfoByHouse",
				r -> pick(Collections.singletonList(company(r)), "sUrl", "Tel", "ImgUrl", "Content").get(0));
		s.route("ManagementCompany/GetPatrolInfo", r -> pick(r.db().where("patrols", "CompanyID", str(company(r), "CompanyID")),
				"PatrolName", "PatrolTime", "Content"));
		s.route("PublicWelfare/ScanOnGarbage", CommunityRoutes::scanOnGarbage);
		s.route("DianXin/GetMallInfo", r -> pick(r.db().rows("dianxinitems"), "ID", "Name", "Price", "Describe"));
		s.route("DianXin/SubmitOrder", r -> {
			String uid = str(UserRoutes.user(r), "UserID");
			JsonObject item = r.db().get("该产品不存在", "dianxinitems", "ID", r.p("ItemID"));
			if (r.db().find("dianxinorders", "UserID", uid, "ItemID", str(item, "ID"), "State", "已提交") != null)
				throw new Fail("您已订购该产品，请等待工作人员联系");
			return str(r.db().add("dianxinorders", "OrderID", obj("UserID", uid, "HouseID", r.p("HouseID"),
					"ItemID", str(item, "ID"), "State", "已提交", "OrderDate", now())), "OrderID");
		});
		s.route("DianXin/GetOrderInfo", r -> r.db().where("dianxinorders", "UserID", str(UserRoutes.user(r), "UserID")).stream()
				.map(o -> obj("OrderID", str(o, "OrderID"), "State", str(o, "State"), "OrderDate", str(o, "OrderDate"),
						"Name", str(r.db().find("dianxinitems", "ID", str(o, "ItemID")), "Name")))
				.collect(Collectors.toList()));
		s.route("User/GetUserIntegral", r -> {
			JsonObject points = r.db().find("integrals", "UserID", str(UserRoutes.user(r), "UserID"));
			return points == null ? "0" : str(points, "Integral");
		});
	}

	/** The hotlines of the house's community, grouped by kind in the order of the table. */
	static Object phones(Req r) throws Fail {
		Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
		for (JsonObject p : r.db().where("phones", "CommunityID", community(r))) {
			kinds.computeIfAbsent(str(p, "TypeName"), k -> new ArrayList<>()).add(obj("Title", str(p, "Title"),
					"PhoneNum", str(p, "PhoneNum")));
		}
		if (kinds.isEmpty()) throw new Fail("暂无便民热线");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> k : kinds.entrySet()) {
			Map<String, Object> kind = new LinkedHashMap<>();
			kind.put("TypeName", k.getKey());
			kind.put("Detailed", k.getValue());
			out.add(kind);
		}
		return out;
	}

	/** The user's orders of the house, newest first, ten a page: StartID is the last OrderID held (0 for the first page). */
	static Object orders(Req r) throws Fail {
		long start = num(r.p("StartID"));
		List<JsonObject> page = r.db().where("repairorders", "UserID", r.p("UserID"), "HouseID", r.p("houseId")).stream()
				.filter(o -> start <= 0 || num(str(o, "OrderID")) < start)
				.sorted(Comparator.comparingLong((JsonObject o) -> num(str(o, "OrderID"))).reversed())
				.limit(10).collect(Collectors.toList());
		if (page.isEmpty()) throw new Fail("没有对应的报修单数据");
		return pick(page, ORDER_KEYS);
	}

	/** A new repair order of a resident of the house; the pictures, sent by name, are kept as image URLs. */
	static Object saveRepair(Req r) throws Fail {
		Db db = r.db();
		String uid = str(UserRoutes.user(r), "UserID");
		if (db.find("userhouses", "UserID", uid, "HouseID", r.p("HouseID")) == null) throw new Fail("您不是该房屋的住户");
		JsonObject module = db.get("没有该报修类型", "repairmodules", "ID", r.p("ModuleID"));
		if (empty(r.p("Contect"))) throw new Fail("请描述需要维修的问题");
		List<String> images = new ArrayList<>();
		for (String name : (r.p("ImageUrl") == null ? "" : r.p("ImageUrl")).split(","))
			if (!name.trim().isEmpty()) images.add(IMAGES + name.trim());
		String id = db.nextId("repairorders", "OrderID");
		db.add("repairorders", null, obj("OrderID", id,
				"OrderNO", "BX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Long.parseLong(id)),
				"UserID", uid, "HouseID", r.p("HouseID"), "ModuleID", str(module, "ID"), "State", WAITING, "OrderDate", now(),
				"OrderBeginTime", "", "OrderEndTime", "", "Title", str(module, "Name"), "Contect", r.p("Contect"),
				"ImageUrl", String.join(",", images), "BillUserName", "", "Comment", ""));
		return id;
	}

	/** The user's repair order OrderID. */
	static JsonObject order(Req r) throws Fail {
		return r.db().get("报修单不存在", "repairorders", "OrderID", r.p("OrderID"), "UserID", r.p("UserID"));
	}

	/** HouseID, when UserID is its owner. */
	static String owned(Req r) throws Fail {
		if (r.db().find("userhouses", "UserID", r.p("UserID"), "HouseID", r.p("HouseID"), "UserTypeID", UserRoutes.OWNER) == null)
			throw new Fail("您不是该房屋的业主");
		return r.p("HouseID");
	}

	/** The community of HouseID. */
	static String community(Req r) throws Fail {
		JsonObject h = r.db().get("房屋不存在", "houses", "HouseId", r.p("HouseID"));
		return str(r.db().find("buildings", "BuilddingId", str(h, "BuilddingId")), "CommunityID");
	}

	/** The property company of the house's community. */
	static JsonObject company(Req r) throws Fail {
		return r.db().get("本小区暂无物业公司信息", "companies", "CommunityID", community(r));
	}

	/** A recycling code gives its points once. */
	static Object scanOnGarbage(Req r) throws Fail {
		String uid = str(UserRoutes.user(r), "UserID");
		JsonObject code = r.db().get("无效的回收码", "recyclecodes", "Code", r.p("CompanyKeys"));
		if (!"0".equals(str(code, "Used"))) throw new Fail("该回收码已使用");
		code.addProperty("Used", "1");
		JsonObject points = r.db().find("integrals", "UserID", uid);
		if (points == null) points = r.db().add("integrals", null, obj("UserID", uid, "Integral", "0"));
		points.addProperty("Integral", String.valueOf(Long.parseLong(str(points, "Integral")) + Long.parseLong(str(code, "JF"))));
		return obj("LN", str(code, "LN"), "JF", str(code, "JF"), "Messages", "回收成功，获得" + str(code, "JF") + "积分");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
