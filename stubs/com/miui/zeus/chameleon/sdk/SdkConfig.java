/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.sdk;

/** The SDK settings given at init. */
final class SdkConfig {
    static final String SDK_VERSION = "1.0.0";
    static volatile String sAppKey;
    static volatile String sAppToken;
    static volatile boolean sDebugOn;
    static volatile boolean sStagingOn;

    static void init(String appKey, String appToken) {
        sAppKey = appKey;
        sAppToken = appToken;
    }

    static void setDebugOn(boolean on) {
        sDebugOn = on;
    }

    static void setStagingOn(boolean on) {
        sStagingOn = on;
    }
}
