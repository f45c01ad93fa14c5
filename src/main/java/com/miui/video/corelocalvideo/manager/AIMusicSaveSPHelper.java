/*
 * Records per path whether the save dialog should be shown, in the "sp_ai_music_save" preferences
 * file. Values are written as "0" or "1" followed by the write time in milliseconds.
 * setSaveDialogShow writes the value and, when the file holds more than 200 entries, removes the
 * one with the smallest time. isSaveDialogShow reads only the leading character.
 */
package com.miui.video.corelocalvideo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class AIMusicSaveSPHelper {
    // 保存一条短视频，是否显示保存弹窗
    public static final String SP_AI_MUSIC_SAVE = "sp_ai_music_save";
    private static final int AI_MUSIC_MAX_COUNT = 200;
    private static final String TAG = "AIMusicSaveSPHelper";

    private SharedPreferences sp;
    public static AIMusicSaveSPHelper mInstance;

    /**
     * Double-checked locking creates one shared instance, and later calls ignore their context
     * argument.
     */
    public static AIMusicSaveSPHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AIMusicSaveSPHelper.class) {
                if (mInstance == null) {
                    mInstance = new AIMusicSaveSPHelper(context);
                }
            }
        }
        return mInstance;
    }

    private AIMusicSaveSPHelper(Context context) {
        sp = context.getSharedPreferences(SP_AI_MUSIC_SAVE, Context.MODE_PRIVATE);
    }

    /**
     * A missing or empty value reads as false; otherwise only a leading "1" gives true.
     */
    public boolean isSaveDialogShow(String path) {
        String result = sp.getString(path, "");
        boolean isOpen = false;
        if (!TextUtils.isEmpty(result)) {
            isOpen = result.startsWith("1");
        }
        return isOpen;
    }

    public void setSaveDialogShow(String path, boolean isOpen) {
        String time = "" + System.currentTimeMillis();
        String value = (isOpen ? 1 : 0) + time;
        sp.edit().putString(path, value).apply();
        //如果存储的条目超过 200 条，则清理最老的一条
        Map<String, ?> items = sp.getAll();
        if (items.size() > AI_MUSIC_MAX_COUNT) {
            Set<String> keys = items.keySet();
            long t = Long.MAX_VALUE;
            String oldestKey = null;
            // Each key in this file is written by setSaveDialogShow, so values are read as
            // strings. An empty one is removed right away; otherwise the smallest time after the
            // flag character wins, and only that one entry is removed.
            for (String k : keys) {
                String v = sp.getString(k, null);
                if (TextUtils.isEmpty(v)) {
                    oldestKey = k;
                    break;
                }
                long oldTime = Long.parseLong(v.substring(1));
                if (oldTime < t) {
                    t = oldTime;
                    oldestKey = k;
                }
            }
            if (!TextUtils.isEmpty(oldestKey)) {
                sp.edit().remove(oldestKey).apply();
            }
        }
    }
 }
