/*
 * Answers whether the device's SDK_INT is at least a given API level, using one inclusive
 * comparison in from. It also has one exact-match check for level 26, so callers can pick between
 * "this level or newer" and "exactly this level".
 */
package com.miui.video.framework.utils;

import android.os.Build;

/**
 * Platform level checks: equalAPI_N is true from API level N on, isAPI_N only on N itself.
 */
public class SDKUtils {

    /**
     * The comparison is inclusive, so on API 28 every equalAPI method returns true, since each
     * level it checks is 28 or lower.
     */
    private static boolean from(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    public static boolean equalAPI_9_GINGERBREAD() {
        return from(Build.VERSION_CODES.GINGERBREAD);
    }

    public static boolean equalAPI_11_HONEYCOMB() {
        return from(Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean equalAPI_16_JELLY_BEAN() {
        return from(Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean equalAPI_17_JELLY_BEAN_MR1() {
        return from(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean equalAPI_19_KITKAT() {
        return from(Build.VERSION_CODES.KITKAT);
    }

    public static boolean equalAPI_21_LOLLIPOP() {
        return from(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean equalAPI_22_LOLLIPOP_MR1() {
        return from(Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static boolean equalAPI_23_MARSHMALLOW() {
        return from(Build.VERSION_CODES.M);
    }

    public static boolean equalAPI_24_NOUGAT() {
        return from(Build.VERSION_CODES.N);
    }

    public static boolean equalAPI_25_NOUGAT() {
        return from(Build.VERSION_CODES.N_MR1);
    }

    public static boolean equalAPI_26_OREO() {
        return from(Build.VERSION_CODES.O);
    }

    /**
     * Checks against O_MR1, which is level 27.
     */
    public static boolean equalAPI_27_API() {
        return from(Build.VERSION_CODES.O_MR1);
    }

    public static boolean equalAPI_28_P() {
        return from(Build.VERSION_CODES.P);
    }

    /**
     * Unlike equalAPI_26_OREO, this is false on 25 and also on 27 and above.
     */
    public static boolean isAPI_26_OREO() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }
}
