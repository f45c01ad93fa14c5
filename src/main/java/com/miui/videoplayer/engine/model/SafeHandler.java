package com.miui.videoplayer.engine.model;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner only weakly, so a pending message never keeps it alive.
 */
public class SafeHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public SafeHandler(T reference, Looper looper) {
        super(looper);
        mReference = new WeakReference<T>(reference);
    }

    public T getReference() {
        return mReference.get();
    }
}
