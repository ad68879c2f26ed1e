/*
 * Keeps the device awake in cycles until finish() is called: it holds a partial wake lock for
 * about 2 s, releases it, then waits about 20 s. Sleeping in 100 ms steps lets finish() end the
 * loop within about one step.
 */
package hc.thread;

import android.content.Context;
import android.os.PowerManager;

public class Thrd_KeepSleep extends Thread {
    /**
     * Volatile so a call to finish() from another thread is seen by the loop.
     */
    volatile boolean isRuning = true;
    public Context context;

    public Thrd_KeepSleep(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        while (isRuning) {
            acquireWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE);
            for (int i = 0; i < 20 && isRuning; i++) {
                ThreadSleep(100);
            }
            releaseWakeLock();
            for (int i = 0; i < 200 && isRuning; i++) {
                ThreadSleep(100);
            }
        }
    }

    public void finish() {
        isRuning = false;
    }

    private static final String mWakeLockName = "BackupService";
    private PowerManager.WakeLock wakeLock = null;

    private synchronized void acquireWakeLock(int what) {
        // Only creates and acquires a lock when none is held, so a second acquire does not stack
        // locks.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(what, mWakeLockName);
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            // The field is cleared so the next cycle creates a new lock.
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void ThreadSleep(long nTime) {
        try {
            Thread.sleep(nTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
