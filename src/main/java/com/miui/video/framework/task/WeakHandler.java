package com.miui.video.framework.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler made without an outer-class reference: screens hand it a Callback instead of
 * subclassing Handler, and drop its messages when they are destroyed.
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        super(looper);
    }

    public WeakHandler(Handler.Callback callback) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
