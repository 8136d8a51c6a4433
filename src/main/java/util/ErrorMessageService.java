/*
 * Logs one warning per start request and then stops itself. Passing startId means it stops only if
 * no newer start has come in, and it is not recreated after being killed.
 */
package util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Started from the screens' catch blocks: notes that an error happened, then stops itself. */
public class ErrorMessageService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("ErrorMessageService", "a screen reported an error");
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
