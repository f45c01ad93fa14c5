package com.miui.videoplayer.common;

import android.content.Context;

import com.miui.video.common.statistics.TrackerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the live TV pages.
 */
public class LiveTvPlayStatistics {
    /**
     * A tap on row `row` of the list of type `type`.
     */
    public static void reportClick(Context context, String type, int row) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("row", String.valueOf(row));
        TrackerUtils.trackMiDev("v2_live_tv", "click", 1L, params);
    }
}
