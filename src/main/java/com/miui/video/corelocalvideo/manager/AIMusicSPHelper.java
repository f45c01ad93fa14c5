/*
 * Keeps per-video AI music settings in the "sp_ai_music" preferences file: a first-use flag, an
 * on/off flag per path, and a music index per path handed out in rotation. On/off values are
 * stored as "0" or "1" followed by the write time in milliseconds. setMusicOpen uses that time to
 * drop the oldest string entry once the file holds more than 200 entries. getIndexByPath calls
 * getDefaultIndex only for a path with no stored index, so each new path takes the next value in
 * the rotation.
 */
package com.miui.video.corelocalvideo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class AIMusicSPHelper {
    // ai_music 开关sp
    public static final String SP_AI_MUSIC = "sp_ai_music";

    //首次配乐问题
    public static final String AI_MUSIC_FIRST = "ai_music_first";
    //默认使用配乐
    public static final String AI_MUSIC_DEFADULT_INDEX = "ai_music_default_index";
    // A path's on/off flag is kept under this prefix and the path, apart from its music index
    private static final String AI_MUSIC_OPEN = "ai_music_open_";

    private static final int AI_MUSIC_MAX_COUNT = 200;
    private static final String TAG = "AIMusicSPHelper";

    private SharedPreferences sp;
    public static volatile AIMusicSPHelper mInstance;

    /**
     * Double-checked locking creates one shared instance, and later calls ignore their context
     * argument.
     */
    public static AIMusicSPHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AIMusicSPHelper.class) {
                if (mInstance == null) {
                    mInstance = new AIMusicSPHelper(context);
                }
            }
        }
        return mInstance;
    }

    private AIMusicSPHelper(Context context) {
        sp = context.getSharedPreferences(SP_AI_MUSIC, Context.MODE_PRIVATE);
    }

    public void setFirstMusic() {
        sp.edit().putBoolean(AI_MUSIC_FIRST, false).apply();
    }

    /**
     * Stays true until setFirstMusic has run once, since a missing key defaults to true.
     */
    public boolean isFirst() {
        return sp.getBoolean(AI_MUSIC_FIRST, true);
    }

    /**
     * Only the first character of the stored value counts: "11000" reads as open, while "01000" or
     * a missing key reads as closed.
     */
    public boolean isMusicOpen(String path) {
        String result = sp.getString(AI_MUSIC_OPEN + path, "");
        boolean isOpen = false;
        if (!TextUtils.isEmpty(result)) {
            isOpen = result.startsWith("1");
        }
        return isOpen;
    }

    public void setMusicOpen(String path, boolean isOpen) {
        String time = "" + System.currentTimeMillis();
        String value = (isOpen ? 1 : 0) + time;
        sp.edit().putString(AI_MUSIC_OPEN + path, value).apply();
        //如果存储的条目超过 200 条，则清理最老的一条
        Map<String, ?> items = sp.getAll();
        // The whole file is scanned after the write, and at most one entry is removed per call.
        if (items.size() > AI_MUSIC_MAX_COUNT) {
            Set<String> keys = items.keySet();
            long t = Long.MAX_VALUE;
            String oldestKey = null;
            for (String k : keys) {
                Object o = items.get(k);
                // Non-string values, such as the int indices and the boolean first-use flag, are
                // skipped, so only on/off entries compete for removal.
                if (!(o instanceof String)) {
                    continue;
                }
                String v = (String) o;
                // An empty value is chosen for removal at once and ends the scan.
                if (TextUtils.isEmpty(v)) {
                    oldestKey = k;
                    break;
                }
                // Drops the leading flag character, so "11000" gives 1000.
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

    public int getIndexByPath(String path) {
        // The index is stored under the bare path key, and it is written back even when it was
        // already present.
        int index = sp.getInt(path, -1);
        //如果该文件没有出现过，就轮询分配一个默认配乐
        if (index == -1) {
            index = getDefaultIndex();
        }
        sp.edit().putInt(path, index).apply();
        return index;
    }

    /**
     * Steps the stored index through 0 to 4 and wraps around: a missing key (-1) gives 0, then 1,
     * 2, 3, 4, and 4 gives 0 again. Each call advances the index and saves it.
     */
    public int getDefaultIndex() {
        int index = sp.getInt(AI_MUSIC_DEFADULT_INDEX, -1);
        if(index < 4) {
            index ++;
        } else {
            index = 0;
        }
        sp.edit().putInt(AI_MUSIC_DEFADULT_INDEX, index).apply();
        return index;
    }
}
