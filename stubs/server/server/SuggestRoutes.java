// Stand-in for the app's back end, which can't be had here: sending suggestions (Suggest/*).
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SuggestRoutes {
	static void register(Server s) {
		s.route("Suggest/GetForumsTypeList", r -> r.db().rows("suggesttypes"));
		s.route("Suggest/PublicForum", r -> {
			if (empty(r.p("Title")) || empty(r.p("Content"))) throw new Fail("标题和内容不能为空");
			JsonObject user = r.db().get("用户不存在", "users", "UserID", r.p("UserID"));
			r.db().get("没有该建议类型", "suggesttypes", "Id", r.p("TypeID"));
			return Db.str(r.db().add("suggests", "Id", Db.obj("TypeID", r.p("TypeID"), "Title", r.p("Title"),
					"Content", r.p("Content"), "ImgSamll", "", "CommentCount", "0",
					"PublicDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
					"PublicUserID", r.p("UserID"), "PublicUser", Db.str(user, "Name"), "PublicUserImage", "",
					"HouseID", r.p("HouseID"))), "Id");
		});
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
