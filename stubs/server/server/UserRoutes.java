// Stand-in for the app's back end, which can't be had here: the User/* routes of the stub server.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Db.obj;
import static server.Db.str;

final class UserRoutes {
	static final String PUBLIC = "1045", OWNER = "1043", FAMILY = "1100";
	static final String EXP_COMMUNITY = "2";

	static void register(Server s) {
		s.route("User/UserLogin", r -> str(r.db().get("用户名或密码错误！", "users",
				"Tel", r.p("mobileNumber"), "Password", r.p("userPass")), "UserID"));
		s.route("User/GetUserType", r -> str(user(r), "UserTypeID"));
		s.route("User/GetPublicUserExpInfo", r -> bean(r.db(), expHouse(r.db()), PUBLIC, "公众用户"));
		s.route("User/GetHouseByUser", UserRoutes::housesOfUser);
		s.route("User/CheckUserBingQQ_WX", UserRoutes::checkBinding);
		s.route("User/AddUserHouse", UserRoutes::addUserHouse);
		s.route("User/ChangePublicUserToHouseholdsUser", UserRoutes::toHousehold);
	}

	static JsonObject user(Req r) throws Fail {
		return r.db().get("用户不存在", "users", "UserID", r.p("UserID"));
	}

	/** The first house in the experience community. */
	static String expHouse(Db db) throws Fail {
		for (JsonObject b : db.where("buildings", "CommunityID", EXP_COMMUNITY)) {
			JsonObject h = db.find("houses", "BuilddingId", str(b, "BuilddingId"));
			if (h != null) return str(h, "HouseId");
		}
		throw new Fail("体验小区没有房屋");
	}

	/** ChangeCommunityBean: house -> building -> community -> county -> city -> province (a missing link gives nulls). */
	static JsonObject bean(Db db, String houseId, String typeId, String typeName) throws Fail {
		JsonObject h = db.get("房屋不存在", "houses", "HouseId", houseId);
		JsonObject b = db.find("buildings", "BuilddingId", str(h, "BuilddingId"));
		JsonObject c = db.find("communities", "CommunityID", str(b, "CommunityID"));
		JsonObject area = db.find("counties", "ID", str(c, "CountyID"));
		JsonObject city = db.find("cities", "ID", str(area, "CityID"));
		JsonObject prov = db.find("provinces", "ID", str(city, "ProvinceID"));
		return obj("CommunityID", str(c, "CommunityID"), "HouseID", houseId,
				"UserTypeID", typeId, "OwnerID", str(h, "OwnerID"),
				"Province", str(prov, "ID"), "City", str(city, "ID"), "AreaID", str(area, "ID"),
				"ProvinceName", str(prov, "Name"), "CityName", str(city, "Name"), "AreaName", str(area, "Name"),
				"ProvinceFirst", "", "CityFirst", "", "AreaFirst", "",
				"CommunityName", str(c, "CommunityName"), "BuilddingName", str(b, "BuilddingName"),
				"HouseName", str(h, "HouseName"), "UserTypeName", typeName, "UserTypeCode", typeId);
	}

	/** One bean per userhouses row of UserID; without UserID, the houses owned by OwnerID. */
	static Object housesOfUser(Req r) throws Fail {
		Db db = r.db();
		List<JsonObject> out = new ArrayList<>();
		String uid = r.p("UserID");
		if (uid == null || uid.isEmpty()) {
			for (JsonObject h : db.where("houses", "OwnerID", r.p("OwnerID"))) {
				out.add(bean(db, str(h, "HouseId"), OWNER, "业主"));
			}
			return out;
		}
		for (JsonObject link : db.where("userhouses", "UserID", uid)) {
			out.add(bean(db, str(link, "HouseID"), str(link, "UserTypeID"), str(link, "UserTypeName")));
		}
		return out;
	}

	static Object checkBinding(Req r) throws Fail {
		String none = "该账号未绑定手机号";
		JsonObject bind = r.db().get(none, "bindings", "Uid", r.p("Uid"), "Type", r.p("Type"));
		JsonObject u = r.db().get(none, "users", "UserID", str(bind, "UserID"));
		return obj("phone", str(u, "Tel"), "password", str(u, "Password"));
	}

	static Object addUserHouse(Req r) throws Fail {
		Db db = r.db();
		JsonObject u = user(r);
		JsonObject h = db.get("房屋不存在", "houses", "HouseId", r.p("HouseID"));
		String uid = str(u, "UserID"), hid = str(h, "HouseId");
		if (db.find("userhouses", "UserID", uid, "HouseID", hid) != null) throw new Fail("您已添加过该房屋");
		String ownerPhone = str(db.find("owners", "OwnerID", str(h, "OwnerID")), "Phone");
		if (ownerPhone == null || !ownerPhone.equals(r.p("Phone"))) throw new Fail("业主手机号不正确");
		boolean own = ownerPhone.equals(str(u, "Tel"));
		JsonObject link = obj("UserID", uid, "HouseID", hid,
				"UserTypeID", own ? OWNER : FAMILY, "UserTypeName", own ? "业主" : "家属");
		db.add("userhouses", null, link);
		return bean(db, hid, str(link, "UserTypeID"), str(link, "UserTypeName"));
	}

	static Object toHousehold(Req r) throws Fail {
		JsonObject u = user(r);
		JsonObject first = r.db().find("userhouses", "UserID", str(u, "UserID"));
		if (first == null) throw new Fail("请先添加房屋");
		if (PUBLIC.equals(str(u, "UserTypeID"))) u.addProperty("UserTypeID", str(first, "UserTypeID"));
		return str(u, "UserTypeID");
	}
}
