package com.galdevik.utils;

/**
 * Preference键值
 */
public class PreferenceKeys {
    /** Omgid */
    public static final String PREF_KEY_TENCENT_OMGID = "omgid";
}
