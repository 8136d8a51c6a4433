/*
 * Every public request method ends in send: GET variants append an encoded query to the URL, and
 * POST variants build a form body from the AjaxParams. send links each request to its Handler's
 * previous one through a latch and runs the HTTP call on a shared pool. The URL passes through
 * mapUrl and then escape before it is opened.
 */
package util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's requests off the main thread and answers the caller's Handler with a Message:
 * what = the request code (0 when none is given), obj = the body text, arg2 and data "id" where
 * given, arg1 = 1 when the request failed. The requests run side by side, but each Handler gets its replies in the
 * order it made the requests (callers count on it, e.g. by arg2).
 */
public class FinalUitl {
	/** The code's fixed hosts; the system property uptown.server (e.g. http://127.0.0.1:8038/) points them elsewhere. */
	private static final String FIXED_HOSTS = "^http://203\\.0\\.113\\.\\d+(:\\d+)?/?";
	private static FinalUitl instance;
	/**
	 * A cached pool gives each request a free or new thread, so a request waiting on an earlier
	 * one never blocks requests for other Handlers.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	/** Each Handler's last request: its reply is handed over once that one's is. */
	private static final Map<Handler, CountDownLatch> last = new WeakHashMap<Handler, CountDownLatch>();

	public static FinalUitl getInstance(Context context) {
		if (instance == null)
			instance = new FinalUitl();
		return instance;
	}

	/** Maps a URL on one of the code's fixed hosts onto the uptown.server setting, when it is set. */
	public static String mapUrl(String url) {
		String server = System.getProperty("uptown.server");
		if (url == null || server == null || !url.matches(FIXED_HOSTS + ".*"))
			return url;
		// The host part, with its optional port and slash, becomes the setting with exactly one
		// trailing slash, so a path such as api/About/GetAbout still follows it.
		return url.replaceFirst(FIXED_HOSTS, server.endsWith("/") ? server : server + "/");
	}

	public void getResponse(Handler handler, String url, String... params) {
		getResponse(handler, 0, url, params);
	}

	public void getResponse(Handler handler, int what, String url, String... params) {
		send(handler, what, 0, null, url + query(url, params), null);
	}

	public void getResponse1(Handler handler, int what, String url, String... params) {
		getResponse(handler, what, url, params);
	}

	public void getResponse2(Handler handler, int what, int arg2, String id, String url, String[] params) {
		send(handler, what, arg2, id, url + query(url, params), null);
	}

	public void postResponse(Handler handler, String url, AjaxParams params) {
		postResponse(handler, 0, null, url, params);
	}

	public void postResponse(Handler handler, int what, String url, AjaxParams params) {
		postResponse(handler, what, null, url, params);
	}

	public void postResponse(Handler handler, int what, String id, String url, AjaxParams params) {
		StringBuilder body = new StringBuilder();
		if (params != null)
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet())
				body.append(body.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		send(handler, what, 0, id, url, body.toString());
	}

	private static String query(String url, String[] params) {
		StringBuilder q = new StringBuilder();
		if (params != null)
			for (String p : params) {
				int eq = p.indexOf('=');
				// The first parameter opens the query with "?" unless the URL already has one, and
				// the rest join with "&". For example, UserID=5 and Name=a b on a bare URL give
				// "?UserID=5&Name=a+b".
				q.append(q.length() == 0 && !url.contains("?") ? "?" : "&");
				// Only the value after the first "=" is encoded; a parameter without "=" goes in
				// as it is.
				q.append(eq < 0 ? p : p.substring(0, eq + 1) + encode(p.substring(eq + 1)));
			}
		return q.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Percent-encodes what the code writes raw into its URLs (spaces, Chinese text). */
	private static String escape(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Bytes are signed, so every byte of a non-ASCII character is negative and gets escaped: a
		// space becomes "%20", and a three-byte character becomes nine characters. Printable
		// ASCII, "%" included, stays as it is, so text already encoded by query is left alone.
		for (byte b : url.getBytes("UTF-8"))
			if (b > 32 && b < 127) sb.append((char) b);
			else sb.append(String.format("%%%02X", b & 0xff));
		return sb.toString();
	}

	private void send(final Handler handler, final int what, final int arg2, final String id, final String url, final String body) {
		final CountDownLatch previous, done = new CountDownLatch(1);
		synchronized (last) {
			// The latch is stored before the task is queued, so this Handler's order follows call
			// order, whatever order the threads finish in.
			previous = last.put(handler, done);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(what);
				msg.arg2 = arg2;
				if (id != null) {
					Bundle data = new Bundle();
					data.putString("id", id);
					msg.setData(data);
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(escape(mapUrl(url))).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					msg.obj = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					// Any status other than 200 counts as a failure. For status 400 and up the
					// body is the error stream's text, which is empty when there is no error
					// stream.
					msg.arg1 = code == 200 ? 0 : 1;
				} catch (Exception e) {
					msg.obj = String.valueOf(e);
					msg.arg1 = 1;
				}
				// Waits until the previous request's reply has been posted: if A and then B are
				// sent and B finishes first, B's thread blocks here until A's message is out.
				try {
					if (previous != null)
						previous.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				handler.sendMessage(msg);
				// The latch is counted down only after posting, so the next request's thread
				// cannot post before this one.
				done.countDown();
			}
		});
	}

	private static String read(InputStream in) throws Exception {
		if (in == null)
			return "";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; )
			buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}
}
