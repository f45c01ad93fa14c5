// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): its log helper.
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.util.Log;

public class LogUtil {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
