// Stand-in for the Tencent ads SDK utilities (com.tencent.ads.utility): logs an error that must not
// be swallowed silently.
package com.tencent.ads.utility;

import android.util.Log;

public class Utils {
    public static void unignoreableException(String message, Throwable e) {
        Log.e("TencentAds", message, e);
    }
}
