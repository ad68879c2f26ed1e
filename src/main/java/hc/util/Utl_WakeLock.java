/*
 * Holds at most one wake lock, tagged "BackupService", from the app's PowerManager: acquiring
 * creates and acquires it only when none is held, and releasing frees it and clears the field so
 * it can be acquired again.
 */
package hc.util;

import android.content.Context;
import android.os.PowerManager;

import hc.base.Base_App;

public class Utl_WakeLock {
	private PowerManager.WakeLock wakeLock = null;
	private static final String mWakeLockName = "BackupService";

	private synchronized void acquireWakeLock(int flag) {
		if(wakeLock == null) {
			PowerManager pm = (PowerManager) Base_App.getInstance().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(flag, mWakeLockName);
			if (wakeLock != null)
				wakeLock.acquire();
		}
	}

	private synchronized void releaseWakeLock() {
		if(wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}	
}
