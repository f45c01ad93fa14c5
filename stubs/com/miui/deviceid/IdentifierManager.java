// Stand-in for the vendor device identifier SDK (com.miui.deviceid.IdentifierManager), which no
// registry serves. This machine has no vendor identifier service, so OAID is not supported.
package com.miui.deviceid;

import android.content.Context;

public class IdentifierManager {

    public static boolean isSupported() {
        return false;
    }

    public static String getOAID(Context context) {
        return null;
    }
}
