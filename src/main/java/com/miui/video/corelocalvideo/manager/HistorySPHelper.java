package com.miui.video.corelocalvideo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.CipherUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 简述： 获取/更新 历史表信息
 */
public class HistorySPHelper {

    // 历史浏览记录sp
    public static final String SP_HISTORY = "history";
    private static final int HISTORY_ITEM_MAX_COUNT = 100;
    private static final String TAG = "HistorySPHelper";
    private SharedPreferences sp;

    public HistorySPHelper(Context context) {
        sp = context.getSharedPreferences(SP_HISTORY, Context.MODE_PRIVATE);
    }

    /**
     * A null entry is ignored. A JSON parse failure during the eviction scan is caught and
     * printed, after the new entry has already been applied.
     */
    public void saveHistory(VideoEntity historyEntry) {
        try {
            if (historyEntry != null) {
                String path = historyEntry.getPath();
                if (path.startsWith("file:///storage") || path.startsWith("content:///storage")) {
                    path = path.substring(path.indexOf("/storage"), path.length());
                }
                // The entry takes its saveTime from the current clock, and that time later decides
                // eviction order.
                SPHistoryEntry spHistoryEntry = new SPHistoryEntry(path, historyEntry.getPlayProgress());
                LogUtils.d(TAG, spHistoryEntry.toString());
                sp.edit().putString(CipherUtils.MD5(spHistoryEntry.getPath()), GlobalGson.get().toJson(spHistoryEntry)).apply();

                //如果存储的条目超过 100 条，则清理最老的一条
                Map<String, ?> items = sp.getAll();
                // The check runs after the write, so the newest entry counts toward the limit.
                // Only one entry is removed per call: the first empty value met, or else the one
                // with the smallest saveTime.
                if (items.size() > HISTORY_ITEM_MAX_COUNT) {
                    Set<String> keys = items.keySet();
                    long t = Long.MAX_VALUE;
                    String oldestKey = null;
                    for (String k : keys) {
                        String v = sp.getString(k, null);
                        if (TextUtils.isEmpty(v)) {
                            oldestKey = k;
                            break;
                        }
                        // Each stored value is parsed back to compare its saveTime, and malformed
                        // JSON throws the JsonSyntaxException caught below.
                        SPHistoryEntry e = GlobalGson.get().fromJson(v, SPHistoryEntry.class);
                        if (e.getSaveTime() < t) {
                            t = e.getSaveTime();
                            oldestKey = k;
                        }
                    }

                    if (!TextUtils.isEmpty(oldestKey)) {
                        sp.edit().remove(oldestKey).apply();
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an empty path, a key with no parsed entry, or malformed JSON; otherwise
     * returns the stored offset.
     */
    public int queryHistoryOffsetByPath(String path) {
        try {
            int offset;
            if (!TextUtils.isEmpty(path)) {
                // 去掉 file:// 或 content:// 前缀，与保存时的路径保持一致
                if (path.startsWith("file:///storage") || path.startsWith("content:///storage")) {
                    path = path.substring(path.indexOf("/storage"), path.length());
                }
                String value = sp.getString(CipherUtils.MD5(path), null);
                // A missing key passes a null value to the parser, and the null check below maps a
                // null result to offset 0.
                SPHistoryEntry spHistoryEntry = GlobalGson.get().fromJson(value, SPHistoryEntry.class);
                offset = spHistoryEntry != null ? spHistoryEntry.getOffset() : 0;
            } else {
                offset = 0;
            }
            return offset;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs on an IO task, so the entry may still be present right after this returns. The path is
     * hashed after the same prefix stripping as saveHistory.
     */
    public void deleteHistoryByPath(final String path) {
       Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        String p = path;
                        if (p.startsWith("file:///storage") || p.startsWith("content:///storage")) {
                            p = p.substring(p.indexOf("/storage"), p.length());
                        }
                        String md5path = CipherUtils.MD5(p);
                        // Keys are unique, so the loop removes at most the one key equal to
                        // md5path; all removals go through a single editor that is applied once.
                        Map<String, ?> items = sp.getAll();
                        SharedPreferences.Editor editor = sp.edit();
                        if (items != null && items.size() > 0) {
                            Set<String> keySet = items.keySet();
                            for (String k : keySet) {
                                if (TextUtils.equals(k, md5path)) {
                                    editor.remove(k);
                                }
                            }
                        }
                        editor.apply();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncTaskUtils.exeIOTask(runnable);
    }

    /**
     * Serializable and converted to and from JSON by Gson. path holds the stripped path, offset
     * the playback progress passed in, and saveTime the creation time used for eviction.
     */
    public class SPHistoryEntry implements Serializable {

        private String path;
        private int offset;
        private long saveTime;
        private static final long serialVersionUID = 1L;

        public SPHistoryEntry(String path, int offset) {
            this.path = path;
            this.offset = offset;
            this.saveTime = System.currentTimeMillis();
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public long getSaveTime() {
            return saveTime;
        }

        public void setSaveTime(long saveTime) {
            this.saveTime = saveTime;
        }

        @Override
        public String toString() {
            return "SPHistoryEntry{" +
                    "path='" + path + '\'' +
                    ", offset=" + offset +
                    ", saveTime=" + saveTime +
                    '}';
        }
    }
}
