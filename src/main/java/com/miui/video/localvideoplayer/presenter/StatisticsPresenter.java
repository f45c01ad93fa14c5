/*
 * Times one playback session and reports it to the tracker, along with a one-off event describing
 * the device and app version. The constructor calls reset(), which stamps the start time, and then
 * works out once which app opened the player. onVideoPause stamps the stop time, and onVideoResume
 * adds the length of the pause to a running total. sendStatistic turns start-to-stop into whole
 * seconds and sends two events built from the same parameter map. The only state involved is the
 * four timestamp fields, and reset() must be called again before a new session is measured.
 */
package com.miui.video.localvideoplayer.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.common.utils.MiuiUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatisticsPresenter extends BasePresenter {
    private static final String TAG = "StatisticsPresenter";

    /**
     * Start and stop of the measured span in milliseconds; after reset() the stop value is -1,
     * meaning the session is still running.
     */
    private long mStartTimeStamp = 0L;
    private long mStopTimeStamp = 0L;
    /**
     * Total milliseconds spent paused, added up by onVideoResume; a non-zero mPauseStartTimeStamp
     * marks a pause that is still open.
     */
    private long mPausedTime = 0;
    private long mPauseStartTimeStamp = 0;

    private final static String STATISTIC_FROM = "playfrom";

    private static final String STATISTIC_VV = "realVV";
    public static final String STATISTIC_MEDIAID = "mediaid";
    public static final String STATISTIC_SOURCE = "source";
    private static final String STATISTIC_VIDEO_TYPE = "videotype";
    public static final String STATISTIC_CATEGORY = "category";

    public static final String STATISTIC_ADDURATION = "adduration";
    public static final String STATISTIC_DURATION = "duration";
    public static final String STATISTIC_PLAYEDTIME = "playedTime";
    public static final String STATISTIC_ADPLAYDURATION = "adplayduration";
    public static final String STATISTIC_DATE = "date";
    /**
     * Label of the launching app, sent as "playfrom"; it is set only in the constructor.
     */
    private String mFromApp = "";

    public StatisticsPresenter(Activity activity, PresenterManager presenterManager) {
        super(activity, presenterManager);
        // reset() runs first so that timing starts when the presenter is built, before the caller
        // lookup.
        reset();

        initFromApp(activity);
    }

    /**
     * Sends a count of 1 under "ui_access_dau", tagged with the activity class, OS and app
     * versions and the device model.
     */
    public void recordUiAccessCalculateEvent(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ui", activity.getClass().getName());
        params.put("miui", MiuiUtils.getMIUIVersion());
        params.put("version", String.valueOf(AppUtils.getAppVersionCode(activity)));
        params.put("version.incremental", Build.VERSION.INCREMENTAL);
        params.put("version.release", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        TrackerUtils.trackMiDev("ui_access_dau", "dau", 1L, params);
    }

    public void onVideoPause() {
        LogUtils.trackerLog(TAG, "onVideoPause");
        mPauseStartTimeStamp = System.currentTimeMillis();
        // The stop stamp moves to the latest pause, so played time ends at the most recent pause
        // rather than at the moment of sending.
        mStopTimeStamp = System.currentTimeMillis();
    }

    public void onVideoResume() {
        LogUtils.trackerLog(TAG, "onVideoResume");
        // A resume with no earlier pause adds nothing. The stamp is then cleared so that a second
        // resume cannot count the same pause twice.
        if (mPauseStartTimeStamp > 0) {
            mPausedTime += (System.currentTimeMillis() - mPauseStartTimeStamp);
        }
        mPauseStartTimeStamp = 0;
    }

    public void reset() {
        mStartTimeStamp = System.currentTimeMillis();
        mStopTimeStamp = -1L;
        mPausedTime = 0;
        mPauseStartTimeStamp = 0;
    }

    /**
     * duration is in milliseconds and is reported in whole seconds, so 125500 becomes "125".
     * Played time, also in seconds, is both a parameter and the event value. Two copies of the map
     * are sent: "local_video", and "all_video" with source and category set to "local". Any
     * exception stops the remaining steps and is only printed.
     */
    public void sendStatistic(long duration) {
        try {
            String date = TimeUtils.longToDate(System.currentTimeMillis());
            String source = "local";
            long playedTime = getPlayedTime();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put(STATISTIC_DATE, date);
            params.put(STATISTIC_FROM, mFromApp);
            // Media id and both ad fields are fixed at 0 for local playback.
            params.put(STATISTIC_MEDIAID, String.valueOf(0));
            params.put(STATISTIC_VIDEO_TYPE, "local");
            params.put(STATISTIC_ADDURATION, String.valueOf(0));
            params.put(STATISTIC_DURATION, String.valueOf(toSecond(duration)));
            params.put(STATISTIC_PLAYEDTIME, String.valueOf(getPlayedTime()));
            params.put(STATISTIC_ADPLAYDURATION, String.valueOf(0));
            params.put(STATISTIC_VV, String.valueOf(true));

            HashMap<String, String> event1 = new HashMap<>();
            event1.putAll(params);
            TrackerUtils.trackMiDev("v2_player", source + "_video", playedTime, event1);

            HashMap<String, String> event2 = new HashMap<>();
            event2.putAll(params);
            event2.put(STATISTIC_SOURCE, source);
            event2.put(STATISTIC_CATEGORY, source);
            TrackerUtils.trackMiDev("v2_player", "all_video", playedTime, event2);

            LogUtils.trackerLog(TAG, source + ", map: " + params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When pkgName is empty, the method searches the running processes for the one whose pid
     * matches Binder.getCallingPid() and uses its process name. It then returns that package's
     * label. If the label lookup fails, it returns the package name itself, or "unknown" if the
     * name is still empty.
     */
    private static String getAppName(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    PackageManager pm = context.getPackageManager();
                    int callingPid = Binder.getCallingPid();
                    for (ActivityManager.RunningAppProcessInfo ai : processes) {
                        if (ai.pid == callingPid) {
                            ApplicationInfo ainfo = pm.getApplicationInfo(ai.processName, PackageManager.GET_META_DATA);
                            pm.getApplicationLabel(ainfo);
                            pkgName = ai.processName;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                String appName = info.loadLabel(pm).toString();
                return appName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(pkgName)) {
            pkgName = "unknown";
        }
        return pkgName;
    }

    private void initFromApp(Activity activity) {
        String caller = MiuiUtils.getCallingPackage(activity);
        // A non-empty "ref" intent extra takes priority over the calling package.
        String from = activity.getIntent().getStringExtra("ref");
        if (!TxtUtils.isEmpty(from)) {
            caller = from;
        }

        mFromApp = getAppName(activity, caller);
    }

    private long getPlayedTime() {
        return getPlayedTimeMillis() / 1000;
    }

    /**
     * If no pause has happened since reset(), the stop stamp is fixed at the current time, so
     * later calls return the same span. For example, start 1000 and stop 61500 give 60500 ms,
     * which is 60 s. Spans of zero or less, or of ten days or more, count as 0.
     */
    private long getPlayedTimeMillis() {
        if (mStopTimeStamp <= 0) {
            mStopTimeStamp = System.currentTimeMillis();
        }

        long playedTime = mStopTimeStamp - mStartTimeStamp;
        if (playedTime <= 0 || playedTime >= TimeUnit.DAYS.toMillis(10)) {
            playedTime = 0;
        }
        return playedTime;
    }

    /**
     * Includes a pause still in progress and returns whole seconds.
     */
    private long getPausedTime() {
        long currentPauseTime = 0;
        if (mPauseStartTimeStamp > 0) {
            currentPauseTime = System.currentTimeMillis() - mPauseStartTimeStamp;
        }
        return toSecond(mPausedTime + currentPauseTime);
    }

    /**
     * Integer division truncates, so 1999 ms gives 1.
     */
    private static long toSecond(long millis) {
        return millis / 1000;
    }
}
