package com.miui.video.common.internal;

import android.content.Context;

/**
 * A singleton that SingletonManager creates with its no-arg constructor and then hands the
 * application context.
 */
public interface SingletonClass {
    void init(Context context);
}
