/*
 * Reports ad and ad-app lifecycle events (view, click, close, video progress, download, install,
 * launch) to the analytics SDK trackers and to MiStat counters. Most public methods choose an
 * event name and pass the target link and its companion links to logToAnalytics, which does the
 * work on a network task. There, AnalyticsLogEntity scans the companion links: "LogHttp" links
 * supply monitor URLs that match the event, and a "LogEMC" link supplies the payload, tag id and
 * video timer checkpoints. A non-empty payload routes the action to the ad log tracker plus
 * per-position counters; otherwise it goes to the ad event tracker.
 */
package com.miui.video.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiStringUtils;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdStatisticsUtil {

    private static final String TAG = "AdStatisticsUtil";

    private static AdStatisticsUtil mInstance;

    private Context mContext;

    private AdStatisticsUtil(Context context) {
        // Stores the application context, not the caller's, so the singleton does not keep an
        // Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation; only the first call's context is used, and the context passed
     * on later calls is ignored.
     */
    public static AdStatisticsUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AdStatisticsUtil.class) {
                if (mInstance == null) {
                    mInstance = new AdStatisticsUtil(context);
                }
            }
        }
        return mInstance;
    }


    public void logAdView(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("VIEW", target, targetAddition);
    }

    public void logAdClick(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("CLICK", target, targetAddition);
    }


    /**
     * Same CLICK event as the two-argument overload, but passes a time, which is reported as
     * elapsed when a payload exists and as showed_time when above zero.
     */
    public void logAdClick(final int time, final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("CLICK", time, target, targetAddition);
    }

    /**
     * Close is logged with the caller's time, so the counters can carry showed_time when time is
     * above zero.
     */
    public void logAdClose(final int time, final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("CLOSE", time, target, targetAddition);
    }


    public void logAdFinish(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("FINISH", target, targetAddition);
    }

    /**
     * Mid-roll variant: the boolean picks the LANDSCAPE_ prefix when true and PORTRAIT_ otherwise,
     * e.g. true gives LANDSCAPE_VIEW.
     */
    public void logAdView_Middle(final boolean isfullscrenn, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        String event = "PORTRAIT_VIEW";
        if (isfullscrenn) {
            event = "LANDSCAPE_VIEW";
        }
        logToAnalytics(event, target, targetAddition);
    }

    public void logAdClick_Middle(final boolean isfullscrenn, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        String event = "PORTRAIT_CLICK";
        if (isfullscrenn) {
            event = "LANDSCAPE_CLICK";
        }
        logToAnalytics(event, target, targetAddition);
    }

    public void logAdClose_Middle(final boolean isfullscrenn, final LinkEntity target,
            final List<LinkEntity> targetAddition) {

        String event = "PORTRAIT_CLOSE";
        if (isfullscrenn) {
            event = "LANDSCAPE_CLOSE";
        }
        // Passes -1 explicitly, the same value the time-less overload uses, so neither elapsed nor
        // showed_time is added.
        logToAnalytics(event, -1, target, targetAddition);
    }


    public void logAdFinish_Middle(final boolean isfullscrenn, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        String event = "PORTRAIT_FINISH";
        if (isfullscrenn) {
            event = "LANDSCAPE_FINISH";
        }
        logToAnalytics(event, target, targetAddition);
    }

    /**
     * Logs a caller-chosen event key as is; it is lowercased only when the SDK action is built.
     */
    public void logAd_Middle(final String eventKey, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics(eventKey, target, targetAddition);
    }

    public void logLinkLaunchResult(final String event, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics(event, target, targetAddition);
    }

    /**
     * Skips the analytics SDK entirely. It builds an AnalyticsLogEntity on the caller's thread and
     * sends one MiStat counter keyed by "app_" plus the tag id from the LogEMC link, with the
     * event and the target's position as params.
     */
    public void logAPPEventToPlatForm(final String event, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        AnalyticsLogEntity entity = new AnalyticsLogEntity(event, target, targetAddition);
        logToStatPlatform("app_" + entity.getTag_id(), event, entity.getPosition());
    }

    public void logPlayerAdInNewSession(final int time, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        // The only path that sets actionParam: "fullad" is added as the btn parameter to both the
        // ad log action and the position counters.
        logToAnalytics("CLICK", "fullad", time, target, targetAddition);
    }

    public void logAdVideoStart(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("VIDEO_START", target, targetAddition);
    }

    public void logAdVideoTimer(final int time, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        // For VIDEO_TIMER, time selects which LogHttp monitor URLs fire (those whose time param
        // parses to this value). It is reported as elapsed only if it appears in the LogEMC
        // video_timer list.
        logToAnalytics("VIDEO_TIMER", time, target, targetAddition);
    }

    public void logAdVideoSkip(final int time, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        // Skipping a video is reported as CLOSE, the same event logAdClose uses.
        logToAnalytics("CLOSE", time, target, targetAddition);
    }

    public void logAdVideoFinished(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("VIDEO_FINISH", target, targetAddition);
    }


    public void logAppDownloadStart(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_START_DOWNLOAD", target, targetAddition);
    }

    public void logAppDownloadCancel(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_DOWNLOAD_CANCEL", target, targetAddition);
        // Besides the usual analytics event, a cancel also sends a MiStat counter under its own
        // event name.
        logAPPEventToPlatForm("CANCEL_DOWNLOADING_MODEL", target, targetAddition);
    }

    public void logAppDownloadPause(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_DOWNLOAD_PAUSE", target, targetAddition);
    }

    public void logAppDownloadResume(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_DOWNLOAD_RESUME", target, targetAddition);
    }

    public void logAppDownloadSuccess(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_DOWNLOAD_SUCCESS", target, targetAddition);
    }

    public void logAppInstallStart(final LinkEntity target, final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_INSTALL_START", target, targetAddition);
    }

    public void logAppInstallSuccess(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_INSTALL_SUCCESS", target, targetAddition);
    }

    public void logAppFirstLaunchDeepLinkSuccess(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_FIRST_LAUNCH_DEEPLINK_SUCCESS", target, targetAddition);
    }

    public void logAppFirstLaunchDefaultSuccess(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_FIRST_LAUNCH_DEFAULT_SUCCESS", target, targetAddition);
    }

    public void logAppFirstLaunchDefaultFail(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_FIRST_LAUNCH_DEFAULT_FAIL", target, targetAddition);
    }

    public void logAppNotFirstLaunchDeepLinkSuccess(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_OTHER_LAUNCH_DEEPLINK_SUCCESS", target, targetAddition);
    }

    public void logAppNotFirstLaunchDefaultSuccess(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_OTHER_LAUNCH_DEFAULT_SUCCESS", target, targetAddition);
    }

    public void logAppNotFirstLaunchDefaultFail(final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics("APP_OTHER_LAUNCH_DEFAULT_FAIL", target, targetAddition);
    }


    /**
     * Counts a launch failure under launch_fail with the package and, when the link has one, its
     * position parameter. A null entity just leaves out position.
     */
    public void logAppLaunchFail(final String reportPackage, LinkEntity entity) {
        HashMap<String, String> params = new HashMap<>();
        if (entity != null) {
            String reportPos = entity.getParams("position");
            if (!TextUtils.isEmpty(reportPos)) {
                params.put("position", reportPos);
            }
        }
        params.put("package", reportPackage);
        TrackerUtils.trackMiDev("v2_ad", "launch_fail", 1, params);
    }

    /**
     * Time -1 means no elapsed time; the full overload adds elapsed only for time >= 0.
     */
    private void logToAnalytics(final String event, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics(event, null, -1, target, targetAddition);
    }

    private void logToAnalytics(final String event, final int time, final LinkEntity target,
            final List<LinkEntity> targetAddition) {
        logToAnalytics(event, null, time, target, targetAddition);
    }


    private void logToAnalytics(final String event,
            final String actionParam, final int time,
            final LinkEntity target, final List<LinkEntity> targetAddition) {
        // All SDK work runs on a network task. Any exception inside, such as a null target
        // reaching the host check below, is caught and printed, so a failed report never reaches
        // the caller.
        AsyncTaskUtils.exeNetWorkTask(new Runnable() {
            @Override
            public void run() {
                try {
                    AnalyticsLogEntity logEntity = new AnalyticsLogEntity(time, event, target,
                            targetAddition);
                    // The SDK action name is the lowercased event, e.g. VIDEO_TIMER becomes
                    // video_timer.
                    AdAction action = Actions.newAdAction(event.toLowerCase());
                    // Monitor URLs are attached whenever any LogHttp link matched, whether or not
                    // a payload exists.
                    if (logEntity.getUrls().size() > 0) {
                        action.addAdMonitor(logEntity.getUrls());
                    }
                    // The LogEMC payload decides the route. With a payload, the action gets the v,
                    // e, t and ex parameters and goes to the ad log tracker plus the position
                    // counters. Without one, the bare action goes to the ad event tracker and no
                    // position counters are sent.
                    if (!TextUtils.isEmpty(logEntity.getPayload())) {
                        action.addParam("v", "sdk_1.0").addParam("e", event)
                                .addParam("t", System.currentTimeMillis());
                        action.addParam("ex", logEntity.getPayload());
                        if (!TextUtils.isEmpty(actionParam)) {
                            action.addParam("btn", actionParam);
                        }
                        if (time >= 0) {
                            // For VIDEO_TIMER only listed checkpoints get elapsed: with a list [5,
                            // 15], time 15 adds elapsed=15 while time 10 adds nothing. Other
                            // events report any non-negative time.
                            if (event.toUpperCase().equals("VIDEO_TIMER")) {
                                if (logEntity.getLogTimeList().contains(time)) {
                                    action.addParam("elapsed", time);
                                }
                            } else {
                                action.addParam("elapsed", time);
                            }
                        }
                        TrackerUtils.trackAdLog(event.toLowerCase(), action);
                        logToStatPlatform(logEntity.getTag_id(), event, actionParam,time,
                                logEntity.getPosition());
                    } else {
                        TrackerUtils.trackAdEvent(event.toLowerCase(), action);
                    }
                    // For an auto-launching Linker link the installed-app counter uses
                    // launch_package_name, otherwise package_name; this runs on both routes above.
                    if ("Linker".equalsIgnoreCase(target.getHost()) &&
                            "1".equals(target.getParams("auto_launch"))) {
                        logEventToPlatForm(event, target.getParams("launch_package_name"));
                    } else {
                        logEventToPlatForm(event, target.getParams("package_name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Short form used by logAPPEventToPlatForm: one counter under the given key, with event and an
     * optional position.
     */
    private void logToStatPlatform(final String tag_id, final String event,
            final String position) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", event);
            if (!TextUtils.isEmpty(position)) {
                params.put("position", position);
            }
            TrackerUtils.trackMiDev("v2_ad", tag_id, 1, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same params twice, once under "pos_" plus the tag id and once under pos_total, so
     * per-tag and overall counts stay in step. showed_time needs time > 0, unlike elapsed, which
     * also accepts 0.
     */
    private void logToStatPlatform(final String tag_id, final String event,
            final String actionParam, final int time,
            final String position) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", event);
            if (!TextUtils.isEmpty(position)) {
                params.put("position", position);
            }
            if (!TextUtils.isEmpty(actionParam)) {
                params.put("btn", actionParam);
            }
            if (time > 0) {
                params.put("showed_time", String.valueOf(time));
            }
            TrackerUtils.trackMiDev("v2_ad", "pos_" + tag_id, 1, params);
            TrackerUtils.trackMiDev("v2_ad", "pos_total", 1, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the event under installed_app, keyed by the package name with everything up to its
     * first dot removed: com.example.app becomes example.app. The fallback not_package has no dot,
     * so indexOf returns -1, substring(0) keeps it whole, and it is sent unchanged.
     */
    private void logEventToPlatForm(final String event, final String packageName) {
        String target = "not_package";
        try {
            if (!TextUtils.isEmpty(packageName)) {
                target = packageName;
            }
            HashMap<String, String> params = new HashMap<>();
            target = target.substring(target.indexOf(".") + 1);
            params.put(target, event);
            TrackerUtils.trackMiDev("v2_ad", "installed_app", 1, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class, so each instance holds its outer AdStatisticsUtil. The constructor
     * parses the companion links once, and the getters expose the derived fields.
     */
    public class AnalyticsLogEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private int mTime;
        private String mEvent;
        private LinkEntity mTarget;
        private List<LinkEntity> mTargetAddition;

        private String payload = "";
        private String tag_id = "";
        private String position = "";
        /**
         * Starts as an empty immutable list, so contains checks still work when no LogEMC link is
         * present.
         */
        private List<Integer> logTimeList = Collections.emptyList();
        private List<String> urls = new ArrayList<>();

        public AnalyticsLogEntity(int time, String event, LinkEntity target,
                List<LinkEntity> targetAddition) {
            mTime = time;
            mEvent = event;
            mTarget = target;
            mTargetAddition = targetAddition;
            init();
        }

        /**
         * Leaves mTime at its default 0; the only shown caller, logAPPEventToPlatForm, reads just
         * tag_id and position.
         */
        public AnalyticsLogEntity(String event, LinkEntity target,
                List<LinkEntity> targetAddition) {
            mEvent = event;
            mTarget = target;
            mTargetAddition = targetAddition;
            init();
        }

        private void init() {
            // Nothing is collected unless there is an event name and at least one companion link;
            // position is still taken from the target below.
            if (!TextUtils.isEmpty(mEvent) && mTargetAddition != null
                    && mTargetAddition.size() > 0) {
                for (LinkEntity entity : mTargetAddition) {
                    if ("LogHttp".equals(entity.getHost())) {
                        // A LogHttp link whose event differs from ours (ignoring case) still adds
                        // its URL when our event name contains that event, matched
                        // case-sensitively. For example, LANDSCAPE_VIEW picks up a link with event
                        // VIEW but not one with event view.
                        if (!mEvent.equalsIgnoreCase(entity.getParams("event"))) {
                            if (entity.getParams("event") != null
                                    && mEvent.contains(entity.getParams("event"))) {
                                urls.add(entity.getParams("url"));
                            }
                            continue;
                        }
                        // On an exact match, VIDEO_TIMER adds the URL only when the link's time
                        // parses to mTime (unparseable becomes -1), e.g. time "10" with mTime 10;
                        // other events always add it.
                        if (mEvent.equalsIgnoreCase("VIDEO_TIMER")) {
                            if (mTime == FormatUtils.parseInt(entity.getParams("time"), -1)) {
                                urls.add(entity.getParams("url"));
                            }
                        } else {
                            urls.add(entity.getParams("url"));
                        }
                    } else if ("LogEMC".equals(entity.getHost())) {
                        String times = entity.getParams("video_timer");
                        logTimeList = MiStringUtils.stringToIntegerList(times);
                        payload = entity.getParams("payload");
                        tag_id = entity.getParams("tag_id");
                    }
                }
            }
            if (mTarget != null) {
                position = mTarget.getParams("position");
            }

        }

        public int getmTime() {
            return mTime;
        }

        public String getmEvent() {
            return mEvent;
        }

        public String getPayload() {
            return payload;
        }

        public String getPosition() {
            return position;
        }

        public String getTag_id() {
            return tag_id;
        }

        public List<Integer> getLogTimeList() {
            return logTimeList;
        }

        public List<String> getUrls() {
            return urls;
        }
    }
}
