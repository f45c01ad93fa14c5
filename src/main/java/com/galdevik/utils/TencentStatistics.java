/*
 * Builds event properties for app lifecycle actions and sends a few business tracking events.
 * getProperties fills a Properties map for the boss_app_action event from shared static state: the
 * omgid cached by initTecentOMGSDK, the start time it stamps on launch or foreground, and the play
 * time summed by addPlayerTime, which a background action reports and then resets.
 * initTecentOMGSDK should run before events are built, because the omgid field stays empty until a
 * stored preference or the SDK's asynchronous callback supplies it. The record methods each send
 * one parameter map through TrackerUtils.trackBusiness and swallow any exception.
 */
package com.galdevik.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.videoplayer.external.plugin.pluginicon.PluginShorCutUtil;
import com.tencent.omgid.OMGIDSdk;
import com.tencent.omgid.OnOmgEntityDispatchCallback;
import com.tencent.omgid.exception.IllegalParamException;
import com.tencent.omgid.exception.OmgLogCallback;
import com.tencent.qqlive.multimedia.TVKSDKMgr;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class TencentStatistics {
    public static final String TAG = TencentStatistics.class.getSimpleName();

    //应用启动类型  boss_app_action 事件中的参数--call_type
    public static final String CALL_TYPE_KEY = "call_type";
    public static final String CALL_TYPE_VALUE_SELF = "self";
    public static final String CALL_TYPE_VALUE_PUSH = "push";
    public static final String CALL_TYPE_VALUE_NOTIFY = "";

    //应用行为类型 boss_app_action 事件中的参数--action_type
    public static final String ACTION_TYPE_KEY = "action_type";
    /**
     * Values for action_type: 1 and 3 restamp the start time in getProperties, 5 adds live and
     * play time, and the rest carry only the common fields.
     */
    public static final int ACTION_TYPE_VALUE_LAUNCHER = 1;  //启动应用
    public static final int ACTION_TYPE_VALUE_EXIT = 2;  //退出应用
    public static final int ACTION_TYPE_VALUE_FOREGROUND = 3;  //进入前台
    public static final int ACTION_TYPE_VALUE_PUSH = 4;  //用户以push方式进入
    public static final int ACTION_TYPE_VALUE_BACKGROUND = 5;  //进入后台

    public static final int ACTION_TYPE_VALUE_PLAYER_START = 6;  //视频开始播放
    public static final int ACTION_TYPE_VALUE_PLAYER_PAUSE = 7;  //视频播放暂停

    //公共属性 OMGID boss_app_action 事件中的参数 --omgid
    public static final String OMGID_KEY = "omgid";

    //channel_id
    public static final String tencentChannelId = "2498";

    //oem渠道标识  boss_app_action 事件中的参数 --oem_tag
    public static final String OEM_TAG_KEY = "oem_tag";
    public static final String OEM_TAG_VALUE = "xiaomibaipai";

    public static final String odKAppId = "YOUR_OMG_APP_ID";
    public static final String odKAppKey = "YOUR_OMG_APP_KEY";

    /**
     * Filled from preferences or the OMGID callback in initTecentOMGSDK, and read by getProperties
     * for every event.
     */
    public static String mOmgid = "";
    private static final String TENCENT_RECORD = "tencent_record";
    private static final String HAVEREPORTED = "have_reported";

    //应用启动的GMT时间  boss_app_action 事件中的参数 --app_start_time
    public static long mAppStartGmtTime;
    public static final String APP_START_TIME_KEY = "app_start_time";
    //应用存活时间  boss_app_action 事件中的参数 -- app_live_time
    public static final String APP_LIVE_TIME_KEY = "app_live_time";
    //视频播放时间 boss_app_action 事件中的参数 -- player_play_time
    public static final String PLAYER_PLAY_TIME_KEY = "player_play_time";
    public static final String APP_LAUNCHER = "boss_app_action";

    /**
     * Play milliseconds summed by addPlayerTime since the last background event; getProperties
     * sends this total and then zeroes it.
     */
    public static long mPlayTime = 0;
    /**
     * Overwritten on each getProperties call with the call type passed in.
     */
    public static String mCurrentCallType = "";

    /**
     * Returns the common fields plus app_start_time for any action. callType must not be null,
     * because Properties is a Hashtable and rejects null values; the same holds for mOmgid.
     */
    public static Properties getProperties(int actionType, String callType) {
        mCurrentCallType = callType;
        Properties properties = new Properties();

        properties.put(CALL_TYPE_KEY, callType);
        properties.put(ACTION_TYPE_KEY, actionType);
        properties.put(OMGID_KEY, mOmgid);
        properties.put("channel_id", tencentChannelId);
        properties.put(OEM_TAG_KEY, OEM_TAG_VALUE);

        // Launch and foreground restart the session clock, so later actions carry the start time
        // of the latest launch or foreground.
        if (actionType == ACTION_TYPE_VALUE_LAUNCHER || actionType == ACTION_TYPE_VALUE_FOREGROUND) {
            mAppStartGmtTime = getGMTTime();
        }

        properties.put(APP_START_TIME_KEY, mAppStartGmtTime);
        Log.d(TAG, APP_LAUNCHER + ": " + CALL_TYPE_KEY + " == " + callType + ";  " + ACTION_TYPE_KEY + " == " + actionType + ";  " + OMGID_KEY + " == " + mOmgid + ";  channel_id == " + tencentChannelId + ";  " + OEM_TAG_KEY + " == " + OEM_TAG_VALUE + ";; " + " " + APP_START_TIME_KEY + " == " + mAppStartGmtTime);

        if (actionType == ACTION_TYPE_VALUE_BACKGROUND) {
            // Example: a start at 1,000,000 ms and a background at 1,600,000 ms give app_live_time
            // 600,000. If no launch or foreground came first, the start is still 0 and the value
            // equals the current epoch time.
            long appLiveTime = getGMTTime() - mAppStartGmtTime;
            properties.put(APP_LIVE_TIME_KEY, appLiveTime);
            Log.d(TAG, APP_LAUNCHER + ": " + APP_LIVE_TIME_KEY + " == " + appLiveTime);
            properties.put(PLAYER_PLAY_TIME_KEY, mPlayTime);
            Log.d(TAG, APP_LAUNCHER + ": " + PLAYER_PLAY_TIME_KEY + " == " + mPlayTime);
            // Reset after reporting, so each background event carries only the play time added
            // since the previous one.
            mPlayTime = 0;
        }

        return properties;
    }

    public static void addPlayerTime(long thisTime) {
        // Zero and negative durations are dropped, so they can never shrink the total.
        if (thisTime > 0) {
            Log.d(TAG, "addPlayerTime: thisTime == " + thisTime);
            mPlayTime += thisTime;
        }
    }

    // 获取当前的GMT Time
    public static long getGMTTime() {
        // The zone only sets the calendar's fields; getTime returns the current instant as epoch
        // milliseconds, which do not depend on the zone.
        TimeZone tzChina = TimeZone.getTimeZone("GMT");
        GregorianCalendar calTime = new GregorianCalendar(tzChina);
        Date dateTime = calTime.getTime();
        return dateTime.getTime();
    }

    public static void initTecentOMGSDK(final Context context) {
        // Checks the memory cache first, then the value persisted by an earlier callback, and asks
        // the SDK only when both are empty.
        if (TextUtils.isEmpty(mOmgid)) {
            mOmgid = PreferenceUtils.getSettingString(context, "omgid", "");
        }
        if (TextUtils.isEmpty(mOmgid)) {
            // Calls made before the callback still see mOmgid empty, so repeated calls in that
            // window each start another request.
            final OMGIDSdk mOmgServiceSdk = OMGIDSdk.getInstance(context, odKAppId, "", "", "", "");
            /**********OMGID日志回调接口********/
            OMGIDSdk.setOmgLogCallback(new OmgLogCallback() {
                @Override
                public void e(IllegalParamException illegalParamException) {
                    Log.d(TAG, "errorCode=" + illegalParamException.getErrorCode() + "  msg=" + illegalParamException.getMessage());
                }
            });
            // The id arrives later in this callback, which caches it, persists it under the same
            // preference key read above, and unregisters the dispatch callback.
            mOmgServiceSdk.initOmgId(new OnOmgEntityDispatchCallback() {
                @Override
                public void onDispatchCallback(int errorCode, String omgid, String outerid) {
                    Log.d(TAG, "omgid=" + omgid + "  otherid=" + outerid);
                    mOmgid = omgid;
                    PreferenceUtils.setSettingString(context, "omgid", mOmgid);
                    if (mOmgServiceSdk != null) {
                        mOmgServiceSdk.unregisterIdDispatchCallBack();
                    }
                }
            });
        }
    }

    public static void recordDevices(Context context) {
        try {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("type", "tx");
            paramMap.put("cp", "qq");
            // Sends whether the package is installed and the player SDK version. Any exception,
            // including one from the SDK call, is swallowed so tracking cannot break the caller.
            paramMap.put("tencentVideoInstalled", String.valueOf(AppUtils.isPackageInstalled(context, "com.tencent.qqlive")));
            paramMap.put("sdkVersion", TVKSDKMgr.getSdkVersion());
            TrackerUtils.trackBusiness(paramMap);
            LogUtils.d(TAG, "recordDevices:" + GlobalGson.get().toJson(paramMap));
        } catch (Exception e) {

        }
    }

    public static void recordShortCut(Context context) {
        try {
            long reportTime = PreferenceUtils.getSettingLong(context, "last_report_time", 0L);
            // Throttle: 1000*60*60*12 = 43,200,000 ms, so at most one report per 12 hours. The
            // stored time defaults to 0, so the first call always gets through.
            if (System.currentTimeMillis() - reportTime <= 1000 * 60 * 60 * 12) {
                return;
            }
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("type", "shortcut");
            paramMap.put("cp", "qq");
            paramMap.put("has_shortcut", String.valueOf(PluginShorCutUtil.hasShortcut(context, "com.tencent.qqlivexiaomi.HomeActivity")));
            TrackerUtils.trackBusiness(paramMap);
            // Written only after trackBusiness returns, so a send that throws leaves the old time
            // in place and the next call retries.
            PreferenceUtils.setSettingLong(context, "last_report_time", System.currentTimeMillis());
            LogUtils.d(TAG, "recordShortCut:" + GlobalGson.get().toJson(paramMap));
        } catch (Exception e) {

        }
    }

    public static void recordOpenFrom(Context context, String from) {
        try {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("type", "tx");
            paramMap.put("cp", "qq");
            // from is sent unchanged; HashMap accepts a null here.
            paramMap.put("launchFrom", from);
            TrackerUtils.trackBusiness(paramMap);
            LogUtils.d(TAG, "recordOpenFrom:" + GlobalGson.get().toJson(paramMap));
        } catch (Exception e) {

        }
    }
}
