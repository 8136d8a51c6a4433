// Stand-in for ShareSDK's sign-in with QQ and WeChat (a sign-in service that can't be had here):
// signing in hands back the profile this run configures in the system property "signin.<name>"
// as uid|nickname|avatar URL|gender ("m" or "f"); without one the user is taken to have cancelled.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in and fetches the user's profile; the listener hears on another thread, as from the service. */
	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String profile = System.getProperty("signin." + name);
				if (listener == null)
					return;
				if (profile == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				String[] p = (profile + "|||").split("\\|", -1);
				db.set(p[0], p[1], p[2], p[3]);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", p[1]);
				res.put("figureurl", p[2]);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}).start();
	}
}
