// Stand-in for the vendor market SDK's log helper (com.market.sdk.utils), which no registry serves: hands the
// line on to Android's log.
package com.market.sdk.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
