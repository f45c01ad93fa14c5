/*
 * Reports recommendation view and click events to the tracker under the host name from
 * getStatisticsHost. Each map carries the link's query string, a device id and the app version. A
 * view is reported only while the entity is showing and only when more than TIME has passed since
 * its stored "o2o.view" report time; the time is then refreshed and the entity's link is also
 * passed to RecommendUtils. Clicks are deduplicated per logger instance through mSet, so a link
 * already in the set is not reported again.
 */
package com.miui.video.core.statistics;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.utils.RecommendUtils;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.utils.AppUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class O2OLogger extends BaseLogger {

    /**
     * Links this instance has already reported as clicks; it is a raw HashSet, so membership
     * follows LinkEntity's equals and hashCode.
     */
    private HashSet mSet;
    /**
     * Minimum gap between view reports of one entity: 1000 * 60 * 30 ms, which is 30 minutes.
     */
    private static final long TIME = 1000 * 60 * 30;

    public O2OLogger(int source) {
        super(source);
        if (mSet == null) {
            mSet = new HashSet();
        }
        mSet.clear();
    }

    @Override
    public String getStatisticsHost() {
        return "LogRecom";
    }

    @Override
    public boolean onViewStatistics(StatisticsEntity viewEntity, LinkEntity primaryLink) {
        boolean hasStatistic = false;
        // Example: a view reported 10 minutes ago gives a difference of 600000 ms, below 1800000,
        // so it is skipped; one reported 40 minutes ago gives 2400000 ms and is sent.
        if (viewEntity != null && primaryLink != null && isShowing(viewEntity) && System.currentTimeMillis() - getReportTime(viewEntity, "o2o.view") > TIME) {
            hasStatistic = true;
            // Storing the time here is what suppresses further view reports of this entity for the
            // next TIME window.
            updateReportTime(viewEntity, "o2o.view");
            Map<String, String> map = new HashMap<>();
            map.put("type", "o2o.view");
            putCommonParam(map, primaryLink);
            TrackerUtils.trackMiCloud(map);
            RecommendUtils.getInstance().addShowRecommend(viewEntity.getLink());
        }
        return hasStatistic;
    }

    @Override
    public boolean onClickStatistics(StatisticsEntity viewEntity, LinkEntity primaryLink) {
        boolean hasStatistic = false;
        // The link is added before reporting, so only the first click on an equal link is tracked
        // and later ones return false.
        if (primaryLink != null && !mSet.contains(primaryLink)) {
            mSet.add(primaryLink);
            hasStatistic = true;
            Map<String, String> map = new HashMap<>();
            map.put("type", "o2o.click");
            putCommonParam(map, primaryLink);
            TrackerUtils.trackMiCloud(map);
        }
        return hasStatistic;
    }

    @Override
    public boolean onEventStatistics(StatisticsEntity eventEntity, LinkEntity eventLink) {
        return false;
    }

    /**
     * Shared by view and click reports; primaryLink must be non-null, which both callers check
     * before calling.
     */
    private void putCommonParam(Map<String, String> map, LinkEntity primaryLink) {
        map.put("common_params", primaryLink.getQuery());
        map.put("did", NetParaUtils.getDeviceMd5Id(FrameworkConfig.getInstance().getAppContext()));
        map.put("cv", AppUtils.getAppVersionName(FrameworkConfig.getInstance().getAppContext()));
    }
}
