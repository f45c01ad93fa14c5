/*
 * Reports the same view and click events as the real-time recommendation logger, but sends them
 * through TrackerUtils.trackMiCloudPolling under its own host string. Views are throttled per
 * entity by the stored "o2o.view" report time and the 30-minute TIME window, and only while the
 * entity is showing. Clicks have no deduplication: each call with a non-null entity and link
 * produces a report.
 */
package com.miui.video.core.statistics;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class O2OPollingLogger extends BaseLogger {

    /**
     * 1000 * 60 * 30 ms, which is 30 minutes between view reports of the same entity.
     */
    private static final long TIME = 1000 * 60 * 30;

    public O2OPollingLogger(int source) {
        super(source);
    }

    @Override
    public String getStatisticsHost() {
        return "LogRecomNoReal";
    }

    @Override
    public boolean onViewStatistics(StatisticsEntity viewEntity, LinkEntity primaryLink) {
        boolean hasStatistic = false;
        // Example: a view reported 45 minutes ago gives 2700000 ms, above 1800000, so it is sent
        // again and its time refreshed.
        if (viewEntity != null && primaryLink != null && isShowing(viewEntity) && System.currentTimeMillis() - getReportTime(viewEntity, "o2o.view") > TIME) {
            hasStatistic = true;
            // Refreshing the stored time starts the next 30-minute suppression window.
            updateReportTime(viewEntity, "o2o.view");
            Map<String, String> map = new HashMap<>();
            map.put("type", "o2o.view");
            putCommonParam(map, primaryLink);
            TrackerUtils.trackMiCloudPolling(map);
        }
        return hasStatistic;
    }

    @Override
    public boolean onClickStatistics(StatisticsEntity viewEntity, LinkEntity primaryLink) {
        boolean hasStatistic = false;
        // Unlike view reporting, no showing check or throttle applies here; every qualifying click
        // is tracked.
        if (viewEntity != null && primaryLink != null) {
            hasStatistic = true;
            Map<String, String> map = new HashMap<>();
            map.put("type", "o2o.click");
            putCommonParam(map, primaryLink);
            TrackerUtils.trackMiCloudPolling(map);
        }
        return hasStatistic;
    }

    @Override
    public boolean onEventStatistics(StatisticsEntity eventEntity, LinkEntity eventLink) {
        // Events are never reported by this logger; false tells the caller nothing was tracked.
        return false;
    }

    private void putCommonParam(Map<String, String> map, LinkEntity primaryLink) {
        // Same three keys as in O2OLogger, so the two loggers differ only in transport and host.
        map.put("common_params", primaryLink.getQuery());
        map.put("did", NetParaUtils.getDeviceMd5Id(FrameworkConfig.getInstance().getAppContext()));
        map.put("cv", AppUtils.getAppVersionName(FrameworkConfig.getInstance().getAppContext()));
    }
}
