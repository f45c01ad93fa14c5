// Stand-in for the vendor statistics SDK (com.xiaomi.mistatistic.sdk): URL timing recorder. Plain: records nothing.
package com.xiaomi.mistatistic.sdk;

public class URLStatsRecorder {
    public static void enableAutoRecord() {
    }
}
