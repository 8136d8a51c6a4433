// Stand-in for the app's back end, which can't be had here: the cameras (Vedio/*) and the
// guardianship (GPS/*) routes of the stub server.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Db.obj;
import static server.Db.str;

final class MonitorRoutes {
	/** The keys of a camera as the app reads it (UserCameraDeviceBean). */
	static final String[] CAMERA = {"ServerURL", "UID", "DeviceName", "ControlModel", "LoginCode", "LoginPass", "DeviceUserID"};

	static void register(Server s) {
		s.route("Vedio/GetUserDeviceInfo", MonitorRoutes::userCameras);
		s.route("Vedio/BindDeviceToUser", MonitorRoutes::bind);
		s.route("Vedio/ShareDeviceToUser", MonitorRoutes::share);
		s.route("Vedio/GetShareUserList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject share : r.db().where("camerashares", "UID", str(ownCamera(r), "UID"))) {
				JsonObject u = r.db().find("users", "UserID", str(share, "UserID"));
				out.add(obj("UserID", str(u, "UserID"), "UserName", str(u, "Name"), "UserMobile", str(u, "Tel")));
			}
			return out;
		});
		s.route("Vedio/DeleteDeviceShareUser", r -> {
			JsonObject share = r.db().get("该用户不在分享列表中", "camerashares", "UID", str(ownCamera(r), "UID"), "UserID", r.p("ShareUserID"));
			r.db().rows("camerashares").remove(share);
			return null;
		});
		s.route("Vedio/GetCommunityVedioDeviceInfo", r -> {
			List<JsonObject> cameras = r.db().where("cameras", "CommunityID", r.p("CommunityID"));
			if (cameras.isEmpty()) throw new Fail("本小区暂未开放公共区域监控");
			return Db.pick(cameras, CAMERA);
		});
		s.route("Vedio/GetSample", r -> Db.pick(r.db().where("cameras", "Sample", "1"), CAMERA).get(0));

		s.route("GPS/GetMoritorUserList", r -> people(r.db(), "MonitorID", r.p("QueryUserID"), "SourceManID"));
		s.route("GPS/GetMoritorControlUserList", r -> people(r.db(), "SourceManID", r.p("QueryUserID"), "MonitorID"));
		s.route("GPS/SetMonitor", MonitorRoutes::setMonitor);
		s.route("GPS/GetUserGPSInfo", MonitorRoutes::lastPosition);
	}

	/** The cameras a user owns, then those shared with them. */
	static Object userCameras(Req r) throws Fail {
		List<JsonObject> cameras = new ArrayList<>(r.db().where("cameras", "UserID", r.p("UserID")));
		for (JsonObject share : r.db().where("camerashares", "UserID", r.p("UserID")))
			cameras.add(r.db().find("cameras", "UID", str(share, "UID")));
		if (cameras.isEmpty()) throw new Fail("您还没有添加摄像头，请扫描设备二维码添加");
		return Db.pick(cameras, CAMERA);
	}

	static Object bind(Req r) throws Fail {
		UserRoutes.user(r);
		String uid = r.p("UUID");
		if (uid == null || !uid.matches("[A-Za-z0-9]+")) throw new Fail("设备UID无效");
		if (r.db().find("cameras", "UID", uid) != null) throw new Fail("该设备已被绑定");
		String name = r.p("DeviceName");
		r.db().add("cameras", "DeviceUserID", obj("UID", uid, "ServerURL", r.p("sURL"),
				"DeviceName", name == null || name.isEmpty() ? "设备1" : name, "ControlModel", "1",
				"LoginCode", "admin", "LoginPass", "", "UserID", r.p("UserID"), "CommunityID", "", "Sample", "0"));
		return null;
	}

	/** The camera UUID, when UserID owns it. */
	static JsonObject ownCamera(Req r) throws Fail {
		return r.db().get("您不是该设备的主人", "cameras", "UID", r.p("UUID"), "UserID", r.p("UserID"));
	}

	static Object share(Req r) throws Fail {
		JsonObject camera = ownCamera(r);
		JsonObject to = r.db().get("该手机号未注册", "users", "Tel", r.p("ShareUserMobile"));
		if (str(to, "UserID").equals(r.p("UserID"))) throw new Fail("不能分享给自己");
		if (r.db().find("camerashares", "UID", str(camera, "UID"), "UserID", str(to, "UserID")) != null)
			throw new Fail("已分享给该用户");
		r.db().add("camerashares", null, obj("UID", str(camera, "UID"), "UserID", str(to, "UserID")));
		return null;
	}

	/** The users on the other side (key other) of the monitors rows where key equals id. */
	static Object people(Db db, String key, String id, String other) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject link : db.where("monitors", key, id)) {
			JsonObject u = db.find("users", "UserID", str(link, other));
			out.add(obj("UserID", str(u, "UserID"), "Mobile", str(u, "Tel"), "Name", str(u, "Name")));
		}
		return out;
	}

	/** SourceManID (the person watched over) adds (TypeID 1) or removes (TypeID 0) the guardian with phone Mobile. */
	static Object setMonitor(Req r) throws Fail {
		Db db = r.db();
		String me = str(db.get("用户不存在", "users", "UserID", r.p("SourceManID")), "UserID");
		String guardian = str(db.get("该手机号未注册", "users", "Tel", r.p("Mobile")), "UserID");
		JsonObject link = db.find("monitors", "MonitorID", guardian, "SourceManID", me);
		if ("1".equals(r.p("TypeID"))) {
			if (guardian.equals(me)) throw new Fail("不能添加自己为监护人");
			if (link != null) throw new Fail("该用户已是您的监护人");
			db.add("monitors", null, obj("MonitorID", guardian, "SourceManID", me));
		} else if ("0".equals(r.p("TypeID"))) {
			if (link == null) throw new Fail("该用户不是您的监护人");
			db.rows("monitors").remove(link);
		} else {
			throw new Fail("操作类型错误");
		}
		return null;
	}

	/** The latest position of CheckUserID, for a guardian of theirs. */
	static Object lastPosition(Req r) throws Fail {
		r.db().get("您不是该用户的监护人", "monitors", "MonitorID", r.p("QueryUserID"), "SourceManID", r.p("CheckUserID"));
		JsonObject last = null;
		for (JsonObject p : r.db().where("gps", "UserID", r.p("CheckUserID")))
			if (last == null || str(p, "Time").compareTo(str(last, "Time")) > 0) last = p;
		if (last == null) throw new Fail("暂无该用户的定位信息");
		JsonObject out = new JsonObject();
		out.addProperty("Latitude", Double.parseDouble(str(last, "Latitude")));
		out.addProperty("Longitude", Double.parseDouble(str(last, "Longitude")));
		out.addProperty("Time", str(last, "Time"));
		return out;
	}
}
