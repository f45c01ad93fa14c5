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
     * A tap on the tab row `row` of the list of type `type`.
     */
    public static void reportClick(Context context, String type, com.miui.video.common.entity.FeedRowEntity row) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("row", row == null ? null : row.getBaseLabel());
        TrackerUtils.trackMiDev("v2_live_tv", "click", 1L, params);
    }
}
