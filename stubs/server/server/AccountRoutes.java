// Stand-in for the app's back end, which can't be had here: accounts (verification codes, registration,
// passwords, QQ / WeChat binding, profile), About, UserHelp and GPS uploads of the stub server.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class AccountRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();
	static final String REGISTERED = "当前手机已经注册";

	static void register(Server s) {
		s.route("User/GetCheckPhoneCode", r -> {
			if (r.db().find("users", "Tel", r.p("PhoneNum")) != null) throw new Fail(REGISTERED);
			throw sendCode(r.db(), r.p("PhoneNum"));
		});
		s.route("User/GetCheckPhoneCode_New", r -> {
			throw sendCode(r.db(), r.p("PhoneNum"));
		});
		s.route("User/CheckPhoneHaveBind", r -> {
			if (r.db().find("users", "Tel", r.p("Phone")) != null) throw new Fail("该手机号已注册，验证后即可绑定");
			return "";
		});
		s.route("User/NewPublicUserRegister_new_ByLinkNum", AccountRoutes::registerUser);
		s.route("User/FindPassword", r -> {
			checkCode(r.db(), r.p("PhoneNum"), r.p("CheckNum"));
			JsonObject u = r.db().get("该手机号未注册", "users", "Tel", r.p("PhoneNum"));
			u.addProperty("Password", password(r.p("Pwd")));
			return "";
		});
		s.route("User/UpdatePassword", r -> {
			UserRoutes.user(r).addProperty("Password", password(r.p("NewPassword")));
			return "";
		});
		s.route("User/UserBingQQ_WX", AccountRoutes::bind);
		s.route("User/GetQQ_WXModule", r -> obj("TX", "", "NC", "", "ZY", "", "SR", "", "AH", "",
				"XB", "", "JJ", "", "HYS", "", "ZCSJ", "", "YHDJ", ""));
		s.route("User/UploadQQ_WXInfomation", AccountRoutes::uploadProfile);
		s.route("User/GetuserInfo", r -> {
			JsonObject u = UserRoutes.user(r);
			return obj("Name", str(u, "Name"), "Image", str(u, "Image") == null ? "" : str(u, "Image"));
		});
		s.route("User/UpdateUserInfo", r -> {
			JsonObject u = UserRoutes.user(r);
			if (r.p("Name") == null || r.p("Name").trim().isEmpty()) throw new Fail("昵称不能为空");
			u.addProperty("Name", r.p("Name").trim());
			if (r.p("Image") != null) u.addProperty("Image", r.p("Image"));
			return "";
		});
		s.route("User/GetUserAVATAR", r -> pick(r.db().rows("avatars"), "URL"));
		s.route("About/GetAbout", r -> r.db().get("暂无简介", "about"));
		s.route("UserHelp/GetUserHelpPage", AccountRoutes::helpPages);
		s.route("GPS/UpLoadGPSInfo", r -> {
			UserRoutes.user(r);
			double lat = coordinate(r.p("Latitude"), 90), lng = coordinate(r.p("Longitude"), 180);
			r.db().add("gps", null, obj("UserID", r.p("UserID"), "Latitude", String.valueOf(lat),
					"Longitude", String.valueOf(lng), "Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return "";
		});
	}

	/**
	 * A fresh six-digit code for the phone, told the way the app reads it: Result false, "您的验证码为" + code;
	 * the text message itself is one line on the run's console.
	 */
	private static Fail sendCode(Db db, String phone) throws Fail {
		if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		db.rows("phonecodes").removeIf(c -> phone.equals(str(c, "Phone")));
		db.add("phonecodes", null, obj("Phone", phone, "Code", code));
		System.out.println("短信 " + phone + ": 您的验证码为" + code);
		return new Fail("您的验证码为" + code);
	}

	/** The code last sent to the phone must be the one given; it is used up then. */
	private static void checkCode(Db db, String phone, String code) throws Fail {
		JsonObject sent = db.find("phonecodes", "Phone", phone);
		if (sent == null || code == null || !code.trim().equals(str(sent, "Code"))) throw new Fail("验证码不正确");
		db.rows("phonecodes").remove(sent);
	}

	private static String password(String pwd) throws Fail {
		if (pwd == null || pwd.trim().isEmpty()) throw new Fail("密码不能为空");
		return pwd.trim();
	}

	/** A new public user; ResultData is the new UserID. */
	private static Object registerUser(Req r) throws Fail {
		Db db = r.db();
		String phone = r.p("phonenum"), pwd = password(r.p("Passs"));
		if (db.find("users", "Tel", phone) != null) throw new Fail(REGISTERED);
		checkCode(db, phone, r.p("CheckNum"));
		String name = r.p("UserName") == null || r.p("UserName").trim().isEmpty() ? "新用户" : r.p("UserName").trim();
		return str(db.add("users", "UserID", obj("Tel", phone, "Password", pwd, "Name", name,
				"UserTypeID", UserRoutes.PUBLIC)), "UserID");
	}

	/** Binds the QQ / WeChat uid to the phone's user; ResultData {"phone","password"} to log in with. */
	private static Object bind(Req r) throws Fail {
		Db db = r.db();
		JsonObject u = db.get("该手机号未注册", "users", "Tel", r.p("Phone"));
		if (r.p("Uid") == null || r.p("Uid").isEmpty() || r.p("Type") == null) throw new Fail("缺少第三方账号信息");
		JsonObject old = db.find("bindings", "Uid", r.p("Uid"), "Type", r.p("Type"));
		if (old != null) db.rows("bindings").remove(old);
		db.add("bindings", null, obj("Uid", r.p("Uid"), "Type", r.p("Type"), "UserID", str(u, "UserID")));
		return obj("phone", str(u, "Tel"), "password", str(u, "Password"));
	}

	/** Takes the QQ / WeChat profile (the JSON under the empty form field) as the user's nickname and avatar. */
	private static Object uploadProfile(Req r) throws Fail {
		JsonObject u = UserRoutes.user(r);
		JsonElement body = r.body();
		if (body == null || !body.isJsonObject()) throw new Fail("请求数据格式错误");
		JsonObject p = body.getAsJsonObject();
		if (str(p, "NC") != null && !str(p, "NC").isEmpty()) u.addProperty("Name", str(p, "NC"));
		if (str(p, "TX") != null) u.addProperty("Image", str(p, "TX"));
		if (str(p, "XB") != null) u.addProperty("Sex", str(p, "XB"));
		return "";
	}

	/** The help topics, each with its pictures: [{"Title","Infos":[{"Url"}]}]. */
	private static Object helpPages(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject page : r.db().rows("helppages")) {
			JsonObject o = obj("Title", str(page, "Title"));
			o.add("Infos", Server.GSON.toJsonTree(pick(r.db().where("helpimages", "PageID", str(page, "ID")), "Url")));
			out.add(o);
		}
		return out;
	}

	private static double coordinate(String value, double limit) throws Fail {
		try {
			double d = Double.parseDouble(value);
			if (Math.abs(d) <= limit) return d;
		} catch (NumberFormatException | NullPointerException e) {
			// refused below
		}
		throw new Fail("坐标不正确");
	}
}
