// Stand-in for the system ad service's "dislike" window (com.xiaomi.ad.feedback.DislikeManagerV2),
// which no registry serves. The system ad service is not on this machine, so no window is shown and
// the listener is not called.
package com.xiaomi.ad.feedback;

import android.content.Context;
import android.util.Log;

public class DislikeManagerV2 {
    private static DislikeManagerV2 sInstance;

    private DislikeManagerV2() {
    }

    public static synchronized DislikeManagerV2 getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new DislikeManagerV2();
        }
        return sInstance;
    }

    public void showDislikeWindow(IAdFeedbackListener listener, String packageName, String configKey, String exData) {
        Log.d("DislikeManagerV2", "system ad service not available: " + packageName);
    }
}
