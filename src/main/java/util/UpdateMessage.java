/*
 * checkUpdate stores the type and sends one GET. The handler reads Ver from the reply, compares it
 * with this package's versionName through newer, and shows a dialog. Any failure, including a
 * non-JSON error reply, is swallowed, so nothing is shown.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import org.json.JSONObject;

/** Asks the server for the app's current version (About/GetAbout's Ver) and says whether this one is current. */
public class UpdateMessage {
	private final Context context;
	private int type;

	public UpdateMessage(Context context) {
		this.context = context;
	}

	/** type 0: the user asked, so the answer is shown either way; otherwise only a newer version is told. */
	public void checkUpdate(int type) {
		// The type is kept in a field for the reply, so if a second check starts before the first
		// is answered, both replies use the newer type.
		this.type = type;
		FinalUitl.getInstance(context).getResponse(handler, "http://203.0.113.10:8038/api/About/GetAbout");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result"))
					return;
				String current = reply.getJSONObject("ResultData").getString("Ver");
				String mine = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				if (newer(current, mine))
					MyBaseActivity.createMsgDialog(context, "检查更新", "发现新版本" + current + "，请到应用市场下载更新", "0", null, null).show();
				else if (type == 0)
					MyBaseActivity.createMsgDialog(context, "检查更新", "当前已是最新版本", "0", null, null).show();
			} catch (Exception e) {
			}
		}
	};

	/** Whether version a (e.g. "2.10.0") is later than b, part by part. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		// Missing parts count as 0: "2.10.0" against "2.9" is true because 10 > 9, and "1.0"
		// against "1.0.0" is false. A non-numeric part throws NumberFormatException.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (p != q)
				return p > q;
		}
		return false;
	}
}
