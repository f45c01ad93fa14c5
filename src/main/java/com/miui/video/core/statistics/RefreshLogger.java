/*
 * Static helpers that report pull-down and pull-up refresh events through StatisticsUtils2. Each
 * builds a fresh StatisticsEntity with one of two event keys, a "type" code that tells the
 * reporters apart, and the main tab and channel tab read from PageInfoUtils when the method runs.
 * Pull-up reports also carry the page number as a string. No state is kept between calls.
 */
package com.miui.video.core.statistics;

import com.miui.video.common.utils.PageInfoUtils;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.statistics.StatisticsUtils2;

public class RefreshLogger {
    /**
     * Event key shared by the three pull-down reporters; their "type" values "3", "1" and "4"
     * distinguish them.
     */
    private static final String EVENT_KEY_DOWN = "refresh_by_pull_down";
    /**
     * Event key for pull-up reports; "type" values "1" and "2" separate the two pull-up reporters.
     */
    private static final String EVENT_KEY_UP = "refresh_by_pull_up";

    private static final String PARAMS_KEY_TYPE = "type";
    private static final String PARAMS_KEY_PAGE_NUM = "page";

    /**
     * Pull-down report with type "3"; the tab and channel values are read at the moment of the
     * call.
     */
    public static void reportPullDownRefreshAuto() {
        StatisticsEntity entity = new StatisticsEntity();
        entity.setEventKey(EVENT_KEY_DOWN)
                .append(PARAMS_KEY_TYPE, "3")
                .append("main_tab", PageInfoUtils.getTab())
                .append("channel_tab", PageInfoUtils.getChannel());
        StatisticsUtils2.getInstance().reportEventStatistics(entity);
    }

    /**
     * Pull-down report with type "1".
     */
    public static void reportPullDownRefreshManual() {
        StatisticsEntity entity = new StatisticsEntity();
        entity.setEventKey(EVENT_KEY_DOWN)
                .append(PARAMS_KEY_TYPE, "1")
                .append("main_tab", PageInfoUtils.getTab())
                .append("channel_tab", PageInfoUtils.getChannel());
        StatisticsUtils2.getInstance().reportEventStatistics(entity);
    }

    /**
     * Pull-down report with type "4".
     */
    public static void reportPullDownRefreshClickTab() {
        StatisticsEntity entity = new StatisticsEntity();
        entity.setEventKey(EVENT_KEY_DOWN)
                .append(PARAMS_KEY_TYPE, "4")
                .append("main_tab", PageInfoUtils.getTab())
                .append("channel_tab", PageInfoUtils.getChannel());
        StatisticsUtils2.getInstance().reportEventStatistics(entity);
    }

    /**
     * pageNum becomes a string by concatenation, so 3 is sent as "3" under the "page" key.
     */
    public static void reportPullUpRefreshAuto(int pageNum) {
        StatisticsEntity entity = new StatisticsEntity();
        entity.setEventKey(EVENT_KEY_UP)
                .append(PARAMS_KEY_TYPE, "1")
                .append(PARAMS_KEY_PAGE_NUM, "" + pageNum)
                .append("main_tab", PageInfoUtils.getTab())
                .append("channel_tab", PageInfoUtils.getChannel());
        StatisticsUtils2.getInstance().reportEventStatistics(entity);
    }

    /**
     * Pull-up report with type "2"; the pull-up and pull-down type codes overlap, so a "type"
     * value is only meaningful together with the event key.
     */
    public static void reportPullUpRefreshManual(int pageNum) {
        StatisticsEntity entity = new StatisticsEntity();
        entity.setEventKey(EVENT_KEY_UP)
                .append(PARAMS_KEY_TYPE, "2")
                .append(PARAMS_KEY_PAGE_NUM, "" + pageNum)
                .append("main_tab", PageInfoUtils.getTab())
                .append("channel_tab", PageInfoUtils.getChannel());
        StatisticsUtils2.getInstance().reportEventStatistics(entity);
    }

}
