package com.miui.video.framework.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.video.framework.log.LogUtils;

public class PluginsCommunicationUtils {
    private static final String TAG = "PluginsCommunicationUtils";

    public static final String TENCENT_AUTHORITY = "com.miui.video.tq.authority";

    private static final String URI_CONTENT = "content://";

    public static final int INDEX_MOBILE_NOTI = 0;
    public static final int INDEX_PLAY_INMOBILE = 1;
    public static final int INDEX_USE_NOTCH = 2;
    public static final int INDEX_GSKEY = 3;
    public static final int INDEX_FORCE_FULLSCREEN = 4;
    public static final int INDEX_AUDIO_EFFECT = 5;
    public static final int INDEX_FOR_DATA_CONSUME = 6;
    public static final int INDEX_MUTE_PLAY_PROMPT = 7;

    public static final int INDEX_AUTO_CHANGE_RESOLUTION = 8;

    public static final String MUTEPLAYPROMPT_KEY = "mutekey";
    public static final String FORCEFULLSCREEN_KEY = "ffkey";
    public static final String AUTOCHANGERESOLUTION_KEY = "mutekey";
    public static final String AUDIOEFFECT_KEY = "aekey";
    public static final String USENOTCH_KEY = "unkey";
    public static final String PLAYINMOBILE_KEY = "pmkey";

    public static final Uri PREFERENCE_URI = Uri.parse(URI_CONTENT + TENCENT_AUTHORITY + "/" + "preference");
    public static final String TABLE_PREFERENCE = "preference";

    public static final int INDEX_NEW_MOBILE_EXP_MODE = 9;
    public static final int INT_VALUE_INVALID = -1;


    /**
     * Any exception from the resolver is printed and swallowed, so the caller cannot tell whether
     * the write happened.
     */
    public static void updateBoolHostValue(Context context, String key, int index, Boolean value) {
        try {
            ContentValues values = new ContentValues();
            values.put(key, value);
            context.getContentResolver().update(PREFERENCE_URI, values, String.valueOf(index), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the cursor is null, the cell is null or the query fails. An empty cursor
     * also ends here, because getString on an unmoved cursor throws and is caught.
     */
    public static Boolean queryBoolValueFromHost(Context context, int index) {
        Cursor cursor = null;
        Boolean hostValue = null;
        String value;
        try {
            cursor = context.getContentResolver().query(PREFERENCE_URI, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                value = cursor.getString(index);
                if (value != null) {
                    // parseBoolean is true only for "true" in any case, so a stored "1" or "yes"
                    // reads as false.
                    hostValue = Boolean.parseBoolean(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hostValue;
    }

    /**
     * Always writes under PLAYINMOBILE_KEY whatever the index. Unlike the bool update it has no
     * try block, so resolver exceptions reach the caller.
     */
    public static void updateIntHostValue(Context context, int index, Boolean value) {
        ContentValues values = new ContentValues();
        values.put(PLAYINMOBILE_KEY, value);
        context.getContentResolver().update(PREFERENCE_URI, values, String.valueOf(index), null);
    }

    public static int queryIntValueFromHost(Context context, int index) {
        // Starts at -1, the same number as INT_VALUE_INVALID, which is returned on a null cursor,
        // a null cell or any failure.
        int hostValue = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PREFERENCE_URI, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String value = cursor.getString(index);
                if (value != null) {
                    // A non-numeric string such as "true" throws NumberFormatException here; it is
                    // caught below and the result stays -1.
                    hostValue = Integer.parseInt(value);
                }
            } else {
                LogUtils.i(TAG, "cursor = null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hostValue;
    }


}
