/*
 * Decides whether to warn before playback over a mobile network, and records the user's answer. A
 * warning is needed only when a network is connected, it is not Wi-Fi, and neither the cellular
 * setting nor the stored play_by_cell_network value allows playback. An acceptance for a single
 * video is kept in a static field.
 */
package com.miui.videoplayer.common;

import android.content.Context;

import com.miui.video.common.data.Settings;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.videoplayer.engine.model.BaseUri;

import java.util.HashMap;
import java.util.Map;

public class NoWifiAlertManager {
    private static final String TAG = NoWifiAlertManager.class.getName();
    private static BaseUri sVideosPlayByMobile;

    public static boolean isShowNoWifiAlertDialog(Context context) {
        return AndroidUtils.isNetworkConncected(context)
                && !AndroidUtils.isWifiConnected(context)
                && !Settings.allowPlayByCellular(context)
                && !userAcceptedMobile(context, null);
    }

    public static void recordUserAction(boolean accept, BaseUri uri) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("use_cellular", accept ? "yes" : "No");
            TrackerUtils.trackMiDev("user_like", "data_usage", 1L, map);
            if (accept) {
                sVideosPlayByMobile = uri;
            }
        } catch (Exception e) {
        }
    }

    public static boolean userAcceptedMobile(Context context, BaseUri uri) {
        boolean accepted = VideoDataORM.getSettingBooleanValue(context, "play_by_cell_network", false);
        // Compared by reference, so only the same BaseUri object passed to recordUserAction
        // counts. isShowNoWifiAlertDialog passes null, so it never matches.
        boolean acceptd_special = uri == null ? false : (sVideosPlayByMobile == uri);
        return accepted || acceptd_special;
    }
}
