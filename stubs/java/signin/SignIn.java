// Stand-in for the QQ and WeChat sign-in services (which can't be had here): signing in hands back
// the profile this run sets in the system property "signin.<platform>" as
// uid|nickname|avatar URL|gender ("m" or "f"); without one the user is taken to have cancelled.
package signin;

public class SignIn {
	public interface Callback {
		void onSignedIn(String uid, String nickname, String avatar, String gender);

		void onCancel();
	}

	/** Signs in with the platform ("QQ" or "Wechat"); the callback hears on another thread, as from the service. */
	public static void signIn(final String platform, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String profile = System.getProperty("signin." + platform);
				if (profile == null) {
					callback.onCancel();
					return;
				}
				String[] p = (profile + "|||").split("\\|", -1);
				callback.onSignedIn(p[0], p[1], p[2], p[3]);
			}
		}).start();
	}
}
