// Stand-in for the app's back end, which can't be had here: the forum (Forum/*), the property's
// notices (Notice/*), the replies to suggestions (Suggest/*), the community's messages to a user
// (Message/*) and picture uploads (Image/UpLoadImage).
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class ForumRoutes {
	/** Page size of the lists: a multiple of 4, as the news list makes cards of four. */
	static final int PAGE = 8;
	static final String IMAGES = "http://203.0.113.10:8038/Images/";
	static final String[] POST = { "Id", "ImgSamll", "Content", "CommentCount", "PublicDate", "PublicUser", "PublicUserID",
			"PublicUserImage", "Title", "ClickALike" };
	static final String[] COMMENT = { "Id", "Content", "PublicDate", "PublicUser", "PublicUserID", "PublicUserImage" };
	static final String[] MESSAGE = { "Id", "Title", "Content", "PublicDate", "PublicUser", "IsRead" };

	static void register(Server s) {
		s.route("Forum/GetForumsTypeList", ForumRoutes::types);
		s.route("Forum/GetForums", r -> page(pick(r.db().where("forums", "TypeID", r.p("TypeID"), "CommunityID", community(r)), POST), r));
		s.route("Forum/GetForumInfo", r -> pick(list(post(r)), POST).get(0));
		s.route("Forum/GetComments", r -> comments(r, post(r), "forumcomments"));
		s.route("Forum/PublicForum", ForumRoutes::publish);
		s.route("Forum/PublicComment", r -> comment(r, post(r), "forumcomments"));
		s.route("Forum/ClickALike", ForumRoutes::like);
		s.route("Forum/CollectionForums", ForumRoutes::collect);
		s.route("Forum/CheckForumsHaveCollection", r -> collection(r, post(r)) == null ? "0" : "1");
		s.route("Forum/GetMyForums", r -> page(pick(r.db().where("forums", "PublicUserID", r.p("UserID")), POST), r));
		s.route("Forum/GetMyCollectionForums", ForumRoutes::collected);
		s.route("Forum/GetnNotReadCounts", r -> newer(r.db().where("forums", "TypeID", r.p("TypeID"), "CommunityID", community(r)), r));
		s.route("Notice/GetForums", r -> page(pick(r.db().where("notices", "CommunityID", community(r)), POST), r));
		s.route("Notice/GetNewForumInfo", r -> pick(list(notice(r)), POST).get(0));
		s.route("Notice/GetComments", r -> comments(r, notice(r), "noticecomments"));
		s.route("Notice/PublicComment", r -> comment(r, notice(r), "noticecomments"));
		s.route("Notice/GetnNotReadCounts", r -> newer(r.db().where("notices", "CommunityID", community(r)), r));
		s.route("Suggest/GetSuggestByUser", r -> page(pick(r.db().where("suggests", "PublicUserID", r.p("UserID")).stream()
				.filter(x -> empty(r.p("TypeID")) || "0".equals(r.p("TypeID")) || r.p("TypeID").equals(str(x, "TypeID"))).collect(Collectors.toList()), POST), r));
		s.route("Suggest/GetForumInfo", r -> pick(list(suggest(r)), POST).get(0));
		s.route("Suggest/GetComments", r -> comments(r, suggest(r), "suggestcomments"));
		s.route("Suggest/PublicComment", r -> comment(r, suggest(r), "suggestcomments"));
		s.route("Message/GetForumsByUser", r -> page(pick(r.db().where("messages", "UserID", r.p("UserID")), MESSAGE), r));
		s.route("Message/GetForumInfoOnUserMessage", r -> pick(list(message(r)), MESSAGE).get(0));
		s.route("Message/ReadMyMessage", r -> {
			message(r).addProperty("IsRead", "1");
			return r.p("ForumID");
		});
		s.route("Message/GetnNotReadCountsByUser", r -> String.valueOf(r.db().where("messages", "UserID", r.p("UserID"), "IsRead", "0").size()));
		s.route("Image/UpLoadImage", ForumRoutes::upload);
	}

	/** Each forum type with the newest post of the house's community in it. */
	static Object types(Req r) throws Fail {
		List<JsonObject> out = new ArrayList<>();
		String community = community(r);
		for (JsonObject t : r.db().rows("forumtypes")) {
			List<JsonObject> newest = newestFirst(r.db().where("forums", "TypeID", str(t, "Id"), "CommunityID", community));
			JsonObject post = newest.isEmpty() ? obj("Content", "", "Title", "", "PublicDate", "") : newest.get(0);
			out.add(obj("Id", str(t, "Id"), "ForumsTypeName", str(t, "ForumsTypeName"), "AllowNew", str(t, "AllowNew"),
					"ImgSamll", str(t, "ImgSamll"), "NewContent", str(post, "Content"), "Title", str(post, "Title"),
					"NewPublicDate", str(post, "PublicDate")));
		}
		return out;
	}

	/** A new post in a type that takes posts from residents; its picture is the first one named. */
	static Object publish(Req r) throws Fail {
		JsonObject type = r.db().get("没有该版块", "forumtypes", "Id", r.p("TypeID"));
		if (!"1".equals(str(type, "AllowNew"))) throw new Fail("该版块不能发帖");
		if (empty(r.p("Title")) || empty(r.p("Content"))) throw new Fail("标题和内容不能为空");
		JsonObject user = UserRoutes.user(r);
		String images = r.p("Images") == null ? "" : r.p("Images").trim();
		String first = images.split(",")[0].trim();
		return str(r.db().add("forums", "Id", obj("TypeID", r.p("TypeID"), "CommunityID", community(r),
				"Title", r.p("Title"), "Content", r.p("Content"), "ImgSamll", first.isEmpty() ? "" : IMAGES + first,
				"CommentCount", "0", "ClickALike", "0", "PublicDate", now(),
				"PublicUserID", str(user, "UserID"), "PublicUser", str(user, "Name"), "PublicUserImage", "")), "Id");
	}

	/** One like per user and post; answers the post's new like count. */
	static Object like(Req r) throws Fail {
		JsonObject post = post(r);
		UserRoutes.user(r);
		if (r.db().find("forumlikes", "ForumID", str(post, "Id"), "UserID", r.p("UserID")) != null) throw new Fail("您已经赞过了");
		r.db().add("forumlikes", null, obj("ForumID", str(post, "Id"), "UserID", r.p("UserID")));
		post.addProperty("ClickALike", String.valueOf(num(str(post, "ClickALike")) + 1));
		return str(post, "ClickALike");
	}

	/** Collects the post, or takes it out of the collection when it is in; answers "1" when it now is. */
	static Object collect(Req r) throws Fail {
		JsonObject post = post(r);
		UserRoutes.user(r);
		JsonObject row = collection(r, post);
		if (row != null) {
			r.db().rows("forumcollections").remove(row);
			return "0";
		}
		r.db().add("forumcollections", null, obj("ForumID", str(post, "Id"), "UserID", r.p("UserID")));
		return "1";
	}

	static JsonObject collection(Req r, JsonObject post) {
		return r.db().find("forumcollections", "ForumID", str(post, "Id"), "UserID", r.p("UserID"));
	}

	static Object collected(Req r) throws Fail {
		List<JsonObject> posts = new ArrayList<>();
		for (JsonObject c : r.db().where("forumcollections", "UserID", r.p("UserID"))) {
			JsonObject post = r.db().find("forums", "Id", str(c, "ForumID"));
			if (post != null) posts.add(post);
		}
		return page(pick(posts, POST), r);
	}

	/** The comments of an item, oldest first. */
	static Object comments(Req r, JsonObject item, String table) {
		List<JsonObject> list = r.db().where(table, "ForumID", str(item, "Id"));
		list.sort(Comparator.comparingLong(x -> num(str(x, "Id"))));
		return pick(list, COMMENT);
	}

	/** A comment of the user on the item, counted in the item's CommentCount. */
	static Object comment(Req r, JsonObject item, String table) throws Fail {
		if (empty(r.p("Content"))) throw new Fail("评论内容不能为空");
		JsonObject user = UserRoutes.user(r);
		JsonObject row = r.db().add(table, "Id", obj("ForumID", str(item, "Id"), "Content", r.p("Content"), "PublicDate", now(),
				"PublicUserID", str(user, "UserID"), "PublicUser", str(user, "Name"), "PublicUserImage", ""));
		item.addProperty("CommentCount", String.valueOf(num(str(item, "CommentCount")) + 1));
		return str(row, "Id");
	}

	/** Saves the Base64 picture sent as the field with the empty name under ImageName; answers its address. */
	static Object upload(Req r) throws Fail {
		String name = r.p("ImageName");
		if (empty(name) || name.contains("/")) throw new Fail("图片名称错误");
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(r.p("") == null ? "" : r.p("").replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new Fail("图片数据错误");
		}
		if (bytes.length == 0) throw new Fail("图片数据错误");
		r.db().rows("images").removeIf(x -> name.equals(str(x, "ImageName")));
		r.db().add("images", null, obj("ImageName", name, "TypeID", r.p("TypeID"), "Data", Base64.getEncoder().encodeToString(bytes)));
		return IMAGES + name;
	}

	static JsonObject post(Req r) throws Fail {
		return r.db().get("帖子不存在", "forums", "Id", r.p("ForumID"));
	}

	static JsonObject notice(Req r) throws Fail {
		return r.db().get("公告不存在", "notices", "Id", r.p("ForumID"));
	}

	static JsonObject suggest(Req r) throws Fail {
		return r.db().get("建议不存在", "suggests", "Id", r.p("ForumID"));
	}

	static JsonObject message(Req r) throws Fail {
		return r.db().get("消息不存在", "messages", "Id", r.p("ForumID"), "UserID", r.p("UserID"));
	}

	/** The community of the request's HouseID. */
	static String community(Req r) throws Fail {
		JsonObject house = r.db().get("房屋不存在", "houses", "HouseId", r.p("HouseID"));
		return str(r.db().find("buildings", "BuilddingId", str(house, "BuilddingId")), "CommunityID");
	}

	/** StartID paging, newest first: 0 gives the newest PAGE rows, an Id the PAGE rows older than it; none left is a refusal. */
	static List<JsonObject> page(List<JsonObject> rows, Req r) throws Fail {
		long start = num(r.p("StartID"));
		List<JsonObject> out = newestFirst(rows).stream().filter(x -> start <= 0 || num(str(x, "Id")) < start)
				.limit(PAGE).collect(Collectors.toList());
		if (out.isEmpty()) throw new Fail("暂无数据");
		return out;
	}

	/** How many of the rows are newer than StartID (the newest one the app has shown). */
	static String newer(List<JsonObject> rows, Req r) {
		long seen = num(r.p("StartID"));
		return String.valueOf(rows.stream().filter(x -> num(str(x, "Id")) > seen).count());
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<>(rows);
		out.sort(Comparator.comparingLong((JsonObject x) -> num(str(x, "Id"))).reversed());
		return out;
	}

	static List<JsonObject> list(JsonObject row) {
		List<JsonObject> out = new ArrayList<>();
		out.add(row);
		return out;
	}

	static long num(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
