// Stand-in for the WeChat SDK's IWXAPI (billing, which can't be had here); WXAPIFactory makes it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Accepts the request; the outcome comes back to the app as a broadcast. */
	boolean sendReq(PayReq req);
}
