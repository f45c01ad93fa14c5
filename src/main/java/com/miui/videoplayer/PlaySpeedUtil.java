/*
 * Times each stage of starting video playback and reports the timings once per session. The static
 * startStep, endStep and skipStep calls record wall-clock start and end times for nine numbered
 * steps into one shared PlaySpeedInfo held in sInfo. That record is created by STEP_1, or by any
 * start when none exists. The first of STEP_1, STEP_2 or STEP_4 to start also starts the total
 * timer. Calling end, or ending the last step, closes the totals, sends per-step durations and
 * metadata to PlayReport, and clears sInfo. Debug logging is on only when the global setting
 * PRINT_LOG equals 1.
 */
package com.miui.videoplayer;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.videoplayer.statistics.PlayReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaySpeedUtil {
    private static final String TAG = PlaySpeedUtil.class.getSimpleName();

    public static final String END_STEP = "end_step";
    public static final String IS_COMPLETE = "isComplete";
    public static final String IS_VALID = "is_valid";
    public static final String MEDIA_ID = "media_id";
    public static final String PLUGIN_NAME = "plugin";
    public static final String PLUGIN_VERSION = "plugin_ver";
    public static final String START_STEP = "start_step";
    public static final String START_TIME = "startTime";
    public static final String STEPS = "steps";
    public static final String TOTAL_STEP = "total_step";
    public static final String TOTAL_TIME = "total_time";

    private static boolean isPrintLog = false;

    private static void log(String msg) {
        if (isPrintLog) {
            LogUtils.d(TAG, msg);
        }
    }

    static {
        // Settings.Global.getInt without a default throws when the setting is absent; catching
        // Throwable means any failure here leaves logging off instead of breaking class loading.
        try {
            ContentResolver cr = FrameworkApplication.getAppContext().getContentResolver();
            int flag = Settings.Global.getInt(cr, "PRINT_LOG");
            isPrintLog = flag == 1;
            log("print log " + isPrintLog);
        } catch (Throwable e) {
            isPrintLog = false;
        }
    }

    /**
     * STEP_1:播放详情页唤起动作，如点卡片、从后台激活Activity或者新的intent
     */
    public static final int STEP_1 = 0;
    /**
     * STEP_2:请求搜索或detail接口，获取播放地址
     */
    public static final int STEP_2 = 1;
    /**
     * STEP_3:detail页面渲染完成(fragment)
     */
    public static final int STEP_3 = 2;
    /**
     * STEP_4:在点播放，拿到播放地址
     */
    public static final int STEP_4 = 3;
    /**
     * STEP_5:prepare插件（有插件情况下）
     */
    public static final int STEP_5 = 4;
    /**
     * STEP_6:展示View动画完成
     */
    public static final int STEP_6 = 5;
    /**
     * STEP_7:准备小米广告
     */
    public static final int STEP_7 = 6;
    /**
     * STEP_8:开始播放小米广告
     */
    public static final int STEP_8 = 7;

    /**
     * STEP_9:素材prepare完成
     */

    public static final int STEP_9 = 8;

    /**
     * START_DEFAULT and LAST_STEP bound the step indices 0..8, so each session holds nine TimeInfo
     * slots; END_DEFAULT marks that no step has started yet.
     */
    private static final int START_DEFAULT = 0;
    private static final int END_DEFAULT = -1;
    private static final int LAST_STEP = STEP_9;
    /**
     * A report is flagged valid when the total time minus the sum of step durations lies in [0,
     * 500) ms.
     */
    private static final long MAX_OFFSET = 500;//误差最小设置为500ms

    /**
     * The one in-progress session shared by all static methods; it is null before the first start
     * and after end.
     */
    private static PlaySpeedInfo sInfo;

    private static final String STEP_1_START_ACTIVITY = "start_activity ";
    private static final String STEP_2_GET_DETAIL = "get_detail";
    private static final String STEP_3_RENDER_DETAIL = "render_detail";
    private static final String STEP_4_GET_PLAY_url = "play";
    private static final String STEP_5_PREPARE_PLUGIN = "prepare_plugin";
    private static final String STEP_6_CREATE_VIDEO_VIEW = "create_videoView";
    private static final String STEP_7_PREPARE_XM_ADS = "prepare_xiaomi_ads";
    private static final String STEP_8_PLAY_XM_ADS = "play_xiaomi_ads";
    private static final String STEP_9_PREPARE_SOURCE = "prepare_source";

    private static final SparseArray<String> sStepName = new SparseArray<>();

    /**
     * Only these steps may open a session's total timer, and filterInfo drops any session in which
     * none of them started.
     */
    private static final Set<Integer> sStartSteps = new HashSet<>();

    static {
        sStepName.put(STEP_1, STEP_1_START_ACTIVITY);
        sStepName.put(STEP_2, STEP_2_GET_DETAIL);
        sStepName.put(STEP_3, STEP_3_RENDER_DETAIL);
        sStepName.put(STEP_4, STEP_4_GET_PLAY_url);
        sStepName.put(STEP_5, STEP_5_PREPARE_PLUGIN);
        sStepName.put(STEP_6, STEP_6_CREATE_VIDEO_VIEW);
        sStepName.put(STEP_7, STEP_7_PREPARE_XM_ADS);
        sStepName.put(STEP_8, STEP_8_PLAY_XM_ADS);
        sStepName.put(STEP_9, STEP_9_PREPARE_SOURCE);

        sStartSteps.add(STEP_1);//发起播放
        sStartSteps.add(STEP_4);//最后播放
        sStartSteps.add(STEP_2);

    }


    private static final Set<String> sAdInPlugin = new HashSet<>();

    static {
        sAdInPlugin.add("iqiyi");
    }

    /**
     * Returns false when no session exists or its plugin ID is not in sAdInPlugin.
     */
    public static boolean isPluginAds() {
        if (sInfo == null) {
            return false;
        }
        return sAdInPlugin.contains(sInfo.mPluginID);
    }


    /**
     * The end time defaults to -1, so an unfinished step has a negative duration: a step started
     * at 1000 reports -1001, and one never started reports -1.
     */
    private static class TimeInfo {
        private long mStartTime = 0;
        private long mEndTime = -1;

        private long getTime() {
            return mEndTime - mStartTime;
        }
    }

    static class PlaySpeedInfo {
        private final String TAG = "*******";
        private List<TimeInfo> mSteps = new ArrayList<>();
        private TimeInfo mTotalTime = new TimeInfo();
        private String mPluginName;
        private String mPluginVersion;
        private String mPluginID;
        private int mCurrentStep = END_DEFAULT;
        private int mStartStep = END_DEFAULT;
        private String mMediaId;

        private PlaySpeedInfo() {
            // Pre-filling one slot per index lets mSteps.get(step) work for every STEP_* value;
            // other values throw IndexOutOfBoundsException.
            for (int i = START_DEFAULT; i <= LAST_STEP; i++) {
                mSteps.add(new TimeInfo());
            }
        }

        private void startStep(int step) {
            mCurrentStep = step;
            // Only the first start step in a session resets the total timer. With STEP_1 then
            // STEP_4, only STEP_1 sets mStartStep, and STEP_4 just moves mCurrentStep.
            if (mStartStep == END_DEFAULT && sStartSteps.contains(step)) {
                mStartStep = step;
                mTotalTime = new TimeInfo();
                mTotalTime.mStartTime = System.currentTimeMillis();
            }
            mSteps.get(step).mStartTime = System.currentTimeMillis();
        }

        private long endStep(int step) {
            mSteps.get(step).mEndTime = System.currentTimeMillis();
            return mSteps.get(step).getTime();
        }

        private void setPlugin(String name, String version, String id) {
            mPluginName = name;
            mPluginVersion = version;
            mPluginID = id;
        }

        /**
         * On failure, the step that was running is closed at the same instant as the total if it
         * has no end after its start, so its duration is not negative. On success, unfinished
         * steps keep negative durations.
         */
        private void endAll(boolean success) {
            long currentTime = System.currentTimeMillis();
            mTotalTime.mEndTime = currentTime;
            TimeInfo current = mSteps.get(mCurrentStep);
            if (!success && current.mEndTime < current.mStartTime) {
                current.mEndTime = currentTime;
            }
        }

        long getTotalTime() {
            return mTotalTime.getTime();
        }
    }

    /**
     * @param step Use STEP_*
     */
    public static void startStep(int step) {
        // STEP_1 always discards any earlier unreported session, so an interrupted attempt is
        // never reported.
        if (sInfo == null || step == STEP_1) {
            sInfo = new PlaySpeedInfo();
        }
        sInfo.startStep(step);

        log("Start step " + (step + 1) + " " + sStepName.get(step) + ": " + System.currentTimeMillis());
    }

    /**
     * Use STEP_*
     */
    public static void endStep(int step) {
        if (sInfo != null) {
            // Only the most recently started step can be ended; any other end is just logged and
            // leaves its slot open.
            if (step == sInfo.mCurrentStep) {
                long time = sInfo.endStep(step);
                log("End step " + (step + 1) + " " + sStepName.get(step) + ": " + time);
                // Ending the final step reports and clears the session as a success.
                if(step == LAST_STEP) {
                    end(true);
                }
            } else {
                log("step == " + sInfo.mCurrentStep + "___" + step);
            }
        }
    }

    /**
     * Use STEP_*
     */
    public static void skipStep(int step) {
        if (sInfo != null) {
            // Gives the step a near-zero duration. If it is a start step, it can also open the
            // total timer.
            startStep(step);
            endStep(step);
        }
    }

    public static void play(String mediaId) {
        // Requires an active session; throws NullPointerException when sInfo is null.
        sInfo.mMediaId = mediaId;
    }

    public static void SetPluginInfo(String pluginName, String pluginVersion, String pluginID) {
        // Same precondition as play: call only between startStep and end.
        sInfo.setPlugin(pluginName, pluginVersion, pluginID);
    }

    private static void reportData(boolean success) {
        if (filterInfo()) {
            log("filter the data .");
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put(START_TIME, String.valueOf(sInfo.mTotalTime.mStartTime));
        data.put(PLUGIN_NAME, sInfo.mPluginName);
        data.put(PLUGIN_VERSION, sInfo.mPluginVersion);
        long totaltime = 0;
        Map<String, String> stepData = new HashMap<>();
        // Sums every slot, including the negative values of unfinished or skipped-over steps, so
        // missing steps push the offset up.
        for (int i = 0; i < sInfo.mSteps.size(); i++) {
            stepData.put(sStepName.get(i), String.valueOf(sInfo.mSteps.get(i).getTime()));
            totaltime += sInfo.mSteps.get(i).getTime();
        }
        data.put(STEPS, new Gson().toJson(stepData));
        data.put(END_STEP, String.valueOf(sInfo.mCurrentStep));
        data.put(IS_COMPLETE, String.valueOf(success));
        data.put(TOTAL_TIME, String.valueOf(sInfo.getTotalTime()));
        // Always 9, because each index maps to a distinct name.
        data.put(TOTAL_STEP, String.valueOf(stepData.size()));
        data.put(START_STEP, String.valueOf(sInfo.mStartStep));
        // For example, a total of 2300 ms and a step sum of 2000 ms give an offset of 300, which
        // is valid. A step sum above the total gives a negative offset, which is invalid.
        long offset = sInfo.getTotalTime() - totaltime;
        data.put(IS_VALID, String.valueOf(offset >= 0 && offset < MAX_OFFSET));
        data.put(MEDIA_ID, sInfo.mMediaId);
        PlayReport.reportPlaySpeed("play_speed_info", PlayReport.getPlayId(), data);
        log(data.toString());
        log("totaltime : " + totaltime);
        log("offset : " + offset);
    }

    private static boolean filterInfo() {
        // mStartStep stays -1 unless a start step ran, so a session begun at, say, STEP_3 is never
        // reported.
        return sInfo == null || !sStartSteps.contains(sInfo.mStartStep);
    }

    /**
     * @param success 是否播放成功
     */
    public static void end(boolean success) {
        if (sInfo != null) {
            sInfo.endAll(success);
            try {
                reportData(success);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // sInfo is cleared even when reporting throws, so the next startStep always begins a
            // fresh record.
            sInfo = null;
        }
    }

}
