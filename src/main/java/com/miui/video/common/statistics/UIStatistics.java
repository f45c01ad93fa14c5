/*
 * Reports page start and end events for activities to the MiStat SDK and pairs them with
 * SolvoVanIRMonitor resume and pause calls. Every method first checks the static
 * XiaomiStatistics.initialed flag, which init sets, so calls made before init do nothing. Each
 * page method turns an empty page name into the activity's local class name before recording it.
 * Each MiStatException from the SDK is printed and swallowed, so callers never see it.
 */
package com.miui.video.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.framework.log.LogUtils;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.mistatistic.sdk.BuildSetting;
import com.xiaomi.mistatistic.sdk.MiStatException;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

public class UIStatistics {

    private static final String TAG = "UIStatistics";

    /**
     * Repeated calls after the first return without doing anything, because the flag stays true.
     * The flag is set even when initialize throws, since that exception is only printed, so later
     * page calls still go to the SDK.
     */
    public static void init(Application application) {
        if (!XiaomiStatistics.initialed) {
            try {
                MiStatInterface.initialize(application, AppMagicConfig.AppID, AppMagicConfig.AppKey, AppConfig.getChannel());
            } catch (MiStatException e) {
                e.printStackTrace();
            }
            // The second argument, 1000 * 60, evaluates to 60000.
            MiStatInterface.setUploadPolicy(0, 1000 * 60);
            MiStatInterface.enableExceptionCatcher(false);
            URLStatsRecorder.enableAutoRecord();
            Analytics.getInstance(application).setDebugOn(false);
            XiaomiStatistics.initialed = true;
            // disableUEPChecking is called only when AppConfig.isUnVersion returns true; otherwise
            // nothing more is changed here.
            if (AppConfig.isUnVersion()) {
                BuildSetting.disableUEPChecking();
            }
        }
    }

    /**
     * A null activity skips both the page start and the monitor resume; atPageResume then repeats
     * the same null check.
     */
    public static void atActivtyResume(Activity activity, String pageName) {
        if (XiaomiStatistics.initialed && activity != null) {
            atPageResume(activity, pageName);
            SolvoVanIRMonitor.getInstance(activity).onResume();
        }
    }

    /**
     * Unlike the resume path, activity is not null-checked here; it goes straight to atPageEnd and
     * SolvoVanIRMonitor.
     */
    public static void atActivtyPause(Activity activity, String pageName) {
        if (XiaomiStatistics.initialed) {
            atPageEnd(activity, pageName);
            SolvoVanIRMonitor.getInstance(activity).onPause();
        }
    }

    public static void atPageResume(Activity activity, String pageName) {
        if (XiaomiStatistics.initialed && activity != null) {
            // A null or empty name falls back to the activity's local class name. atPageEnd applies
            // the same fallback, so the start and end of a page match.
            if (TextUtils.isEmpty(pageName)) {
                pageName = activity.getLocalClassName();
            }
            LogUtils.trackerLog(TAG, "page resume : " + pageName);
            try {
                MiStatInterface.recordPageStart(activity, pageName);
            } catch (MiStatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike atPageResume, this runs with a null activity. The name fallback is then skipped, so
     * an empty pageName reaches recordPageEnd unchanged and null is passed as the activity.
     */
    public static void atPageEnd(Activity activity, String pageName) {
        if (XiaomiStatistics.initialed) {
            if (TextUtils.isEmpty(pageName) && activity != null) {
                pageName = activity.getLocalClassName();
            }
            LogUtils.trackerLog(TAG, "page end : " + pageName);
            try {
                MiStatInterface.recordPageEnd(activity, pageName);
            } catch (MiStatException e) {
                e.printStackTrace();
            }
        }
    }
}
