package com.solvovan.apps.boss.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class Utils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * The system's MIUI version name ("V5", "V10", ...), or "" when the property is not there.
     */
    public static String getMIUIVersion() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "ro.miui.ui.version.name", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the app is signed with the platform key (the same certificate as package "android").
     */
    public static boolean isSystemSignature(Activity activity) {
        try {
            return activity.getPackageManager().checkSignatures("android", activity.getPackageName())
                    == PackageManager.SIGNATURE_MATCH;
        } catch (Exception e) {
            return false;
        }
    }
}
