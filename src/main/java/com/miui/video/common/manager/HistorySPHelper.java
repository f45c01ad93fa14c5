package com.miui.video.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.CipherUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 历史记录数据的SharedPreferences存储
 */
public class HistorySPHelper {
    private static final String TAG = "HistorySPHelper";
    private SharedPreferences sp;
    public static final String SP_HISTORY = "history";
    /**
     * Once getAll returns more than this many keys, a save removes one entry. With 100 stored and
     * one new entry added, the store goes back to 100.
     */
    private static final int HISTORY_ITEM_MAX_COUNT = 100;//历史记录item最大条数

    public HistorySPHelper(Context context) {
        sp = context.getSharedPreferences(SP_HISTORY, Context.MODE_PRIVATE);
    }

    /**
     * 保存历史记录
     */
    public void saveHistory(PlayHistoryEntry playHistoryEntry) {
        if (playHistoryEntry == null) return;
        try {
            String vid = playHistoryEntry.getVid();
            //本地vid
            if (vid.startsWith("file:///storage") || vid.startsWith("content:///storage")) {
                vid = vid.substring(vid.indexOf("/storage"), vid.length());
            }
            SPHistoryEntry spHistoryEntry = new SPHistoryEntry(playHistoryEntry.getEid(), vid, playHistoryEntry.getOffset());
            LogUtils.d(TAG, spHistoryEntry.toString());
            // One edit both removes any old entry stored under the raw vid and writes the new JSON
            // under the MD5 key.
            SharedPreferences.Editor editor = sp.edit();
            //删除
            editor.remove(vid);
            //保存新数据
            String json = GlobalGson.get().toJson(spHistoryEntry);
            editor.putString(CipherUtils.MD5(vid), json).apply();

            //删除最早保存的
            Map<String, ?> all = sp.getAll();
            // apply updates the in-memory map at once, so getAll already counts the new entry.
            if (all.size() > HISTORY_ITEM_MAX_COUNT) {
                //find earlest
                Set<String> strings = all.keySet();
                String earlestVid = null;
                long earlestSavetime = Long.MAX_VALUE;
                for (String s : strings) {
                    String string = sp.getString(s, null);
                    // A key without a string value is chosen for removal right away, without
                    // comparing save times.
                    if (TextUtils.isEmpty(string)) {
                        //不满足条件，移除
                        earlestVid = s;
                        break;
                    }
                    SPHistoryEntry entry = GlobalGson.get().fromJson(string, SPHistoryEntry.class);
                    // The smallest saveTime wins. On a tie, the first key seen is kept as the
                    // choice.
                    if (entry.getSaveTime() < earlestSavetime) {
                        earlestVid = s;
                        earlestSavetime = entry.getSaveTime();
                    }
                }
                if (!TextUtils.isEmpty(earlestVid)) {
                    sp.edit().remove(earlestVid).apply();
                }
            }
        } catch (JsonSyntaxException e) {
            // Bad JSON in any stored entry stops the pruning for this call. The new entry has
            // already been saved by then.
            e.printStackTrace();
        }
    }

    /**
     * get history 根据vid
     *
     * @param vid
     */
    public int queryHistoryOffsetByVid(String vid) {
        // Returns the stored offset. It returns 0 for a blank vid, for a vid with no entry, or
        // when the JSON can't be parsed.
        String result = "";
        SPHistoryEntry spHistoryEntry = null;
        try {
            if (!TextUtils.isEmpty(vid)) {
                //本地vid
                if (vid.startsWith("file:///storage") || vid.startsWith("content:///storage")) {
                    vid = vid.substring(vid.indexOf("/storage"), vid.length());
                }
                String md5 = CipherUtils.MD5(vid);
                String s_noMd5 = sp.getString(vid, null);
                // A value found under the raw vid is an old-style entry. It is returned and moved
                // to the MD5 key in one edit.
                if (s_noMd5 != null) {
                    //transfer to md5 key.
                    result = s_noMd5;
                    sp.edit().remove(vid).putString(md5, result).apply();
                } else {
                    result = sp.getString(md5, null);
                }
                // Gson returns null for a null string, so a missing entry ends at the final return
                // 0.
                spHistoryEntry = GlobalGson.get().fromJson(result, SPHistoryEntry.class);
                if (spHistoryEntry != null) {
                    return spHistoryEntry.getOffset();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 移除历史由eid
     *
     * @param eid
     */
    public void deleteHistoryByEid(final String eid) {
        // Runs on an IO thread, so the removal has not happened yet when this method returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(eid)) {
                        /**
                         * key可能是vid，也可能是vid的md5
                         * 不判断是哪种存储方案，全部遍历，找到eid对应执行移除
                         */
                        Map<String, ?> all = sp.getAll();
                        SharedPreferences.Editor editor = sp.edit();
                        if (all != null && all.size() > 0) {
                            Set<String> strings = all.keySet();
                            for (String s : strings) {
                                String result = sp.getString(s, null);
                                if (!TextUtils.isEmpty(result)) {
                                    SPHistoryEntry spHistoryEntry = GlobalGson.get().fromJson(result, SPHistoryEntry.class);
                                    // The eid match ignores case. Every matching key is removed,
                                    // whether it is a raw vid or an MD5.
                                    if (eid.equalsIgnoreCase(spHistoryEntry.getEid())) {
                                        editor.remove(s);
                                    }
                                }
                            }
                        }
                        // All removals are committed together in one apply, which also runs when
                        // nothing matched.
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
     * 历史item对象
     */
    public class SPHistoryEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        private String eid;

        private String vid;

        private int offset;
        /**
         * Set from the clock in the constructor, so each save stamps the current time. The pruning
         * in saveHistory removes the entry with the lowest value.
         */
        private long saveTime;

        public SPHistoryEntry(String eid, String vid, int offset) {
            this.eid = eid;
            this.vid = vid;
            this.offset = offset;
            this.saveTime = System.currentTimeMillis();
        }

        public String getEid() {
            return eid;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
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
                    "eid='" + eid + '\'' +
                    ", vid='" + vid + '\'' +
                    ", offset=" + offset +
                    ", saveTime=" + saveTime +
                    '}';
        }
    }

}
