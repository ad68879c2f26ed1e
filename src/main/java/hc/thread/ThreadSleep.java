/*
 * A lazily created single instance whose method blocks the calling thread for the given number of
 * milliseconds, ignoring interrupts.
 */
package hc.thread;

public class ThreadSleep {
    private static ThreadSleep mInstance = null;

    public static ThreadSleep getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadSleep();
        }

        return mInstance;
    }

    public void setSleepTime(int nTime) {
        try {
            Thread.sleep(nTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
