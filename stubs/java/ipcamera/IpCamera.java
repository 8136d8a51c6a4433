// Stand-in for an IP camera's client SDK (a device that can't be had here): it connects to the
// camera by its UID and hands the camera's picture frames to a listener, one every 200 ms, until it
// is disconnected. The "camera" draws its own picture (its UID, the time and a frame count); there
// is no streaming protocol. Listener calls come from the camera's own thread.
package ipcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IpCamera {

	public interface Listener {
		void onConnected(IpCamera camera);

		void onFrame(IpCamera camera, Bitmap frame);

		void onFailed(IpCamera camera, String reason);
	}

	private final String uid;
	private volatile boolean connected;
	private Thread thread;

	public IpCamera(String uid) {
		this.uid = uid;
	}

	/** Connects on the camera's thread; a UID that is not letters and digits reaches no camera. */
	public void connect(final Listener listener) {
		thread = new Thread(new Runnable() {
			public void run() {
				if (uid == null || !uid.matches("[A-Za-z0-9]+")) {
					listener.onFailed(IpCamera.this, "设备UID无效");
					return;
				}
				connected = true;
				listener.onConnected(IpCamera.this);
				try {
					for (int n = 1; connected; n++) {
						listener.onFrame(IpCamera.this, frame(n));
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {
					connected = false;
				}
			}
		}, "ipcamera-" + uid);
		thread.setDaemon(true);
		thread.start();
	}

	public void disconnect() {
		connected = false;
		if (thread != null)
			thread.interrupt();
	}

	private Bitmap frame(int n) {
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.rgb(0x20, 0x30 + (uid.hashCode() & 0x3F), 0x40));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		canvas.drawText(uid, 12, 28, paint);
		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), 12, 222, paint);
		canvas.drawText("#" + n, 260, 28, paint);
		return frame;
	}
}
