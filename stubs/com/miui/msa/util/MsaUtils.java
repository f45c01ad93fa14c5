/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.msa.util;

import android.content.Context;

public final class MsaUtils {
    /** The package of the system ad service app. */
    public static String getMsaPackageName(Context context) {
        return "com.miui.systemAdSolution";
    }
}
