/*
 * Static helpers that send statistics to named trackers of the analytics SDK and to the MiStat
 * calculate-event API. The map-based methods copy each entry into a custom action as a parameter;
 * trackBusiness first adds device, app, network and account fields to the caller's map. Ad actions
 * arrive already built from AdStatisticsUtil. Each track method logs what it sends and catches
 * every Throwable, so a reporting failure never reaches the caller.
 */
package com.miui.video.common.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.common.plugin.PlayerPluginVersion;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.bss.BssRootBase;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.CustomAction;
import com.xiaomi.analytics.Tracker;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrackerUtils {
    private static final String TAG = "TrackerUtils";

    /**
     * Changes the caller's map: common params are written into it, replacing any caller keys of
     * the same name, before it is sent to the business tracker.
     */
    public static void trackBusiness(Map<String, String> params) {
        try {
            Context context = FrameworkApplication.getAppContext();
            addCommonParam(context, params);
            CustomAction action = Actions.newCustomAction();
            fillActionWithMap(action, params);
            // the session token is kept out of the log output
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("_session");
            LogUtils.trackerLog(TAG, "trackBusiness : map = " + GlobalGson.get().toJson(logParams));
            getTracker(FrameworkApplication.getAppContext(),
                    AppMagicConfig.TRACKER_BUSINESS).track(action);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing until XiaomiStatistics.initialed is set, or when params is null; count is
     * passed to MiStat as the event value for the cat/key pair.
     */
    public static void trackMiDev(String cat, String key, long count, Map<String, String> params) {
        if (XiaomiStatistics.initialed && params != null) {
            try {
                LogUtils.trackerLog(TAG,
                        "traceMiDev : cat=" + cat
                                + " key=" + key
                                + " count=" + count
                                + " params=" + GlobalGson.get().toJson(params));
                MiStatInterface
                        .recordCalculateEvent(cat, key, count, params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike trackBusiness, sends the map as given, without common params, to the cloud tracker.
     */
    public static void trackMiCloud(Map<String, String> params) {
        try {
            CustomAction action = Actions.newCustomAction();
            fillActionWithMap(action, params);
            LogUtils.trackerLog(TAG, "trackMiCloud : map = " + GlobalGson.get().toJson(params));
            getTracker(FrameworkApplication.getAppContext(),
                    AppMagicConfig.TRACKER_CLOUD).track(action);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as trackMiCloud but sent through the cloud polling tracker.
     */
    public static void trackMiCloudPolling(Map<String, String> params) {
        try {
            CustomAction action = Actions.newCustomAction();
            fillActionWithMap(action, params);
            LogUtils.trackerLog(TAG, "trackMiCloudPolling : map = " + GlobalGson.get().toJson(params));
            getTracker(FrameworkApplication.getAppContext(),
                    AppMagicConfig.TRACKER_CLOUD_POLLING).track(action);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private; AdStatisticsUtil calls it for ad actions that carry a payload. Only the
     * event name is logged, not the parameters.
     */
    static void trackAdLog(String event, AdAction action) {
        try {
            LogUtils.trackerLog(TAG, "trackAdLog : " + event);
            getTracker(FrameworkApplication.getAppContext(),
                    AppMagicConfig.TRACKER_ADLOG).track(action);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for ad actions without a payload; they go to a separate ad event tracker.
     */
    static void trackAdEvent(String event, AdAction action) {
        try {
            LogUtils.trackerLog(TAG, "trackAdEvent : " + event);
            getTracker(FrameworkApplication.getAppContext(),
                    AppMagicConfig.TRACKER_ADEVENT).track(action);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the tracker up by name on every call instead of caching it.
     */
    private static Tracker getTracker(Context ctx, String tarckerName) {
        return Analytics.getInstance(ctx).getTracker(tarckerName);
    }

    private static void addCommonParam(Context context, Map<String, String> map) {

        // Device identifiers depend on isForMiUi: when set, MD5 hashes of the MAC address and
        // Android ID are sent; otherwise the MiStat anonymous ID is sent.
        if (AppMagicConfig.isForMiUi) {
            map.put("_cam", NetParaUtils.getMD5(NetParaUtils.getMacAddress(context)));
            map.put("_diordna", NetParaUtils.getMD5(NetParaUtils.getAndroidId(context)));
        } else {
            map.put("_anoyid", MiStatInterface.getAnonymousID(context));
        }
        map.put("_res", NetParaUtils.getResolution(context));
        map.put("_andver", String.valueOf(Build.VERSION.SDK_INT));
        String versionName = "";
        try {
            // If the package lookup fails, _ver is sent as an empty string.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("_ver", versionName);
        map.put("_appver", String.valueOf(AppConfig.VersionCode));
        map.put("_miui", MiuiUtils.getMIUIVersion());
        map.put("_version", MiuiUtils.getMIUIVersionType());
        map.put("_plyver", PlayerPluginVersion.VERSION);
        map.put("_devtype", String.valueOf(1));
        map.put("_eid", FrameworkPreference.getInstance().getAbTestEid());
        map.put("_nettype", String.valueOf(NetParaUtils.getNetworkType(context)));
        map.put("_eset", VideoDataORM.getSettingStringValue(context, "eset", ""));
        map.put("is_premium", BssRootBase.getInstance().isVipUser ? "1" : "0");
        // _session is added only when a saved session exists; trackBusiness strips it from its
        // logged copy.
        if (!TxtUtils.isEmpty(UserManager.getInstance().getSavedSession())) {
            map.put("_session", UserManager.getInstance().getSavedSession());
        }
        map.put("_andid", DeviceUtils.getInstance().getAndId(context));
        map.put("_oaid", DeviceUtils.getInstance().getOAID(context));
        map.put("_android", NetParaUtils.getAndroidId(context));
    }

    private static void fillActionWithMap(Action action, Map<String, String> map) {
        // A null action or map is ignored, so the action is left with no parameters.
        if (action == null || map == null) {
            return;
        }

        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            action.addParam(entry.getKey(), entry.getValue());
        }
    }
}
