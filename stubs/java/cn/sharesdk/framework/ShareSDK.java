// Stand-in for ShareSDK's sign-in with QQ and WeChat (a sign-in service that can't be had here):
// hands out the platform a screen signs in with.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** The platform of the name, e.g. "QQ" or "Wechat". */
	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
