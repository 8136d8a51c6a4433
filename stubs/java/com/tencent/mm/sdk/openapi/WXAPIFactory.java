// Stand-in for the WeChat SDK's WXAPIFactory and, behind it, the WeChat app and the app's payment
// callback (billing, which can't be had here). Its IWXAPI takes no money: every request ends in the
// app's "com.wx.cancel" broadcast, never "com.wx.successful". Only a test's own call to
// acceptNextPaymentForTests() makes the next request end in "com.wx.successful".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean acceptNext;

	/** For tests only: the next sendReq() ends in the success broadcast. */
	public static synchronized void acceptNextPaymentForTests() {
		acceptNext = true;
	}

	private static synchronized boolean takeAccept() {
		boolean accept = acceptNext;
		acceptNext = false;
		return accept;
	}

	/** Keeps the context only: callers make it in field initialisers, before the context is ready. */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				// req is never read: the SDK's sendReq returns false for a request that fails
				// checkArgs(), while here every request gets true.
				String action = takeAccept() ? "com.wx.successful" : "com.wx.cancel";
				context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
				return true;
			}
		};
	}
}
