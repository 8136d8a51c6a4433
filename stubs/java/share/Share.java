// Stand-in for the WeChat share service (a social service, which can't be had here): a web-page
// message handed to it is posted to this run's account, to a friend's chat or to the moments feed;
// the posted messages stay in that feed for the run to read, and the caller hears the outcome on
// another thread, as from the service. A message without a title or a link is refused, as the
// service refuses it.
package share;

import java.util.ArrayList;
import java.util.List;

public class Share {
	/** Where a message goes. */
	public static final int FRIEND = 0, MOMENTS = 1;

	public interface Callback {
		void onSent();

		void onRefused(String reason);
	}

	private static final List<List<String[]>> FEEDS = new ArrayList<List<String[]>>();

	static {
		FEEDS.add(new ArrayList<String[]>());
		FEEDS.add(new ArrayList<String[]>());
	}

	/** Posts the message {title, text, link} to the scene (FRIEND or MOMENTS). */
	public static void send(final int scene, final String title, final String text, final String link, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (title == null || title.trim().isEmpty() || link == null || link.trim().isEmpty()) {
					callback.onRefused("分享内容不完整");
					return;
				}
				synchronized (FEEDS) {
					FEEDS.get(scene).add(new String[] { title, text == null ? "" : text, link });
				}
				callback.onSent();
			}
		}).start();
	}

	/** The messages posted to the scene in this run, oldest first. */
	public static List<String[]> feed(int scene) {
		synchronized (FEEDS) {
			return new ArrayList<String[]>(FEEDS.get(scene));
		}
	}
}
