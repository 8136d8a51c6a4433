/*
 * Tests FinalUitl's URL mapping and the Message it posts back to a Handler. mapUrl rewrites the
 * code's fixed hosts onto the test server's base URL and leaves other URLs unchanged. The handler
 * on the main looper copies every message it gets into replies, and reply() waits for the first
 * one. A reply carries the request code in what, the caller's extra value in arg2, 0 in arg1 on
 * success, the caller's id under "id" in its data and the body in obj. A request sent to a port
 * just opened and closed gives 1 in arg1.
 */
package com.example.intelligenceUptownBase.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.intelligenceUptownBase.AppCase;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import util.FinalUitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FinalUitlTest extends AppCase {
	private final List<Message> replies = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) copies the message, because the looper recycles the original
			// once handleMessage returns.
			replies.add(Message.obtain(msg));
		}
	};

	private Message reply() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !replies.isEmpty();
			}
		});
		return replies.get(0);
	}

	@Test
	public void theCodesHostsAreMappedOntoTheSetting() {
		String here = server.url();
		assertEquals(here + "api/User/UserLogin", FinalUitl.mapUrl("http://203.0.113.10:8038/api/User/UserLogin"));
		assertEquals(here + "api/Forum/GetForums", FinalUitl.mapUrl("http://203.0.113.1:8038/api/Forum/GetForums"));
		assertEquals(here + "api/Mall/GetOneCompany", FinalUitl.mapUrl("http://203.0.113.44:8038" + "/api/Mall/GetOneCompany"));
		assertEquals("http://example.org/a", FinalUitl.mapUrl("http://example.org/a"));
	}

	@Test
	public void aReplyCarriesTheCodeTheBodyAndTheId() {
		FinalUitl.getInstance(app()).getResponse2(handler, 3, 7, "b1", "http://203.0.113.10:8038/api/User/UserLogin",
				new String[] { "mobileNumber=13800000001", "userPass=111111" });
		Message msg = reply();
		assertEquals(3, msg.what);
		assertEquals(7, msg.arg2);
		assertEquals(0, msg.arg1);
		assertEquals("b1", msg.getData().getString("id"));
		assertTrue(msg.obj.toString().contains("\"Result\":true"));
	}

	@Test
	public void aFailedRequestIsMarked() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		System.setProperty("uptown.server", "http://127.0.0.1:" + closedPort + "/");
		FinalUitl.getInstance(app()).getResponse(handler, "http://203.0.113.10:8038/api/User/UserLogin");
		Message msg = reply();
		assertEquals(0, msg.what);
		assertEquals(1, msg.arg1);
	}
}
