/*
 * Runs posted Runnables one at a time on one shared background HandlerThread, started when the
 * class loads. resetJob quits that thread, which drops its queued jobs, and starts a new one.
 * Every method is synchronized on the class, so posts never see the handler while it is being
 * replaced. Null jobs are ignored.
 */
package com.miui.video.localvideoplayer.subtitle;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A naive job runner based on handlerThread.
 */
public class JobRunner {
    public static HandlerThread sThread = new HandlerThread("JobRunner");
    public static Handler sHandler;

    static {
        sThread.start();
        sHandler = new Handler(sThread.getLooper());
    }

    /**
     * Jobs posted before the reset and not yet run are discarded, so removeJob cannot find them
     * afterwards.
     */
    public static synchronized void resetJob() {
        sThread.quit();
        sThread = new HandlerThread("JobRunner");
        sThread.start();
        sHandler = new Handler(sThread.getLooper());
    }

    public static synchronized void postJob(Runnable job) {
        if (job != null) {
            sHandler.post(job);
        }
    }

    public static synchronized void postJobDelay(Runnable job, long delay) {
        if (job != null) {
            sHandler.postDelayed(job, delay);
        }
    }

    public static synchronized void removeJob(Runnable job) {
        if (job != null) {
            sHandler.removeCallbacks(job);
        }
    }
}
