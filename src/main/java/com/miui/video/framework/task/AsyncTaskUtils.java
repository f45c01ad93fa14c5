package com.miui.video.framework.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread (IO and network pools) and posts work back to the UI thread.
 */
public class AsyncTaskUtils {
    public static final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO_EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final ExecutorService NETWORK_EXECUTOR = Executors.newFixedThreadPool(4);

    public static void exeIOTask(Runnable runnable) {
        if (null != runnable) {
            IO_EXECUTOR.execute(runnable);
        }
    }

    public static void exeNetWorkTask(Runnable runnable) {
        if (null != runnable) {
            NETWORK_EXECUTOR.execute(runnable);
        }
    }

    /** Runs at once when already off the UI thread, else on the IO pool. */
    public static void runOnIOThread(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            exeIOTask(runnable);
        } else {
            runnable.run();
        }
    }

    /** Runs on the IO pool after the delay in milliseconds. */
    public static void runOnIOThread(final Runnable runnable, long delay) {
        if (null == runnable) {
            return;
        }
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exeIOTask(runnable);
            }
        }, delay);
    }

    public static void runOnUIHandler(Runnable runnable) {
        if (null != runnable) {
            mUIHandler.post(runnable);
        }
    }

    public static void runOnUIHandler(Runnable runnable, long delay) {
        if (null != runnable) {
            mUIHandler.postDelayed(runnable, delay);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (null != runnable) {
            mUIHandler.removeCallbacks(runnable);
        }
    }
}
