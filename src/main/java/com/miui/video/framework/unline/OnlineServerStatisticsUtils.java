/*
 * Reports each toggle of the online server switch to TrackerUtils as one "switch_state" event
 * under "v2_online_server" with count 1. Both methods send open or close, the MIUI version and the
 * CMCC build flag, and differ only in the "from" value and the extra "action" key.
 */
package com.miui.video.framework.unline;

import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.utils.MiuiUtils;

import java.util.HashMap;

public class OnlineServerStatisticsUtils {
    public static final String FROM_OUT_OF_APP = "from_out_of_app";
    public static final String IN_APP = "unlinefragment>";

    public static void switchStateFromOut(String switchto,boolean isSwitchOn){
        HashMap<String,String> map = new HashMap<>();
        map.put("switchto",isSwitchOn?"open":"close");
        map.put("miui_version", MiuiUtils.getMIUIVersion());
        map.put("from",FROM_OUT_OF_APP);
        // The switchto argument goes under "action"; the "switchto" key holds the open or close
        // state instead.
        map.put("action",switchto);
        map.put("is_cm", String.valueOf(AppConfig.IS_CMCC_BUILD));
        TrackerUtils.trackMiDev("v2_online_server","switch_state",1L, map);
    }

    public static void switchStateInInnernal(String from,boolean isSwitchOn){
        HashMap<String,String> map = new HashMap<>();
        map.put("switchto",isSwitchOn?"open":"close");
        map.put("miui_version", MiuiUtils.getMIUIVersion());
        // An origin of "menu" gives "unlinefragment>menu".
        map.put("from",IN_APP+from);
        map.put("is_cm",String.valueOf(AppConfig.IS_CMCC_BUILD));
        TrackerUtils.trackMiDev("v2_online_server","switch_state",1L, map);
    }
}
