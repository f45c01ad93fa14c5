/*
 * Static wrappers over Android SharedPreferences in private mode. Tokens and openids live in
 * per-account files named "<prefix>_<name>", while cp names map to client ids in one shared
 * cp_clientid file; the other methods store plain ints, longs and strings in a named file. Every
 * write uses apply(), so later reads see the value at once while the disk write happens in the
 * background. A null context turns writes into no-ops and reads into their defaults.
 */
package com.miui.video.framework.bss;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceManager {
    /**
     * This single file is not account-scoped and maps each cp name to its client id.
     */
    public static final String FILENAME_CP_CLIENTID = "cp_clientid";
    public static final String FILENAME_USERID_AND_TOKEN = "userid_and_token"; // 保存userid和token
    public static final String FILENAME_LIVE_COMMON_PARAMS = "live_common_params";
    public static final String FILENAME_GALLERY_VIDEO = "gallery_video";
    public static final String FILENAME_LIVE_HISTORY_POSITION = "live_history_position";
    public static final String KEYNAME_USERID = "uid";
    public static final String KEYNAME_TOKEN = "token";
    public static final String KEYNAME_TIME = "time";

    /**
     * Used as the suffix in save and load, so each account gets its own file; account "a" reads
     * and writes "a_accesstoken".
     */
    public static final String FILENAME_ACCESSTOKEN = "accesstoken";
    public static final String FILENAME_OPENID = "openid";

    /**
     * cp is the key inside the file; BssRootBase uses the client id as a decimal string.
     */
    public static void save(Context context, String androidId, String name, String cp, String result) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(androidId + "_" + name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(cp, result);
            editor.apply();
        }
    }

    /**
     * Returns null both for a missing key and for a null context, whereas readString and
     * readLiveParams return an empty string.
     */
    public static String load(Context context, String androidId, String name, String cp) {
        String token = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(androidId + "_" + name, Context.MODE_PRIVATE);
            token = sp.getString(cp, null);
        }
        return token;
    }

    public static void saveReflect(Context context, String cp, long clientid) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILENAME_CP_CLIENTID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(cp, clientid);
            editor.apply();
        }
    }

    /**
     * Returns 0 for a cp that was never saved, and callers then use 0 as the client id.
     */
    public static long readReflect(Context context, String cp) {
        long clientid = 0;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILENAME_CP_CLIENTID, Context.MODE_PRIVATE);
            clientid = sp.getLong(cp, 0);
        }
        return clientid;
    }


    public static void saveLiveParams(Context context, String name, String value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILENAME_LIVE_COMMON_PARAMS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(name, value);
            editor.apply();
        }
    }

    public static String readLiveParams(Context context, String name) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(FILENAME_LIVE_COMMON_PARAMS, Context.MODE_PRIVATE);
        return sp.getString(name, "");
    }

    public static void saveInt(Context context, String file_name, String name, int value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(name, value);
            editor.apply();
        }
    }

    /**
     * Returns 0 both when the key is missing and when zero was stored.
     */
    public static int readInt(Context context, String file_name, String name) {
        int result = 0;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
            result = sp.getInt(name, 0);
        }
        return result;
    }

    public static void saveString(Context context, String file_name, String name, String value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(name, value);
            editor.apply();
        }
    }

    /**
     * The value is unboxed for putLong, so a null Long cannot be stored.
     */
    public static void saveLong(Context context, String file_name, String name, Long value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(name, value);
            editor.apply();
        }
    }

    public static String readString(Context context, String file_name, String name) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        return sp.getString(name, "");
    }

    /**
     * Returns a Long boxed from the primitive, so it is never null: 0 when the key is absent or
     * the context is null.
     */
    public static Long readLong(Context context, String file_name, String name) {
        long result = 0;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
            result = sp.getLong(name, 0);
        }
        return result;
    }
}
