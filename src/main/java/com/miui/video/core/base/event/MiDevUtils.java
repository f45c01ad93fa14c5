/*
 * Helpers for MiDev statistics. addStatistics hands the event to an IO task, so the caller does
 * not wait. getParams packs key-value pairs as comma-joined strings, and getParamsMap unpacks them
 * into a map.
 */
package com.miui.video.core.base.event;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.Map;

public class MiDevUtils {
    private static final String TAG = "MiDevUtils";

    /**
     * Same as the four-argument form with a count of one.
     */
    public static void addStatistics(final String catagory, final String key, final Map<String, String> params) {
        MiDevUtils.addStatistics(catagory, key, 1, params);
    }

    public static void addStatistics(final String catagory, final String key,final long count, final Map<String, String> params) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                TrackerUtils.trackMiDev(catagory, key, count, params);
                LogUtils.trackerLog(TAG,"catagory= " + catagory + "  key= " + key + "  count= " + count + "  map= " + params);
            }
        };
            AsyncTaskUtils.exeIOTask(r);
    }

    public static Map<String, String> getParamsMap(String... params) {
        // No arguments gives null rather than an empty map.
        if (params == null || params.length == 0) {
            return null;
        }
        Map<String, String> mpMap = new HashMap<String, String>();
        for (String param : params) {
            if (TxtUtils.isEmpty(param)) continue;
            // Only the first two comma parts are used, so a value containing a comma is cut short
            // and an entry without a comma is skipped. A repeated key keeps its last value.
            // Example: ("a,1", "b", "c,2,3") gives {a=1, c=2}.
            String[] ps = param.split(",");
            if (ps != null && ps.length >= 2) {
                mpMap.put(ps[0], ps[1]);
            }
        }
        return mpMap;
    }

    public static String getParams(String key, String value) {
        // Returns null when TxtUtils.isEmptyAND judges the pair empty, and getParamsMap skips null
        // entries.
        return TxtUtils.isEmptyAND(key, value) ? null : key + "," + value;
    }

    /**
     * Always produces a pair; for example, ("n", 5) gives "n,5".
     */
    public static String getParams(String key, long value) {
        return key+","+value;
    }

    public static String getParams(String key, boolean value) {
        return key+","+value;
    }
}
