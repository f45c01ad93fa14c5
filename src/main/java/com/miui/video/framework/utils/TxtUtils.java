package com.miui.video.framework.utils;

import android.text.TextUtils;

/**
 * Null-safe text helpers.
 */
public class TxtUtils {

    public static boolean isEmpty(CharSequence text) {
        return null == text || text.length() == 0;
    }

    /** Returns the text, or the default when it is empty. */
    public static String isEmpty(CharSequence text, CharSequence defaultText) {
        CharSequence result = isEmpty(text) ? defaultText : text;
        return null == result ? null : result.toString();
    }

    /** True when any of the texts is empty. */
    public static boolean isEmptyOR(CharSequence... texts) {
        if (null == texts) {
            return true;
        }
        for (CharSequence text : texts) {
            if (isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    /** True when all of the texts are empty. */
    public static boolean isEmptyAND(CharSequence... texts) {
        if (null == texts) {
            return true;
        }
        for (CharSequence text : texts) {
            if (!isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String convertToEmptyIfNull(String text) {
        return null == text ? "" : text;
    }

    /** Orders texts alphabetically; null sorts first. */
    public static int compare(String a, String b) {
        if (a == b) {
            return 0;
        }
        if (null == a) {
            return -1;
        }
        if (null == b) {
            return 1;
        }
        return a.compareTo(b);
    }
}
