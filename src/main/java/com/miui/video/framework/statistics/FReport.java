/*
 * Builds and sends presentation-layer statistics events. Each static report method creates a small
 * BaseStatistics subclass whose getEntity assembles a StatisticsEntity from its fields, then calls
 * the inherited reportView, reportClick or reportEvent. Page-duration tracking keeps open pages in
 * a static map between a start call and an end call. Multi-step funnel flows (BaseLossStatistics
 * subclasses) are started with setStartStep, fed with addSteps and finished with endAndReport,
 * which sends one event and resets the object. The 4G dialog flow can be written to a file with
 * savePendingStatisticsData and replayed later with sendPendingStatisticsData.
 */
package com.miui.video.framework.statistics;

import android.text.TextUtils;

import com.miui.video.common.net.HttpException;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.GlobalValueUtil;
import com.miui.video.framework.utils.TxtUtils;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 表现层统计
 */
public class FReport {
    /**
     * Parameter keys shared by the splash and floating-button events further down.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TYPE = "type";

    /**
     * Wraps the whole entity in an SView and sends it through reportView; no event key is set on
     * this path.
     */
    public static void reportView(BaseEntity baseEntity) {
        new SView(baseEntity).reportView();
    }

    /**
     * The target and its addition list go unchanged into an SClick entity and are sent through
     * reportClick.
     */
    public static void reportClick(String target, List<String> targetAddition) {
        new SClick(target, targetAddition).reportClick();
    }

    /**
     * Turns the end of one Retrofit call into a net_end event. The flag is the request URL's path
     * segments joined with leading slashes, e.g. segments [api, v2, detail] give "/api/v2/detail".
     * A null call sends nothing, and any exception while reading the call or building the event is
     * swallowed, so statistics failures never reach the network caller.
     */
    public static void reportNetEnd(Call retrofitCall, Response r, HttpException cause, long request_start) {
        if (retrofitCall != null) {
            try {
                StringBuilder flag = new StringBuilder();
                List<String> flags = retrofitCall.request().url().pathSegments();
                for (String s : flags) {
                    flag.append("/").append(s);
                }
                // result_type is 1 when a response exists and is successful, 2 when the cause is a
                // timeout, and 0 for every other case, including a null response with a null
                // cause.
                int result_type;
                if (r != null && r.isSuccessful()) {
                    result_type = 1;
                } else if (cause != null && HttpException.ERROR_TIMEOUT == cause.getErrorType()) {
                    result_type = 2;
                } else {
                    // 未知的错误，需要根据服务端响应code来区分
                    result_type = 0;
                }
                // 收集异常信息
                int error_code;
                // error_code is 1 on success; on failure it repeats the cause's error type, or
                // HttpException.ERROR_UNKNOWN when no cause was passed. A timeout therefore gives
                // result_type 2 with error_code ERROR_TIMEOUT.
                if (result_type == 1) {
                    error_code = 1;
                } else if (cause == null) {
                    error_code = HttpException.ERROR_UNKNOWN;
                } else {
                    error_code = cause.getErrorType();
                }
                // Without a cause (or without a throwable for the message) the field is an empty
                // string; otherwise TxtUtils.isEmpty is given "" as its fallback.
                String error_ip = cause == null ? "" : TxtUtils.isEmpty(cause.getErrorIp(), "");
                String error_msg = cause == null || cause.getThrowable() == null ? "" : TxtUtils.isEmpty(cause.getThrowable().getMessage(), "");
                // The response code is -1 when no response arrived, and the retry count is always
                // passed as 0 from here.
                new SNetEnd(flag.toString(), r == null ? -1 : r.code(), result_type,
                        error_code, error_ip, error_msg, request_start, 0).reportEvent();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Concatenates the hashed device id from DeviceUtils.getImeiMd5 with the current millisecond
     * time, so calls in different milliseconds on one device give different ids.
     */
    public static String generateDetailId() {
        return DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(FrameworkConfig.getInstance().getAppContext()))
                + System.currentTimeMillis();
    }

    /**
     * Carries a whole BaseEntity as its payload and is sent through reportView rather than
     * reportEvent.
     */
    public static class SView extends BaseStatistics {
        private final BaseEntity entity;

        protected SView(BaseEntity entity) {
            this.entity = entity;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEntity(entity);
        }
    }

    /**
     * Click payload of a target plus its additions, with no event key.
     */
    public static class SClick extends BaseStatistics {
        private final String target;
        private final List<String> addition;

        public SClick(String target, List<String> addition) {
            this.target = target;
            this.addition = addition;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setTarget(target).setTargetAddition(addition);
        }
    }

    /**
     * Holds one network outcome; getEntity emits all eight values under the net_end event key,
     * turning each number into a string with + "".
     */
    public static class SNetEnd extends BaseStatistics {
        private static final String FLAG = "flag";
        private static final String RESPONSE_CODE = "response_code";
        private static final String RESULT_TYPE = "result_type";
        private static final String RETRY_COUNT = "retry_count";
        private static final String REQUEST_START_TIME = "request_start_time";
        private static final String ERROR_CODE = "error_code";
        private static final String ERROR_IP = "error_ip";
        private static final String ERROR_MSG = "error_msg";
        @IStatistics(key = {
                FLAG,
                RESPONSE_CODE,
                RESULT_TYPE,
                REQUEST_START_TIME,
                RETRY_COUNT,
        })
        private static final String NET_END = "net_end";

        private final String mFlag;
        private final int mResponse_code, mResult_type, mError_code;
        private final String mError_ip, mError_msg;
        private final long mRequest_start_time;
        private final int mRetry_count;

        protected SNetEnd(String flag, int response_code, int result_type, int error_code, String ip, String msg,
                          long requestBeginTime, int retryCount) {
            mFlag = flag;
            mResponse_code = response_code;
            mResult_type = result_type;
            mError_code = error_code;
            mError_ip = ip;
            mError_msg = msg;
            mRequest_start_time = requestBeginTime;
            mRetry_count = retryCount;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(NET_END)
                    .append(FLAG, mFlag)
                    .append(RESPONSE_CODE, mResponse_code + "")
                    .append(RESULT_TYPE, mResult_type + "")
                    .append(ERROR_CODE, mError_code + "")
                    .append(ERROR_IP, mError_ip)
                    .append(ERROR_MSG, mError_msg)
                    .append(REQUEST_START_TIME, mRequest_start_time + "")
                    .append(RETRY_COUNT, mRetry_count + "")
                    ;
        }
    }

    /**
     * startType is expected to be one of the SOnlineStart.START_TYPE_* values.
     */
    public static void reportOnlineStart(String startType, String from) {
        new SOnlineStart(startType, from).reportEvent();
    }

    public static class SOnlineStart extends BaseStatistics {

        @IStatistics(key = {
                SOnlineStart.PARAMS_KEY_START_TYPE,
                SOnlineStart.PARAMS_KEY_FROM,
                SOnlineStart.PARAMS_KEY_IS_FIRST,
        })
        private static final String EVENT_KEY_NAME = "online_start";

        public static final String START_TYPE_START_PROCESS = "1"; // 从进程启动
        public static final String START_TYPE_BACK_FRONT = "2"; // 从后台切前台
        public static final String START_TYPE_CTA = "3"; //从CTA通过启动

        private static final String PARAMS_KEY_START_TYPE = "start_type";
        private static final String PARAMS_KEY_FROM = "from";
        private static final String PARAMS_KEY_IS_FIRST = "is_first";

        private final String startType;
        private final String from;

        public SOnlineStart(String startType, String from) {
            this.startType = startType;
            this.from = from;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // is_first is true when no launch time is stored (0 or negative) or when the stored
            // launch time and now give different strings under FormatUtils.DATE_41. The stored
            // launch time is only read here, never updated.
            long currentTime = System.currentTimeMillis();
            long lastLaunchTime = FrameworkPreference.getInstance().getLaunchTime();
            boolean isFirst;
            if (0 >= lastLaunchTime) {
                isFirst = true;
            } else {
                String lastLaunchDay = FormatUtils.formatDate(FormatUtils.DATE_41, lastLaunchTime);
                String today = FormatUtils.formatDate(FormatUtils.DATE_41, currentTime);
                isFirst = !today.equals(lastLaunchDay);
            }
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_NAME)
                    .append(PARAMS_KEY_START_TYPE, startType)
                    .append(PARAMS_KEY_FROM, from)
                    .append(PARAMS_KEY_IS_FIRST, isFirst + "");
        }
    }

    /**
     * exitType is expected to be one of the SOnlineExit.EXIT_TYPE_* values.
     */
    public static void reportOnlineExit(String exitType) {
        new SOnlineExit(exitType).reportEvent();
    }

    public static class SOnlineExit extends BaseStatistics {

        @IStatistics(key = {
                SOnlineExit.PARAMS_KEY_EXIT_TYPE,
                SOnlineExit.PARAMS_KEY_USE_TIME,
        })
        private static final String EVENT_KEY_NAME = "online_exit";

        public static final String EXIT_TYPE_EXIT_APP = "1"; // 彻底退出应用
        public static final String EXIT_TYPE_TO_BACKGROUND = "2"; // 切换到后台

        private static final String PARAMS_KEY_EXIT_TYPE = "exit_type";
        private static final String PARAMS_KEY_USE_TIME = "use_time";

        private final String exitType;

        public SOnlineExit(String exitType) {
            this.exitType = exitType;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // use_time is the plain difference in milliseconds between now and the stored launch
            // time, e.g. stored 1000 and now 61000 give 60000; the stored value is not checked
            // first.
            long currentTime = System.currentTimeMillis();
            long lastLaunchTime = FrameworkPreference.getInstance().getLaunchTime();
            long useTime = currentTime - lastLaunchTime;
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_NAME)
                    .append(PARAMS_KEY_EXIT_TYPE, exitType)
                    .append(PARAMS_KEY_USE_TIME, useTime + "");
        }
    }

    /**
     * A throwaway PageExposureDuration is created only to reach the shared static map; see
     * recordPageStart for what a repeated start does.
     */
    public static void reportPageDurationStart(String pageName, long beginTime) {
        new PageExposureDuration(pageName).recordPageStart(beginTime);
    }

    /**
     * Reports and closes the page if a start was recorded for it; otherwise only logs.
     */
    public static void reportPageDurationEnd(String pageName, long endTime) {
        new PageExposureDuration(pageName).recordPageEnd(endTime);
    }

    /**
     * All pages share one end time. getAllPageNames returns a copy of the keys, which the loop
     * needs because each reportPageDurationEnd removes its page from the map while iterating.
     */
    public static void reportAllPageDurationEnd() {
        //上报内存中所有尚未上报的页面时长
        List<String> keys = PageExposureDuration.getAllPageNames();
        if (keys.size() > 0) {
            long endTime = System.currentTimeMillis();
            for (String pageName : keys) {
                reportPageDurationEnd(pageName, endTime);
            }
        }
    }

    /**
     * Measures how long a named page stayed open. Start and end arrive on different instances, so
     * the start time lives in the static map and only the end instance computes and reports the
     * duration.
     */
    public static class PageExposureDuration extends BaseStatistics {

        private static final String EVENT_KEY_EXPOSURE_DURATION = "page_use_time";
        private static final String KEY_NAME = "name";
        private static final String KEY_DURATION = "use_time";

        /**
         * Open pages keyed by name and shared by every instance; an entry lives from
         * recordPageStart until recordPageEnd removes it.
         */
        private static HashMap<String, PageDuration> sMapDuration = new HashMap<>();

        private String mName;
        /**
         * Duration in milliseconds, set only by recordPageEnd; it stays 0 before that, and
         * checkDataLegal rejects 0.
         */
        private long mPageDurationTs;


        public PageExposureDuration(String pageName) {
            mName = pageName;
        }

        static class PageDuration {

            PageDuration(String name, long startTs) {
                this.name = name;
                this.startTs = startTs;
            }

            String name;
            long startTs;
            long endTs;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_EXPOSURE_DURATION)
                    .append(KEY_NAME, mName)
                    .append(KEY_DURATION, mPageDurationTs + "");
        }

        /**
         * Only the first start is kept: a second start for a page that is still open leaves the
         * older startTs, so the reported time counts from the first start.
         */
        void recordPageStart(long startTs) {
            if (sMapDuration.get(mName) == null) {
                sMapDuration.put(mName, new PageDuration(mName, startTs));
            }
        }

        /**
         * Reports endTs minus startTs and removes the page, e.g. start 5000 and end 8000 give
         * use_time 3000. An unknown page, or one whose startTs is 0 or less, only logs, and such
         * an entry stays in the map.
         */
        void recordPageEnd(long endTs) {
            PageDuration item = sMapDuration.get(mName);
            if (item != null && item.startTs > 0) {
                item.endTs = endTs;
                mPageDurationTs = item.endTs - item.startTs;
                // Removed before reporting, so a later end call for the same page finds nothing
                // and cannot report it twice.
                sMapDuration.remove(item.name);
                reportEvent();
            } else {
                LogUtils.d(PageExposureDuration.class.getSimpleName(), "illegal startTs!!");
            }
        }

        static List<String> getAllPageNames() {
            return new ArrayList<>(sMapDuration.keySet());
        }

        @Override
        public boolean reportEvent() {
            // Drops events with an empty name or a duration of 0 or less, e.g. when end equals
            // start; the caller gets false and nothing is sent.
            if (!checkDataLegal()) {
                return false;
            }

            return super.reportEvent();
        }

        boolean checkDataLegal() {
            if (TextUtils.isEmpty(mName) || mPageDurationTs <= 0) {
                return false;
            }

            return true;
        }

        public static final String KEY_VIDEO_PLUS_DOC = "video_plus_doc";
        public static final String KEY_VIDEO_PLUS_TIME = "video_plus_time";
        public static final String KEY_VIDEO_PLUS_TOTAL = "video_plus";
        public static final String KEY_TINY_VIDEO_COMMENT_LIST = "xvideo_comment";
        public static final String KEY_TINY_VIDEO_AUTHOR_PAGE = "xvideo_author";

        public static final String PREFIX_FEED_TAB_MAIN = "feed_tab_main_";
        public static final String PREFIX_FEED_TAB_DEFAULT = "feed_tab_default_";
        public static final String PREFIX_FEED_TAB_HOT = "feed_tab_hot_";

        public static final String PREFIX_MEDIA_FILTER = "select_";
    }

    /**
     * Writes the in-memory 4G dialog flow stored under "short_4g" to the file when it exists and
     * is not yet reported; otherwise the file is cleared, so a later sendPendingStatisticsData
     * finds nothing stale.
     */
    public static void savePendingStatisticsData(String fileName) {
        FourGDialogLossStatistics s = (FourGDialogLossStatistics) GlobalValueUtil.getValue("short_4g");
        if (s != null && !s.isAlreadyReported()) {
            FileUtils.serializeToFile(fileName, s);
        } else {
            FileUtils.cleanFile(fileName);
        }
    }

    /**
     * Reads back a flow written by savePendingStatisticsData, reports it with REASON_HOME and then
     * clears the file. Nothing is sent when it was already reported or when the flow now in memory
     * has the same detail id; in those cases the file is also left as it is.
     */
    public static void sendPendingStatisticsData(String fileName) {
        FourGDialogLossStatistics s = (FourGDialogLossStatistics) FileUtils.deSerializeFromFile(fileName);
        if (s != null && !s.isAlreadyReported()) {
            FourGDialogLossStatistics curS = (FourGDialogLossStatistics) GlobalValueUtil.getValue("short_4g");
            if (curS == null || !TextUtils.equals(s.getDetailId(), curS.getDetailId())) {
                s.endAndReport(ILossStatisticsC.REASON_HOME);
                FileUtils.cleanFile(fileName);
            }
        }
    }

    /**
     * type is expected from the TYPE codes and is sent as a string.
     */
    public static void reportSplashExposure(int type) {
        new SplashExposureStatistics(type).reportEvent();
    }

    /**
     * type comes from TYPE and position from POSITION; both are sent as strings.
     */
    public static void reportSplashDisappear(int type, int position) {
        new SplashDisappearStatistics(type, position).reportEvent();
    }

    // 开屏曝光统计
    public static class SplashExposureStatistics extends BaseStatistics {
        private static final String EVENT_SPLASH_EXPOSURE = "open_show";
        private int type;

        public SplashExposureStatistics(int type) {
            this.type = type;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_SPLASH_EXPOSURE)
                    .append(KEY_TYPE, String.valueOf(type));
        }
    }

    // 开屏消失位置统计
    public static class SplashDisappearStatistics extends BaseStatistics {
        private static final String EVENT_SPLASH_DISAPPEAR = "open_disappear";
        private int position;
        private int type;

        public SplashDisappearStatistics(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_SPLASH_DISAPPEAR)
                    .append(KEY_POSITION, String.valueOf(position))
                    .append(KEY_TYPE, String.valueOf(type));
        }
    }

    /**
     * Position codes passed to reportSplashDisappear.
     */
    public static class POSITION {
        public static final int CLICK_BUTTON = 1;
        public static final int CLICK_ADVERTISE = 2;
        public static final int WAIT_DISAPPEAR = 3;
        public static final int DEFAULT = 4;
    }

    /**
     * Type codes passed to the splash report methods.
     */
    public static class TYPE {
        public static final int SYSTEM = 1;
        public static final int VIDEO = 2;
        public static final int FLOATING = 3;
    }

    public static void reportFloatingEvent(String event, String id) {
        new FloatingButtonStatistics(event, id).reportEvent();
    }

    /**
     * The event key itself comes from the caller, normally one of the EVENT constants, and the
     * button id is the only parameter.
     */
    public static class FloatingButtonStatistics extends BaseStatistics {
        private String event;
        private String id;

        public static class EVENT {
            public static final String EVENT_FLOATING_EXPOSURE = "Floatingbutton_show"; //悬浮按钮曝光
            public static final String EVENT_FLOATING_CLICK = "Floatingbutton_click";//悬浮按钮点击
        }

        public FloatingButtonStatistics(String event, String id) {
            this.event = event;
            this.id = id;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(event)
                    .append(KEY_ID, id);
        }
    }

    /**
     * Field names, event names, end reasons and step numbers for the loss-statistics flows. Step
     * numbers are indexes into each flow's own mStepName table, so values repeat across flows: 0
     * is activity_start for NetApiLossStatistics, panel_show for FourGDialogLossStatistics and
     * download_start for PluginLossStatistics.
     */
    public static class ILossStatisticsC {
        //---------------------------通用------------------------------------//
        //step通用字段
        static final String START_STEP = "start_step";
        static final String END_STEP = "end_step";
        static final String TOTAL_STEP = "total_step";
        //timetaken通用字段
        static final String TOTAL_TIME = "total_time";
        //close reason 通用字段
        static final String END_TYPE = "end_type";
        //流程event id通用字段
        static final String STEPS = "steps";
        //type 通用字段
        public static final String TYPE = "type";

        static final String WEEKLY_SAVE = "is_weekly_save";
        static final String DATA_SIZE = "data_size";
        static final String PLUGIN = "plugin";
        static final String PLUGIN_VER = "plugin_ver";

        //事件名
        static final String EVT_NET_REQUEST = "detail_api_info";
        static final String EVT_DIALOG_REMIND = "4g_remind_info";
        static final String EVT_PLUGIN_PROCESS = "plugin_install_info";

        static final String ACTIVITY_START = "activity_start", BUTTON_CLICK = "button_click"; //界面打开，按钮点击
        static final String ENTITY_START = "entity_start", ENTITY_END = "entity_end"; //详情接口请求
        static final String PANEL_SHOW = "panel_show"; //4g弹框显示
        static final String PLAY_BUTTON_SHOW = "play_button_show", PLAY_BUTTON_CLICK = "play_button_click"; //播放流程
        static final String DOWNLOAD_START = "download_start", DOWNLOAD_END = "download_end"; //插件下载
        static final String INSTALL_START = "install_start", INSTALL_END = "install_end"; //插件安装
        static final String LOAD_START = "load_start", LOAD_END = "load_end"; //插件加载
        static final String PLAY_START = "play_start", PLAY_END = "play_end"; //视频播放
        static final String AUTO_PLAY = "auto_play"; //4g自动播放
        public static final String AUTO_PLAY_COUNTDOWN = "auto_play_countdown";

        public static final String ERROR_STEP = "error_step";

        /**
         * Values for the type field sent by every loss-statistics flow and by
         * SReportDetailActivityStart.
         */
        public static final int TYPE_LONG = 0;
        public static final int TYPE_SHORT = 3;
        public static final int TYPE_TV = 4;

        /**
         * End reasons passed to endAndReport and sent as end_type.
         */
        public static final String REASON_NORMAL = "normal"; //正常关闭
        public static final String REASON_BACK = "back"; //退出页面，按了返回键
        public static final String REASON_HOME = "home"; //按home键退出
        public static final String REASON_4G_FAIL = "fail_4g"; //4g弹窗取消，没有正常播放
        public static final String REASON_ENTITY_FAIL = "fail_entity"; //横屏API失败，没有后续步骤
        public static final String REASON_PLUGIN_LOADFAIL = "fail_plugin_load"; //播放插件加载失败
        public static final String REASON_PLAY_FAIL = "fail_play"; //视频播放失败

        /**
         * Each step constant must equal the index of its name in the table of the flow that uses
         * it; changing one without changing that table makes concatSteps print the wrong step
         * name.
         */
        public static final int STEP_ACTIVITY_START = 0;
        public static final int STEP_BUTTON_CLICK = 1;
        public static final int STEP_PANEL_SHOW = 0;
        public static final int STEP_AUTO_PLAY = 2;
        public static final int STEP_AUTO_PLAY_COUNTDOWN = 3;

        public static final int STEP_ENTITY_START = 1;
        public static final int STEP_ENTITY_END = 2;
        public static final int STEP_PLAY_BUTTON_SHOW = 4;
        public static final int STEP_PLAY_BUTTON_CLICK = 5;

        public static final int STEP_DOWNLOAD_START = 0;
        public static final int STEP_DOWNLOAD_END = 1;
        public static final int STEP_INSTALL_START = 2;
        public static final int STEP_INSTALL_END = 3;

        public static final int STEP_LOAD_START = 6;
        public static final int STEP_LOAD_END = 7;
        public static final int STEP_PLAY_START = 3;
        public static final int STEP_PLAY_END = 4;

        public static final String DETAIL_ID = "detail_id";

        public static final String DETAIL_ID_OFFLINE = "offline";
        public static final String DETAIL_ID_SMALLVIDEO = "smallvideo";
        public static final String DETAIL_ID_LOOP = "loop";

        public static final String PENDING_FILE_NAME = "pending_statistics_data";

        private ILossStatisticsC() {
        }
    }

    /**
     * One-shot event recording that a detail screen opened, tagged with the flow type and the
     * detail id.
     */
    public static class SReportDetailActivityStart extends BaseStatistics {
        static final String KEY_ACTIVITY_START = "detail_activity_start";
        final int mType;
        final String mDetailId;

        public SReportDetailActivityStart(int type, String detail_id) {
            mType = type;
            mDetailId = detail_id;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(KEY_ACTIVITY_START)
                    .append(ILossStatisticsC.TYPE, String.valueOf(mType))
                    .append(ILossStatisticsC.DETAIL_ID, mDetailId);
        }
    }

    /**
     * Detail API funnel whose steps 0 to 4 are named through mStepName; it adds no fields beyond
     * the shared ones.
     */
    public static class NetApiLossStatistics extends BaseLossStatistics<NetApiLossStatistics> {

        static String[] mStepName = {ILossStatisticsC.ACTIVITY_START, ILossStatisticsC.ENTITY_START, ILossStatisticsC.ENTITY_END,
                ILossStatisticsC.PLAY_START, ILossStatisticsC.PLAY_END};

        /**
         * Any step above 4 is named error_step, e.g. getStepName(7) gives "error_step"; this bound
         * has to match the length of mStepName.
         */
        String getStepName(int step) {
            if (step <= 4) return mStepName[step];
            return ILossStatisticsC.ERROR_STEP;
        }

        public NetApiLossStatistics(int type, String detail_id) {
            super(type, detail_id);
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(ILossStatisticsC.EVT_NET_REQUEST)
                    .append(ILossStatisticsC.TYPE, String.valueOf(type))
                    .append(ILossStatisticsC.DETAIL_ID, detail_id)
                    .append(ILossStatisticsC.START_STEP, String.valueOf(start_step))
                    .append(ILossStatisticsC.END_STEP, String.valueOf(end_step))
                    .append(ILossStatisticsC.TOTAL_STEP, String.valueOf(total_step))
                    .append(ILossStatisticsC.TOTAL_TIME, String.valueOf(total_time))
                    .append(ILossStatisticsC.END_TYPE, end_type)
                    .append(ILossStatisticsC.STEPS, concatSteps());
        }
    }

    /**
     * 4G reminder dialog funnel with two extra fields, data_size and is_weekly_save, which stay -1
     * until set and go back to -1 on reset. The in-memory instance under "short_4g" is what the
     * pending save and send methods persist.
     */
    public static class FourGDialogLossStatistics extends BaseLossStatistics<FourGDialogLossStatistics> {

        static String[] mStepName = {ILossStatisticsC.PANEL_SHOW, ILossStatisticsC.BUTTON_CLICK,
                ILossStatisticsC.AUTO_PLAY, ILossStatisticsC.AUTO_PLAY_COUNTDOWN};

        String getStepName(int step) {
            // Any step above 3 is named error_step; this bound has to match the length of
            // mStepName.
            if (step <= 3) return mStepName[step];
            return ILossStatisticsC.ERROR_STEP;
        }

        int data_size = -1, is_weekly_save = -1;

        public FourGDialogLossStatistics(int type, String detail_id) {
            super(type, detail_id);
        }

        public void setDataSize(int size) {
            data_size = size;
        }

        public void setIsWeeklySave(int isWeeklySave) {
            is_weekly_save = isWeeklySave;
        }

        @Override
        public void reset() {
            // The extra fields are restored as well, so a reused object does not carry the
            // previous flow's values.
            super.reset();
            data_size = -1;
            is_weekly_save = -1;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(ILossStatisticsC.EVT_DIALOG_REMIND)
                    .append(ILossStatisticsC.TYPE, String.valueOf(type))
                    .append(ILossStatisticsC.DETAIL_ID, detail_id)
                    .append(ILossStatisticsC.START_STEP, String.valueOf(start_step))
                    .append(ILossStatisticsC.END_STEP, String.valueOf(end_step))
                    .append(ILossStatisticsC.TOTAL_STEP, String.valueOf(total_step))
                    .append(ILossStatisticsC.TOTAL_TIME, String.valueOf(total_time))
                    .append(ILossStatisticsC.END_TYPE, end_type)
                    .append(ILossStatisticsC.DATA_SIZE, String.valueOf(data_size))
                    .append(ILossStatisticsC.WEEKLY_SAVE, String.valueOf(is_weekly_save))
                    .append(ILossStatisticsC.STEPS, concatSteps());
        }
    }

    /**
     * Plugin download, install and load funnel; plugin name and version are fixed at construction
     * and survive reset.
     */
    public static class PluginLossStatistics extends BaseLossStatistics<PluginLossStatistics> {

        static String[] mStepName = {ILossStatisticsC.DOWNLOAD_START, ILossStatisticsC.DOWNLOAD_END,
                ILossStatisticsC.INSTALL_START, ILossStatisticsC.INSTALL_END,
                ILossStatisticsC.PLAY_BUTTON_SHOW, ILossStatisticsC.PLAY_BUTTON_CLICK,
                ILossStatisticsC.LOAD_START, ILossStatisticsC.LOAD_END};

        String getStepName(int step) {
            // Any step above 7 is named error_step; this bound has to match the length of
            // mStepName.
            if (step <= 7) return mStepName[step];
            return ILossStatisticsC.ERROR_STEP;
        }

        final String plugin, pluginVer;

        public PluginLossStatistics(int type, String detail_id, String plugin, String ver) {
            super(type, detail_id);
            this.plugin = plugin;
            this.pluginVer = ver;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(ILossStatisticsC.EVT_PLUGIN_PROCESS)
                    .append(ILossStatisticsC.TYPE, String.valueOf(type))
                    .append(ILossStatisticsC.DETAIL_ID, detail_id)
                    .append(ILossStatisticsC.START_STEP, String.valueOf(start_step))
                    .append(ILossStatisticsC.END_STEP, String.valueOf(end_step))
                    .append(ILossStatisticsC.TOTAL_STEP, String.valueOf(total_step))
                    .append(ILossStatisticsC.TOTAL_TIME, String.valueOf(total_time))
                    .append(ILossStatisticsC.PLUGIN, plugin)
                    .append(ILossStatisticsC.PLUGIN_VER, pluginVer)
                    .append(ILossStatisticsC.END_TYPE, end_type)
                    .append(ILossStatisticsC.STEPS, concatSteps());
        }
    }

    /**
     * Shared step recorder for the loss flows. Call order is setStartStep, then addSteps once per
     * step reached, then endAndReport with a REASON_* value, which sends the event built by the
     * subclass and resets the counters. T is the concrete subclass, so the fluent methods can be
     * chained without casts.
     */
    public abstract static class BaseLossStatistics<T> extends BaseStatistics implements Serializable {

        final int type; // 统计类型，取值见 ILossStatisticsC.TYPE_LONG 等
        String detail_id; //区分事件流程的唯一ID

        abstract String getStepName(int step);

        int start_step = 0;
        int end_step = 0;
        int total_step = 0;
        int total_time = 0;
        String end_type = "";
        /**
         * Each entry is (step, value): the value is the step's start timestamp while it is the
         * latest step, and is replaced by that step's duration in milliseconds once the next step
         * is added or the flow ends.
         */
        final List<Map.Entry<Integer, Long>> mSteps = new ArrayList<>();
        // 流程开始时间，用于计算整体事件耗时
        long stepStartTime = System.currentTimeMillis();

        //避免重复上报，report之后设置为true
        boolean isAlreadyReported = false;

        BaseLossStatistics(int type, String detail_id) {
            this.type = type;
            this.detail_id = detail_id;
        }

        /**
         * Restarts overall timing and clears isAlreadyReported so an object can be reused after
         * endAndReport, and stores this object as a global value under the key
         * ILossStatisticsC.REASON_BACK. It does not clear recorded steps or counters.
         */
        public T setStartStep(int step) {
            stepStartTime = System.currentTimeMillis();
            start_step = step;
            isAlreadyReported = false;
            GlobalValueUtil.setValue(ILossStatisticsC.REASON_BACK, this);
            return (T) this;
        }

        /**
         * Closes the previous step by turning its timestamp into a duration, then opens the new
         * one. Trace: addSteps(0) at 1000 stores (0,1000); addSteps(1) at 1300 turns it into
         * (0,300) and adds (1,1300); total_step is 2 and end_step is 1.
         */
        public T addSteps(int step) {
            if (mSteps.size() > 0) {
                Map.Entry<Integer, Long> entry = mSteps.get(mSteps.size() - 1);
                Long entryTs = entry.getValue();
                entry.setValue(System.currentTimeMillis() - entryTs);
            }
            mSteps.add(new AbstractMap.SimpleEntry<Integer, Long>(step, System.currentTimeMillis()));
            incTotalSteps();
            setEndStep(step);
            return (T) this;
        }

        public T setDetailId(String id) {
            this.detail_id = id;
            return (T) this;
        }

        public String getDetailId() {
            return detail_id;
        }

        /**
         * Closes the last step the same way addSteps does, e.g. (1,1300) at 1500 becomes (1,200),
         * and sets end_type to the reason. The report has to go out before reset, because reset
         * clears the steps and counters that getEntity reads.
         */
        public void endAndReport(String reason) {
            if (mSteps.size() > 0) {
                Map.Entry<Integer, Long> entry = mSteps.get(mSteps.size() - 1);
                Long entryTs = entry.getValue();
                entry.setValue(System.currentTimeMillis() - entryTs);
            }
            end_type = reason;
            // Milliseconds since stepStartTime, which is set at construction, by setStartStep and
            // by reset, narrowed to int.
            total_time = (int) (System.currentTimeMillis() - stepStartTime);
            reportEvent();
            isAlreadyReported = true;
            reset();
        }

        public boolean isAlreadyReported() {
            return isAlreadyReported;
        }

        /**
         * Builds a JSON-like object of step name to value with every value quoted, e.g. steps
         * (1,120),(2,30) in NetApiLossStatistics give {"entity_start":"120","entity_end":"30"}.
         * With no steps it returns an empty string rather than {}.
         */
        String concatSteps() {
            StringBuilder sb = new StringBuilder();
            int size = mSteps.size();
            if (size > 0) {
                sb.append("{");
                if (size > 1) {
                    for (int i = 0; i < size - 1; i++) {
                        sb.append("\"").append(getStepName(mSteps.get(i).getKey())).append("\":\"").append(mSteps.get(i).getValue()).append("\",");
                    }
                }
                sb.append("\"").append(getStepName(mSteps.get(size - 1).getKey())).append("\":\"").append(mSteps.get(size - 1).getValue()).append("\"");
                sb.append("}");
            }
            return sb.toString();
        }

        /**
         * Leaves isAlreadyReported, type and detail_id unchanged; only setStartStep clears the
         * reported flag.
         */
        public void reset() {
            start_step = end_step = total_step = total_time = 0;
            end_type = "";
            mSteps.clear();
            stepStartTime = System.currentTimeMillis();
        }

        private void setEndStep(int step) {
            end_step = step;
        }

        private void incTotalSteps() {
            total_step++;
        }
    }

    public class Key {
        public static final String CHANNEL_TAB = "channel_tab";
        public static final String MAIN_TAB = "main_tab";
    }
}
