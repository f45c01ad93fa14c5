// Stand-in for the Tencent ODK player statistics configuration (com.tencent.odk.player): keeps the
// debug switch only.
package com.tencent.odk.player;

public class StatConfig {
    private static boolean sDebug;

    public static void setDebugEnable(boolean enable) {
        sDebug = enable;
    }
}
