package com.miui.videoplayer.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A request that runs onDoRequest off the main thread and can be cancelled before or while it
 * runs.
 */
public abstract class CancelableRequestor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    public synchronized void start() {
        mCancelled = false;
        mFuture = sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    onDoRequest();
                }
            }
        });
    }

    public synchronized void cancel() {
        mCancelled = true;
        if (mFuture != null) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }


    protected abstract void onDoRequest();
}
