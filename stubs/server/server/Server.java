// Stand-in for the app's back end, which can't be had here: a small in-memory server that
// answers /api/<Controller>/<Action> from tables seeded out of data.json, and serves /Images/*.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

public final class Server {
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final Map<String, Api> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Predicate<Req>> slow = new ConcurrentHashMap<>();
	private final Db db;
	private HttpServer http;
	private ExecutorService pool;

	private Server(Db db) {
		this.db = db;
		UserRoutes.register(this);
		HouseRoutes.register(this);
		SuggestRoutes.register(this);
		// account and settings
		AccountRoutes.register(this);

		// forum
		ForumRoutes.register(this);

		// bills
		BillRoutes.register(this);

		// phone book, repairs, community screens
		CommunityRoutes.register(this);

		// shops, search, delivery
		ShopRoutes.register(this);

		// mall, cart, orders, coupons
		MallRoutes.register(this);

		// house services
		HouseServiceRoutes.register(this);

		// cameras, scanner, guardianship
		MonitorRoutes.register(this);

		// home, services and mine tabs
		TabRoutes.register(this);
	}

	/** Starts a server with a fresh copy of the tables on 127.0.0.1; port 0 picks a free port. */
	public static Server start(int port) {
		Server s = new Server(Db.load(Server.class.getResourceAsStream("data.json")));
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind port " + port, e);
		}
		s.pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/api/", s::api);
		s.http.createContext("/Images/", s::image);
		s.http.createContext("/", ex -> reply(ex, 404, fail("No such api: " + ex.getRequestURI().getPath(), null)));
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	public String url() { return "http://127.0.0.1:" + port() + "/"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The server's tables (what the routes see). */
	public Db db() { return db; }

	/** The route's replies to the requests `which` picks come half a second late (a slow network: later ones overtake them). */
	public void slow(String name, Predicate<Req> which) { slow.put(name, which); }

	/** Registers a route, e.g. route("User/GetUserType", r -> ...); names match case-insensitively. */
	public void route(String name, Api api) { routes.put(name, api); }

	private void api(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("/+$", "");
		Api api = routes.get(name);
		if (api == null) {
			reply(ex, 404, fail("No such api: " + name, null));
			return;
		}
		Req req = new Req(db, params(ex));
		try {
			Object data;
			synchronized (db) {
				data = api.call(req);
			}
			if (slow.containsKey(name) && slow.get(name).test(req)) LockSupport.parkNanos(500_000_000L);
			reply(ex, 200, result(true, null, data));
		} catch (Fail f) {
			reply(ex, 200, fail(f.getMessage(), f.data));
		} catch (RuntimeException e) {
			reply(ex, 500, fail(e.toString(), null));
		}
	}

	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/Images/".length());
		InputStream in = name.isEmpty() || name.contains("..") ? null : Server.class.getResourceAsStream("Images/" + name);
		JsonObject uploaded;
		synchronized (db) {
			uploaded = db.find("images", "ImageName", name);
		}
		if (in == null && uploaded == null) {
			reply(ex, 404, fail("No such image: " + name, null));
			return;
		}
		// a bundled picture, else one the app uploaded (Image/UpLoadImage)
		byte[] bytes = in != null ? readAll(in) : java.util.Base64.getDecoder().decode(Db.str(uploaded, "Data"));
		ex.getResponseHeaders().set("Content-Type", name.toLowerCase().endsWith(".jpg") ? "image/jpeg" : "image/png");
		send(ex, 200, bytes);
	}

	/** URL query, then the x-www-form-urlencoded body (first value of a name wins); a JSON body lands under "". */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) parseForm(query, p); // raw non-ASCII in the request line gets 400 from the JDK: clients percent-encode
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().contains("json")) {
			p.putIfAbsent("", body);
		} else {
			parseForm(body, p);
		}
		return p;
	}

	private static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.putIfAbsent(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | IOException e) {
			return s; // a stray '%': keep the text as sent
		}
	}

	private static JsonObject result(boolean ok, String error, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", ok);
		o.addProperty("ErrorMessage", error);
		o.add("ResultData", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
		return o;
	}

	private static JsonObject fail(String error, Object data) { return result(false, error, data); }

	private static void reply(HttpExchange ex, int status, JsonElement json) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, status, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	/** Start command: java server.Server [port]  (default 8038). */
	public static void main(String[] args) throws InterruptedException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8038);
		System.out.println("Stub server at " + s.url());
		Thread.currentThread().join();
	}
}
