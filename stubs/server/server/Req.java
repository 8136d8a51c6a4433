// Stand-in for the app's back end, which can't be had here: one request to the stub server.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

public final class Req {
	private final Db db;
	private final Map<String, String> params;

	Req(Db db, Map<String, String> params) {
		this.db = db;
		this.params = params;
	}

	/** A parameter from the query or the form body (name case-insensitive); null when absent. */
	public String p(String name) { return params.get(name); }

	/** The JSON sent as the form field with the empty name (or as a JSON body); null when none. */
	public JsonElement body() throws Fail {
		String raw = p("");
		if (raw == null || raw.trim().isEmpty()) return null;
		try {
			return JsonParser.parseString(raw);
		} catch (JsonParseException e) {
			throw new Fail("请求数据格式错误");
		}
	}

	/** The server's tables. */
	public Db db() { return db; }
}
