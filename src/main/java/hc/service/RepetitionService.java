/*
 * Handles each intent on the IntentService worker thread while holding a partial wake lock. It
 * appends a short marker to test.txt under Utl_File.SYS_PATH, waits two seconds, then releases the
 * lock. Intents are processed one after another.
 */
package hc.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import hc.base.Base_App;
import hc.thread.Thrd_KeepSleep;
import hc.util.Utl_File;

import java.io.File;
import java.io.FileOutputStream;

public class RepetitionService extends IntentService {
	public static final String TAG = "RepetitionService";

	/**
	 * Null whenever no lock is held; acquire and release both check it.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private static final String mWakeLockName = "BackupService";

	public RepetitionService() {
		super("RepetitionService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "***********************************onCreate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent");
		acquireWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE);
		try {
			File file = new File(Utl_File.SYS_PATH + "/test.txt");
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				fos.write("111   ".getBytes());
				fos.flush();
			} finally {
				// Closing in finally releases the file handle even if the write fails.
				fos.close();
			}
			Thrd_KeepSleep.sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the catch, so the lock is released whether the write and sleep succeed or
		// throw.
		releaseWakeLock();
	}

	/**
	 * Creates and acquires a lock only when none is held, so a repeated call does not stack locks.
	 */
	private synchronized void acquireWakeLock(int flag) {
		if (this.wakeLock == null) {
			PowerManager powerManager = (PowerManager) Base_App.getInstance().getSystemService(Context.POWER_SERVICE);
			this.wakeLock = powerManager.newWakeLock(flag, mWakeLockName);
			if (this.wakeLock != null) {
				this.wakeLock.acquire();
			}
		}
	}

	private synchronized void releaseWakeLock() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}
}
