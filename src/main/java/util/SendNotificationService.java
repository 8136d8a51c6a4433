/*
 * Chains six GET requests on one handler: each reply triggers the next code, 0 to 5, and after the
 * last one the whole round is posted again PERIOD later. Step 1 also makes sure the house's notic
 * row exists and loads its newest ids, which steps 2 to 5 send as their StartID. The running flag
 * lets only one chain start, and replies that arrive after onDestroy end it.
 */
package util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;

import org.json.JSONObject;

/**
 * Runs while the home tab lives: asks, one after another, how many community messages, notices and
 * posts of each forum type the user has not seen yet, and broadcasts each count as text
 * ("com.notic.<name>" with the extra <name>); then asks again after a while.
 */
public class SendNotificationService extends Service {
	/** How long to wait between two rounds. */
	private static final long PERIOD = 60 * 1000;
	private static final String URL = "http://203.0.113.10:8038/api/";
	/** The counts in the order they are asked for; the forum ones in the order of the home page's forum rows. */
	private static final String[] NAMES = { "info", "notic", "news", "choice", "near", "warm" };
	private static final String[] FORUM_TYPES = { Commons.NEWSHEADLINES, Commons.CHOICENESS, Commons.NEAR, Commons.WARMMOMENT };
	private FinalUitl finalUitl;
	/** The newest ids seen on this phone: news, choice, near, warm, notic. */
	private String[] newest;
	private boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		finalUitl = FinalUitl.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			handler.post(round);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		// Drops the pending next round; replies still in flight are ignored by the running check.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private final Runnable round = new Runnable() {
		@Override
		public void run() {
			ask(0);
		}
	};

	private void ask(int what) {
		String houseId = MyApplication.user.getHouseID();
		if (what == 0) {
			finalUitl.getResponse(handler, 0, URL + "Message/GetnNotReadCountsByUser", "UserID=" + MyApplication.user.getUserID());
		} else if (what == 1) {
			if (!SQLdb.InsertOrUpdate(this, houseId))
				SQLdb.InsetrNotic(this, houseId);
			newest = SQLdb.readNewest(this, houseId);
			finalUitl.getResponse(handler, 1, URL + "Notice/GetnNotReadCounts", "HouseID=" + houseId, "StartID=" + newest[4]);
		} else {
			// Codes 2 to 5 use index what - 2 in both arrays. For example, code 3 asks for
			// CHOICENESS posts after the stored choice id, and its count is broadcast as "choice".
			finalUitl.getResponse(handler, what, URL + "Forum/GetnNotReadCounts", "HouseID=" + houseId,
					"TypeID=" + FORUM_TYPES[what - 2], "StartID=" + newest[what - 2]);
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!running)
				return;
			try {
				// A failed request or a false Result sends no broadcast, but the chain still goes
				// on.
				if (msg.arg1 != 1) {
					JSONObject reply = new JSONObject(msg.obj.toString());
					if (reply.getBoolean("Result"))
						sendBroadcast(new Intent("com.notic." + NAMES[msg.what]).putExtra(NAMES[msg.what], reply.getString("ResultData")));
				}
			} catch (Exception e) {
			}
			// This step is reached even after a parse error, so a bad reply never stalls the
			// round.
			if (msg.what + 1 < NAMES.length)
				ask(msg.what + 1);
			else
				postDelayed(round, PERIOD);
		}
	};
}
