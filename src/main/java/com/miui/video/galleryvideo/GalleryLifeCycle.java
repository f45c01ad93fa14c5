/*
 * Reference-counts live gallery activities, keyed by hash. The first onCreate starts one shared
 * HandlerThread, and each instance gets its own Handler on it, so tasks posted under a hash run
 * one after another off the UI thread. Those tasks can be cancelled per instance, per runnable or
 * per token. When the last instance is destroyed, every pending task is removed and a final job
 * releasing the frame retriever and seek-bar cache is posted; the thread itself keeps running and
 * is reused. Post and remove calls for an unknown hash do nothing.
 */
package com.miui.video.galleryvideo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.miui.video.galleryvideo.utils.PreviewFrameUtils;
import com.miui.video.galleryvideo.utils.SeekBarFrameUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class GalleryLifeCycle {

    private static final String TAG = "GalleryLifeCycle";

    /**
     * Number of instances between onCreate and onDestroy.
     */
    private static final AtomicInteger sRefCount = new AtomicInteger(0);

    private static HandlerThread sTaskThread;
    private static SparseArray<Handler> sTaskHandlerArray = new SparseArray<>();

    private GalleryLifeCycle() {
    }

    public static void onCreate(int lifeHash) {
        Log.d(TAG, "onCreate: " + lifeHash);
        // Only the step from 0 to 1 sets up the thread and clears the map.
        if (sRefCount.incrementAndGet() == 1) {
            onCreateInternal();
        }
        // Must run in gallery thread, cannot run UI Thread
        Handler handler = new Handler(sTaskThread.getLooper());
        // Registering the same hash again replaces its handler.
        sTaskHandlerArray.put(lifeHash, handler);
    }

    private static void onCreateInternal() {
        Log.d(TAG, "onCreateInternal: ");
        // Started only once; it is never quit here, so later create cycles reuse the same thread.
        if (sTaskThread == null) {
            sTaskThread = new HandlerThread("Thread-Gallery-Task");
            sTaskThread.start();
        }
        sTaskHandlerArray.clear();
    }

    public static void onDestroy(int lifeHash) {
        Log.d(TAG, "onDestroy: " + lifeHash);
        if (sRefCount.decrementAndGet() == 0) {
            onDestroyInternal();
        }
        // Removing the entry does not cancel tasks already queued on that handler, and they still
        // run.
        sTaskHandlerArray.remove(lifeHash);
    }

    private static void onDestroyInternal() {
        Log.d(TAG, "onDestroyInternal: ");
        removeAllAsyncTask();
        sTaskHandlerArray.clear();
        // A new handler is needed because the per-instance ones were just cleared; the release
        // runs after whatever task is executing now.
        Handler handler = new Handler(sTaskThread.getLooper());
        handler.post(() -> {
            // Release the frame retriever and cache used in gallery
            PreviewFrameUtils.releaseRetriever();
            SeekBarFrameUtils.releaseCache();
        });
    }

    public static void checkAsyncThread() {
        // Only logs an error and does not throw; before the first onCreate there is no thread, so
        // nothing is checked.
        if (sTaskThread != null && Looper.myLooper() != sTaskThread.getLooper()) {
            Log.e(TAG, "checkAsyncThread: must run in Thread-Gallery-Task thread");
        }
    }

    public static void postAsyncTask(int lifeHash, Runnable runnable) {
        postAsyncTaskDelayed(lifeHash, runnable, 0);
    }

    public static void postAsyncTaskDelayed(int lifeHash, Runnable runnable, long delayMillis) {
        Handler handler = sTaskHandlerArray.get(lifeHash);
        if (handler != null) {
            // A delay of 0 queues the task behind anything already pending on the thread.
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void postAsyncTask(int lifeHash, Runnable runnable, Object token) {
        postAsyncTaskDelayed(lifeHash, runnable, token, 0);
    }

    public static void postAsyncTaskDelayed(int lifeHash, Runnable runnable, Object token, long delayMillis) {
        Handler handler = sTaskHandlerArray.get(lifeHash);
        if (handler != null) {
            // Tagging with the token lets removeAsyncTask(hash, token) cancel it later;
            // uptimeMillis is the clock Handler schedules against.
            handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    public static void removeAsyncTask(int lifeHash, Runnable runnable) {
        Handler handler = sTaskHandlerArray.get(lifeHash);
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public static void removeAsyncTask(int lifeHash, Object token) {
        Handler handler = sTaskHandlerArray.get(lifeHash);
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }

    public static void removeAllLifeAsyncTask(int lifeHash) {
        Handler handler = sTaskHandlerArray.get(lifeHash);
        if (handler != null) {
            // A null token removes every callback and message of this one instance.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static void removeAllAsyncTask() {
        // Clears pending work of all instances, unlike removeAllLifeAsyncTask, which clears a
        // single hash.
        for (int i = 0; i < sTaskHandlerArray.size(); i++) {
            Handler handler = sTaskHandlerArray.valueAt(i);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
