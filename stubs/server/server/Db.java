// Stand-in for the app's back end, which can't be had here: the stub server's in-memory tables
// (seeded from data.json; every value a string) and the helpers the routes use.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class Db {
	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

	/** Reads {"table":[{...},...],...}; each call gives a fresh, independent copy. */
	static Db load(InputStream in) {
		if (in == null) throw new IllegalStateException("data.json not on the classpath");
		Db db = new Db();
		JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> t : all.entrySet()) {
			if (!t.getValue().isJsonArray()) continue; // e.g. "_about"
			List<JsonObject> rows = db.rows(t.getKey());
			t.getValue().getAsJsonArray().forEach(e -> rows.add(e.getAsJsonObject()));
		}
		return db;
	}

	/** The live rows of a table (created empty if unknown); changes to it stay. */
	public List<JsonObject> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Rows where every key equals its value (pairs key, value, ...); a null value matches nothing. */
	public List<JsonObject> where(String table, String... keyValues) {
		return rows(table).stream().filter(r -> matches(r, keyValues)).collect(Collectors.toList());
	}

	/** The first row of where(table, keyValues...), or null. */
	public JsonObject find(String table, String... keyValues) {
		return rows(table).stream().filter(r -> matches(r, keyValues)).findFirst().orElse(null);
	}

	/** Like find, but Fail(message) when no row matches. */
	public JsonObject get(String message, String table, String... keyValues) throws Fail {
		JsonObject row = find(table, keyValues);
		if (row == null) throw new Fail(message);
		return row;
	}

	/** Appends row to table; when idKey is not null, first sets row[idKey] = nextId(table, idKey). */
	public JsonObject add(String table, String idKey, JsonObject row) {
		if (idKey != null) row.addProperty(idKey, nextId(table, idKey));
		rows(table).add(row);
		return row;
	}

	/** One more than the largest numeric value of key in table ("1" for an empty table). */
	public String nextId(String table, String key) {
		return String.valueOf(rows(table).stream().mapToLong(r -> num(str(r, key))).max().orElse(0) + 1);
	}

	/**
	 * StartID paging, oldest first: rows sorted by numeric idKey ascending; when startId > 0 only
	 * those with id greater than startId; at most size of them. Pass the last row's id for the next page.
	 */
	public static List<JsonObject> page(List<JsonObject> list, String startId, String idKey, int size) {
		long start = num(startId);
		return list.stream()
				.filter(r -> start <= 0 || num(str(r, idKey)) > start)
				.sorted(Comparator.comparingLong(r -> num(str(r, idKey))))
				.limit(size)
				.collect(Collectors.toList());
	}

	/** Copies of rows holding only the given keys; "Out=In" renames key In to Out. */
	public static List<JsonObject> pick(List<JsonObject> list, String... keys) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : list) {
			JsonObject o = new JsonObject();
			for (String k : keys) {
				String[] to = k.split("=", 2);
				o.addProperty(to[0], str(r, to[to.length - 1]));
			}
			out.add(o);
		}
		return out;
	}

	/** A new row from pairs key, value, ... */
	public static JsonObject obj(String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
		return o;
	}

	/** row[key] as a string; null when the row or the key is missing or JSON null. */
	public static String str(JsonObject row, String key) {
		JsonElement e = row == null ? null : row.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean matches(JsonObject row, String[] keyValues) {
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] == null || !Objects.equals(str(row, keyValues[i]), keyValues[i + 1])) return false;
		}
		return true;
	}

	private static long num(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
