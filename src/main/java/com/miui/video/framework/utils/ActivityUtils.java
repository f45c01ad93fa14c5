/*
 * Treats a null, finishing or destroyed activity as unusable.
 */
package com.miui.video.framework.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        // isDestroyed only exists from API 17, so older releases check isFinishing alone.
        return (activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()));
    }
}
