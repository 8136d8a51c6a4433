// Stand-in for the app's back end, which can't be had here: the house's bills, late fees and their
// payment records (Charges/*), and Mall/RollbackPay.
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class BillRoutes {
	static final String PAID = "100";

	static void register(Server s) {
		s.route("Charges/GetOwnerChargeNotFinish", r -> bills(r.db(), r.p("HouseID"), false));
		s.route("Charges/GetOwnerCharge", r -> bills(r.db(), r.p("HouseID"), true));
		s.route("Charges/GetHouseLateFeeCharge", BillRoutes::lateFees);
		s.route("Charges/HouseCanPlay", BillRoutes::canPay);
		s.route("Charges/UpLoadPayInfo_Charge", r -> pay(r, "charges"));
		s.route("Charges/UpLoadPayInfo_HouseLateFeeCharge", r -> pay(r, "latefees"));
		s.route("Mall/RollbackPay", BillRoutes::rollback);
	}

	/** The house's paid or unpaid monthly bills, each with its items; a bill's ATM is the sum of its items. */
	static List<JsonObject> bills(Db db, String houseId, boolean paid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : db.where("charges", "HouseID", houseId)) {
			if (PAID.equals(str(c, "State")) != paid) continue;
			List<JsonObject> items = pick(db.where("chargeitems", "BillID", str(c, "BillID")), "ChargeName", "Price", "Quantity", "ATM");
			out.add(bill(c, total(db, str(c, "BillID")).toPlainString(), paid ? "已缴费" : "未缴费", items));
		}
		return out;
	}

	static BigDecimal total(Db db, String billId) {
		BigDecimal sum = new BigDecimal("0.00");
		for (JsonObject i : db.where("chargeitems", "BillID", billId)) sum = sum.add(new BigDecimal(str(i, "ATM")));
		return sum;
	}

	static JsonObject bill(JsonObject row, String atm, String display, List<JsonObject> items) {
		JsonObject b = obj("BillID", str(row, "BillID"), "Date", str(row, "Date"), "ATM", atm,
				"State", str(row, "State"), "Dispay", display);
		b.add("Detail", Server.GSON.toJsonTree(items));
		return b;
	}

	/** The house's unpaid late fees, each as a bill of one item without a unit price. */
	static Object lateFees(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject f : r.db().where("latefees", "HouseID", r.p("HouseID"))) {
			if (PAID.equals(str(f, "State"))) continue;
			List<JsonObject> items = new ArrayList<>();
			items.add(obj("ChargeName", "滞纳金", "Price", null, "Quantity", null, "ATM", str(f, "ATM")));
			out.add(bill(f, str(f, "ATM"), "滞纳金", items));
		}
		return out;
	}

	/** "0" when the house owes fewer months than its community's limit for paying online, else the months owed. */
	static Object canPay(Req r) throws Fail {
		Db db = r.db();
		JsonObject h = db.get("房屋不存在", "houses", "HouseId", r.p("HouseID"));
		JsonObject b = db.find("buildings", "BuilddingId", str(h, "BuilddingId"));
		JsonObject rule = db.get("该小区未开通在线缴费", "chargerules", "CommunityID", str(b, "CommunityID"));
		int owed = bills(db, str(h, "HouseId"), false).size();
		return owed < Integer.parseInt(str(rule, "MaxUnpaid")) ? "0" : String.valueOf(owed);
	}

	/** Books a payment of the house's bill (or late fee): it must be unpaid and paid in full. */
	static Object pay(Req r, String table) throws Fail {
		Db db = r.db();
		JsonObject bill = db.get("账单不存在", table, "BillID", r.p("BillID"), "HouseID", r.p("HouseID"));
		if (PAID.equals(str(bill, "State"))) throw new Fail("该账单已缴费");
		BigDecimal due = table.equals("charges") ? total(db, str(bill, "BillID")) : new BigDecimal(str(bill, "ATM"));
		if (r.p("Atm") == null || !r.p("Atm").matches("\\d+(\\.\\d+)?") || due.compareTo(new BigDecimal(r.p("Atm"))) != 0)
			throw new Fail("缴费金额与账单不符");
		bill.addProperty("State", PAID);
		db.add("chargepays", "PayID", obj("Table", table, "BillID", str(bill, "BillID"), "UserID", r.p("UserID"),
				"Atm", due.toPlainString(), "PayType", r.p("PayType"), "PayDate", now()));
		return str(bill, "BillID");
	}

	/** Records a payment the server could not book, to be returned to the payer. */
	static Object rollback(Req r) throws Fail {
		if (r.p("BillID") == null || r.p("BillID").isEmpty()) throw new Fail("缺少账单号");
		return str(r.db().add("rollbacks", "ID", obj("BillID", r.p("BillID"), "UserID", r.p("UserID"),
				"Atm", r.p("Atm"), "PayType", r.p("PayType"), "Date", now())), "ID");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
