// Stand-in for the Alipay SDK's PayTask (billing, which can't be had here): it takes no money and
// answers every payment as not paid (resultStatus 6001). Only a test's own call to
// acceptNextPaymentForTests() makes the next payment answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean acceptNext;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next pay() answers paid. */
	public static synchronized void acceptNextPaymentForTests() {
		acceptNext = true;
	}

	/** Answers "resultStatus={..};memo={..};result={..}" as the SDK does. */
	public String pay(String payInfo) {
		synchronized (PayTask.class) {
			if (acceptNext) {
				acceptNext = false;
				return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
			}
		}
		return "resultStatus={6001};memo={未支付};result={}";
	}

	/**
	 * Gives a fixed string here, where the real SDK gives its version.
	 */
	public String getVersion() {
		return "stand-in";
	}
}
