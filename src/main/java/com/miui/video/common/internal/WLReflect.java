package com.miui.video.common.internal;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.lang.reflect.Method;

/**
 * Reflection into the hidden PackageManager install/delete calls and android.os.SystemProperties.
 */
public class WLReflect {

    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * Throws when the hidden call does not exist or the caller may not install packages.
     */
    public static void installPackage(PackageManager pm, Uri packageURI, IPackageInstallObserver observer,
                                      int flags, String installerPackageName) throws Exception {
        Method method = pm.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class,
                int.class, String.class);
        method.invoke(pm, packageURI, observer, flags, installerPackageName);
    }

    /**
     * Throws when the hidden call does not exist or the caller may not delete packages.
     */
    public static void unInstallPackage(PackageManager pm, IPackageDeleteObserver observer, int flags,
                                        String packageName) throws Exception {
        Method method = pm.getClass().getMethod("deletePackage", String.class, IPackageDeleteObserver.class,
                int.class);
        method.invoke(pm, packageName, observer, flags);
    }

    /**
     * Returns "" when the property is not set or cannot be read.
     */
    public static String getSystemProperties(String key) {
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES);
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns def when the property is not set, is not a number or cannot be read.
     */
    public static int getSystemPropertiesInt(String key, int def) {
        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES);
            return (Integer) clazz.getMethod("getInt", String.class, int.class).invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
