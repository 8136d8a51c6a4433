// Stand-in for the app's back end, which can't be had here: the House/* routes of the stub server.
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static server.Db.obj;
import static server.Db.pick;
import static server.Db.str;

final class HouseRoutes {
	static void register(Server s) {
		s.route("House/GetOwnerByHouseID", r -> str(r.db().get("房屋不存在", "houses", "HouseId", r.p("HouseID")), "OwnerID"));
		s.route("House/GetProvinceCitys", r -> pick(r.db().rows("provinces"), "ID", "Name"));
		s.route("House/Province", r -> pick(r.db().where("cities", "ProvinceID", r.p("ProvinceID")), "ID", "Name"));
		s.route("House/GetCity", r -> pick(r.db().where("counties", "CityID", r.p("CityID")), "ID", "Name"));
		s.route("House/GetCounty", r -> pick(r.db().where("communities", "CountyID", r.p("CountyID")),
				"ID=CommunityID", "Name=CommunityName"));
		s.route("House/GetBuildding", r -> pick(r.db().where("buildings", "CommunityID", r.p("CommunityID")),
				"BuilddingName", "BuilddingId"));
		s.route("House/GetHouse", HouseRoutes::houses);
	}

	/** The houses of a building, each with its owner's phone. */
	static List<JsonObject> houses(Req r) {
		return r.db().where("houses", "BuilddingId", r.p("BuilddingId")).stream()
				.map(h -> obj("HouseName", str(h, "HouseName"), "HouseId", str(h, "HouseId"),
						"OwnerPhone", str(r.db().find("owners", "OwnerID", str(h, "OwnerID")), "Phone"),
						"OwnerID", str(h, "OwnerID")))
				.collect(Collectors.toList());
	}
}
