// Stand-in for the app's back end, which can't be had here: the mall tab (banner, tiles, recommended
// goods), goods detail and collections, the cart, mall bills (create, submit, address, totals, pay,
// pick-up, confirm, delete) and coupons (Mall/*, Commercials/GetGuangGaoListOnShangQuan, Coupon/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class MallRoutes {
	/** Bill states: created, submitted (unpaid), paid (to receive), received; and how the order list shows them. */
	static final String CREATED = "0", UNPAID = "1", PAID = "2", DONE = "3";
	private static final Map<String, String> SHOWN = new LinkedHashMap<>();
	static {
		SHOWN.put(UNPAID, "待付款");
		SHOWN.put(PAID, "待收货");
		SHOWN.put(DONE, "已完成");
	}
	static final String OFF_SHELF = "不存在该商品，或商品已经下架";
	/** Coupon states. */
	static final String USABLE = "1", USED = "100", EXPIRED = "-1";

	static void register(Server s) {
		s.route("Commercials/GetGuangGaoListOnShangQuan", r -> some(pick(r.db().where("mallads", "CommunityID",
				r.p("CommunityID")), "LinkUrl", "ImageUrl"), "暂无广告"));
		s.route("Mall/GetTypeInfo", MallRoutes::tiles);
		s.route("Mall/GetHostListNew", MallRoutes::recommended);
		s.route("Mall/GetForumInfo", MallRoutes::detail);
		s.route("Mall/CheckForumsHaveCollection", MallRoutes::collected);
		s.route("Mall/CollectionForums", MallRoutes::collect);
		s.route("Mall/GetMallCarModule", r -> obj("ItemID", "", "ItemCode", "", "ItemName", "", "Price", "", "Quity", "",
				"ATM", "", "Discount", "", "ResultATM", "", "CompanyID", "", "CompanyName", ""));
		s.route("Mall/UserAddItemDataToMalLCar", MallRoutes::addToCart);
		s.route("Mall/GetUserMallCar_New", MallRoutes::cart);
		s.route("Mall/RemoveItemFromMallCar", MallRoutes::removeFromCart);
		s.route("Mall/UserCreateBillNew", MallRoutes::createBills);
		s.route("Mall/UserSubmitBillNew", r -> move(r, CREATED, UNPAID, "订单已提交"));
		s.route("Mall/UpdateUserSubmitBillNew", MallRoutes::setAddress);
		s.route("Mall/GetOneBillNew", MallRoutes::billLines);
		s.route("Mall/GetBillAtm", MallRoutes::billsTotal);
		s.route("Mall/UpLoadPayInfo", MallRoutes::paid);
		s.route("Mall/GetItemByMySelfByTotal", MallRoutes::pickUp);
		s.route("Mall/GetUserBill_New_New", MallRoutes::orders);
		s.route("Mall/UserConfirmBill", r -> move(r, PAID, DONE, "订单未付款或已完成"));
		s.route("Mall/UserDelOrder", MallRoutes::deleteOrder);
		s.route("Coupon/GetMyCouponList", r -> some(coupons(r.db(), r.p("UserID"), null), "暂无优惠券"));
		s.route("Coupon/GetCouponList", r -> some(coupons(r.db(), r.p("UserID"), bill(r, r.p("BillID"))), "暂无可用的优惠券"));
		s.route("Coupon/UseOneCoupon", MallRoutes::useCoupon);
		s.route("Coupon/ScanningOneCoupon", MallRoutes::scanCoupon);
	}

	static <T> List<T> some(List<T> list, String none) throws Fail {
		if (list.isEmpty()) throw new Fail(none);
		return list;
	}

	/** The mall tab's category tiles, in their order, named as the categories are. */
	static Object tiles(Req r) throws Fail {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : r.db().rows("malltiles")) {
			JsonObject c = r.db().find("categories", "ID", str(t, "ID"));
			if (c != null) out.add(obj("ID", str(c, "ID"), "Name", str(c, "Name"), "ImgSamll", str(t, "ImgSamll")));
		}
		return some(out, "暂无分类");
	}

	/** The goods recommended for the place (AdType 3 the mall tab, 1 the home page) that are on the shelf. */
	static Object recommended(Req r) throws Fail {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject rec : r.db().where("recommends", "AdType", r.p("AdType"))) {
			JsonObject g = item(r.db(), str(rec, "ItemID"));
			if (g != null) out.add(obj("ItemID", str(g, "Id"), "ItemName", str(g, "Title"), "Price", str(g, "Price"),
					"ImageUrl", str(g, "ImgSamll")));
		}
		return some(out, "暂无推荐商品");
	}

	/** Goods (type 1) or, for the house services, a service (table "services", type 2); null when off the shelf. */
	static JsonObject item(Db db, String id) {
		JsonObject g = db.find("goods", "Id", id);
		String type = "1";
		if (g == null) {
			g = db.find("services", "Id", id);
			type = "2";
		}
		if (g == null) return null;
		JsonObject copy = g.deepCopy();
		copy.addProperty("ItemType", type);
		JsonObject shop = db.find("shops", "CompanyID", str(g, "CompanyID"));
		copy.addProperty("CompanyName", shop != null ? str(shop, "CompanyName") : str(g, "PublicUser"));
		return copy;
	}

	static JsonObject detail(Req r) throws Fail {
		JsonObject g = item(r.db(), r.p("ForumId"));
		if (g == null) throw new Fail(OFF_SHELF);
		JsonObject area = r.db().find("shopdelivery", "CompanyID", str(g, "CompanyID"));
		JsonObject o = obj("Price", str(g, "Price"), "PublicUserName", str(g, "CompanyName"), "CommunitID", str(g, "CompanyID"),
				"Title", str(g, "Title"), "AreaID", str(area, "AreaID"), "AreaName", str(area, "AreaName"),
				"Rem", str(area, "Rem"), "Content", str(g, "Content"), "Unit", str(g, "Unit") == null ? "" : str(g, "Unit"));
		JsonArray images = new JsonArray();
		images.add(str(g, "ImgSamll"));
		o.add("Images", images);
		return o;
	}

	/** The answer is in ErrorMessage alone: "" when the user has collected the item. */
	static Object collected(Req r) throws Fail {
		throw new Fail(r.db().find("mallcollections", "UserID", r.p("UserID"), "ForumsID", r.p("ForumsID")) != null ? "" : "未收藏");
	}

	/** TypeID 1 collects the item, 0 lets it go. */
	static Object collect(Req r) throws Fail {
		JsonObject row = r.db().find("mallcollections", "UserID", r.p("UserID"), "ForumsID", r.p("ForumsID"));
		if ("1".equals(r.p("TypeID"))) {
			if (item(r.db(), r.p("ForumsID")) == null) throw new Fail(OFF_SHELF);
			if (row == null) r.db().add("mallcollections", null, obj("UserID", r.p("UserID"), "ForumsID", r.p("ForumsID")));
		} else if (row != null) {
			r.db().rows("mallcollections").remove(row);
		}
		return null;
	}

	/** A whole number of 1 to 99. */
	static int quantity(String q) throws Fail {
		try {
			int n = Integer.parseInt(q.trim());
			if (n >= 1 && n <= 99) return n;
		} catch (RuntimeException e) {
			// below
		}
		throw new Fail("商品数量有误");
	}

	static JsonObject sent(Req r) throws Fail {
		JsonElement body = r.body();
		if (body == null || !body.isJsonObject()) throw new Fail("请求数据格式错误");
		return body.getAsJsonObject();
	}

	/** Puts the quantity of the item into the user's cart, on top of what is there (99 at most). */
	static Object addToCart(Req r) throws Fail {
		JsonObject sent = sent(r);
		r.db().get("用户不存在", "users", "UserID", r.p("UserID"));
		JsonObject g = item(r.db(), str(sent, "ItemID"));
		if (g == null) throw new Fail(OFF_SHELF);
		int n = quantity(str(sent, "Quity"));
		JsonObject line = r.db().find("cartitems", "UserID", r.p("UserID"), "ItemID", str(g, "Id"));
		if (line == null)
			line = r.db().add("cartitems", null, obj("UserID", r.p("UserID"), "ItemID", str(g, "Id"), "Quity", "0"));
		line.addProperty("Quity", String.valueOf(Math.min(99, n + Integer.parseInt(str(line, "Quity")))));
		for (String k : new String[] { "ItemName=Title", "Price", "sMallImage=ImgSamll", "ItemType", "CompanyID", "CompanyName" })
			line.addProperty(k.split("=")[0], str(g, k.substring(k.indexOf('=') + 1)));
		return null;
	}

	/** The user's cart by shop; the shelf's name and price, ItemCode "0" for what is no longer on it. */
	static Object cart(Req r) throws Fail {
		Map<String, JsonObject> shops = new LinkedHashMap<>();
		for (JsonObject line : r.db().where("cartitems", "UserID", r.p("UserID"))) {
			JsonObject g = item(r.db(), str(line, "ItemID"));
			JsonObject o = obj("ItemID", str(line, "ItemID"), "ItemCode", g == null ? "0" : "1",
					"ItemName", g == null ? str(line, "ItemName") : str(g, "Title"),
					"Price", g == null ? str(line, "Price") : str(g, "Price"), "Quity", str(line, "Quity"),
					"sMallImage", str(line, "sMallImage"), "ItemType", str(line, "ItemType"),
					"CompanyID", str(line, "CompanyID"), "CompanyName", str(line, "CompanyName"));
			JsonObject shop = shops.get(str(line, "CompanyID"));
			if (shop == null) {
				shop = obj("CompanyID", str(line, "CompanyID"), "CompanyName", str(line, "CompanyName"));
				shop.add("Items", new JsonArray());
				shops.put(str(line, "CompanyID"), shop);
			}
			shop.getAsJsonArray("Items").add(o);
		}
		return some(new ArrayList<>(shops.values()), "购物车暂无商品");
	}

	static Object removeFromCart(Req r) throws Fail {
		JsonObject line = r.db().get("该商品不在购物车中", "cartitems", "UserID", r.p("UserID"), "ItemID", str(sent(r), "ItemID"));
		r.db().rows("cartitems").remove(line);
		return null;
	}

	/** One bill per shop of the lines sent, at the shelf's prices; the new bills' ids. */
	static Object createBills(Req r) throws Fail {
		JsonElement body = r.body();
		if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) throw new Fail("请选择商品");
		r.db().get("用户不存在", "users", "UserID", r.p("UserID"));
		Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
		for (JsonElement e : body.getAsJsonArray()) {
			JsonObject sent = e.getAsJsonObject();
			JsonObject g = item(r.db(), str(sent, "ItemID"));
			if (g == null) throw new Fail(OFF_SHELF);
			g.addProperty("Quity", String.valueOf(quantity(str(sent, "Quity"))));
			byShop.computeIfAbsent(str(g, "CompanyID"), k -> new ArrayList<>()).add(g);
		}
		List<String> ids = new ArrayList<>();
		for (List<JsonObject> lines : byShop.values()) {
			String id = r.db().nextId("mallbills", "BillID");
			r.db().add("mallbills", null, obj("BillID", id, "BillNO", String.format("MALL%06d", Long.parseLong(id)),
					"UserID", r.p("UserID"), "HouseID", r.p("HouseID"), "CompanyID", str(lines.get(0), "CompanyID"),
					"CompanyName", str(lines.get(0), "CompanyName"), "State", CREATED,
					"BillDate", new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date()), "ShippingAddressID", "",
					"CouponID", "", "PayType", "", "PayAtm", "", "Pickup", "0"));
			for (JsonObject g : lines)
				r.db().add("mallbillitems", null, obj("BillID", id, "ItemID", str(g, "Id"), "ItemName", str(g, "Title"),
						"Price", str(g, "Price"), "Quity", str(g, "Quity")));
			ids.add(id);
		}
		return ids;
	}

	/** The user's bill, or Fail. */
	static JsonObject bill(Req r, String billId) throws Fail {
		return r.db().get("订单不存在", "mallbills", "BillID", billId, "UserID", r.p("UserID"));
	}

	/** Moves the user's bill from one state to the next. */
	static Object move(Req r, String from, String to, String refused) throws Fail {
		JsonObject b = bill(r, r.p("BillID"));
		if (!from.equals(str(b, "State"))) throw new Fail(refused);
		b.addProperty("State", to);
		return null;
	}

	static Object setAddress(Req r) throws Fail {
		JsonObject b = bill(r, r.p("BillID"));
		if (!UNPAID.equals(str(b, "State"))) throw new Fail("订单已支付或未提交");
		r.db().get("收货地址不存在", "addresses", "autoid", r.p("ShippingAddressID"), "userid", r.p("UserID"));
		b.addProperty("ShippingAddressID", r.p("ShippingAddressID"));
		return null;
	}

	/** The bill's amount: its lines at their prices and quantities, less its coupon. */
	static BigDecimal amount(Db db, JsonObject bill) {
		BigDecimal sum = new BigDecimal("0.00");
		for (JsonObject l : db.where("mallbillitems", "BillID", str(bill, "BillID")))
			sum = sum.add(new BigDecimal(str(l, "Price")).multiply(new BigDecimal(str(l, "Quity"))));
		JsonObject coupon = db.find("coupons", "Autoid", str(bill, "CouponID"));
		if (coupon != null) sum = sum.subtract(new BigDecimal(str(coupon, "Atm")));
		return sum.setScale(2);
	}

	/** The bill's lines, each with the bill's number and amount and the goods and shop. */
	static Object billLines(Req r) throws Fail {
		JsonObject b = bill(r, r.p("BillID"));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject l : r.db().where("mallbillitems", "BillID", str(b, "BillID"))) {
			JsonObject o = obj("BillID", str(b, "BillID"), "BillNO", str(b, "BillNO"), "BillAtm", amount(r.db(), b).toPlainString());
			JsonObject info = pick(Collections.singletonList(l), "ItemID", "ItemName", "Price", "Quity").get(0);
			info.addProperty("CompanyID", str(b, "CompanyID"));
			info.addProperty("CompanyName", str(b, "CompanyName"));
			o.add("ItemInfo", info);
			out.add(o);
		}
		return some(out, "订单没有商品");
	}

	/** The user's bills named in the JSON array sent, each once. */
	static List<JsonObject> bills(Req r) throws Fail {
		JsonElement body = r.body();
		if (body == null || !body.isJsonArray()) throw new Fail("请求数据格式错误");
		Set<String> ids = new LinkedHashSet<>();
		for (JsonElement e : body.getAsJsonArray()) ids.add(e.getAsString());
		List<JsonObject> out = new ArrayList<>();
		for (String id : ids) out.add(bill(r, id));
		return some(out, "请选择订单");
	}

	static Object billsTotal(Req r) throws Fail {
		BigDecimal sum = new BigDecimal("0.00");
		for (JsonObject b : bills(r)) sum = sum.add(amount(r.db(), b));
		return sum.toPlainString();
	}

	/** Records the payment of an unpaid bill (the app sends it after the payment succeeded). */
	static Object paid(Req r) throws Fail {
		JsonObject b = bill(r, r.p("BillID"));
		if (!UNPAID.equals(str(b, "State"))) throw new Fail("订单已支付或未提交");
		b.addProperty("State", PAID);
		b.addProperty("PayType", r.p("PayType"));
		b.addProperty("PayAtm", r.p("Atm"));
		return null;
	}

	/** The user will fetch the paid bills at the shop; their total. */
	static Object pickUp(Req r) throws Fail {
		BigDecimal sum = new BigDecimal("0.00");
		for (JsonObject b : bills(r)) {
			if (!PAID.equals(str(b, "State"))) throw new Fail("订单未付款");
			b.addProperty("Pickup", "1");
			sum = sum.add(amount(r.db(), b));
		}
		return sum.toPlainString();
	}

	/** The user's submitted bills, newest first; State "" all of them, else one state. */
	static Object orders(Req r) throws Fail {
		String state = r.p("State") == null ? "" : r.p("State");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject b : r.db().where("mallbills", "UserID", r.p("UserID"))) {
			if (!SHOWN.containsKey(str(b, "State")) || !state.isEmpty() && !state.equals(str(b, "State"))) continue;
			out.add(0, obj("BillID", str(b, "BillID"), "BillNO", str(b, "BillNO"), "BillAtm", amount(r.db(), b).toPlainString(),
					"BillState", SHOWN.get(str(b, "State")), "BillDate", str(b, "BillDate")));
		}
		return some(out, "暂无订单");
	}

	/** An unpaid or received order goes; one on its way stays. */
	static Object deleteOrder(Req r) throws Fail {
		JsonObject b = bill(r, r.p("BillID"));
		if (PAID.equals(str(b, "State"))) throw new Fail("订单配送中，不能删除");
		r.db().rows("mallbills").remove(b);
		r.db().rows("mallbillitems").removeAll(r.db().where("mallbillitems", "BillID", str(b, "BillID")));
		return null;
	}

	/** A coupon's state: "1" turns "-1" once its date has passed. */
	static String state(JsonObject c) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return USABLE.equals(str(c, "State")) && str(c, "ValidDate").compareTo(today) < 0 ? EXPIRED : str(c, "State");
	}

	/** The user's coupons; for a bill, only those usable on it (its shop or any, its amount reaching the minimum). */
	static List<JsonObject> coupons(Db db, String userId, JsonObject bill) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : db.where("coupons", "UserID", userId)) {
			if (bill != null && !usable(db, c, bill)) continue;
			JsonObject o = pick(Collections.singletonList(c), "Autoid", "Describe", "Atm", "ValidDate", "Image").get(0);
			o.addProperty("State", state(c));
			out.add(o);
		}
		return out;
	}

	static boolean usable(Db db, JsonObject coupon, JsonObject bill) {
		String shop = str(coupon, "CompanyID");
		return USABLE.equals(state(coupon)) && (shop.isEmpty() || shop.equals(str(bill, "CompanyID")))
				&& amount(db, bill).compareTo(new BigDecimal(str(coupon, "MinAtm"))) >= 0;
	}

	/** Spends the user's coupon on the bill, which then costs that much less. */
	static Object useCoupon(Req r) throws Fail {
		JsonObject b = bill(r, r.p("BillID"));
		JsonObject c = r.db().get("优惠券不存在", "coupons", "Autoid", r.p("ConponID"), "UserID", r.p("UserID"));
		if (!str(b, "CouponID").isEmpty()) throw new Fail("该订单已使用优惠券");
		if (!usable(r.db(), c, b)) throw new Fail("该优惠券不可用于此订单");
		c.addProperty("State", USED);
		c.addProperty("BillID", str(b, "BillID"));
		b.addProperty("CouponID", str(c, "Autoid"));
		return null;
	}

	/** The scanned text is a coupon's code: the user gets that coupon, once. */
	static Object scanCoupon(Req r) throws Fail {
		JsonElement body = r.body();
		String code = body != null && body.isJsonPrimitive() ? body.getAsString() : null;
		JsonObject kind = r.db().get("无效的优惠券二维码", "couponcodes", "Code", code);
		r.db().get("用户不存在", "users", "UserID", r.p("UserID"));
		if (r.db().find("coupons", "UserID", r.p("UserID"), "Code", code) != null) throw new Fail("您已领取过该优惠券");
		JsonObject c = pick(Collections.singletonList(kind), "Code", "Describe", "Atm", "MinAtm", "CompanyID",
				"ValidDate", "Image").get(0);
		c.addProperty("UserID", r.p("UserID"));
		c.addProperty("State", USABLE);
		c.addProperty("BillID", "");
		r.db().add("coupons", "Autoid", c);
		return "领取成功：" + str(kind, "Describe");
	}
}
