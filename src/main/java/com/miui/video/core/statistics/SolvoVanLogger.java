/*
 * Sends view, click and event statistics to TrackerUtils.trackBusiness, building each parameter
 * map through BaseLogger helpers with a "v3_view", "v3_click" or "v3_event" category. A view is
 * reported only when no report time is stored under the null key and the entity is showing. Each
 * method returns true only when a map was built and sent.
 */
package com.miui.video.core.statistics;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.utils.TxtUtils;

import java.util.Map;

public class SolvoVanLogger extends BaseLogger {
    public SolvoVanLogger(int source) {
        super(source);
    }

    @Override
    public String getStatisticsHost() {
        return "LogSolvovan";
    }

    @Override
    public boolean onViewStatistics(StatisticsEntity viewEntity, LinkEntity primaryLink) {
        boolean hasStatistic = false;
        // A stored time <= 0 means no earlier view report for this entity; unlike the time-window
        // loggers, once a time is stored the view is not sent again.
        if (viewEntity != null && viewEntity.getEntity() != null && getReportTime(viewEntity, null) <= 0 && isShowing(viewEntity)) {
            // The time is stored before the map is built, so even if buildEntityMap returns null
            // the view is not attempted again.
            updateReportTime(viewEntity, null);
            Map<String, String> param = buildEntityMap(viewEntity, "v3_view", "operation_show");
            if (param != null) {
                hasStatistic = true;
                TrackerUtils.trackBusiness(param);
            }
        }
        return hasStatistic;
    }

    @Override
    public boolean onClickStatistics(StatisticsEntity viewEntity, LinkEntity clickLink) {
        boolean hasStatistic = false;
        if (clickLink != null) {
            // Clicks are not throttled; each call with a link that yields a map is tracked.
            Map<String, String> param = buildLinkMap(viewEntity, clickLink, "v3_click", "operation_click");
            if (param != null) {
                hasStatistic = true;
                TrackerUtils.trackBusiness(param);
            }
        }
        return hasStatistic;
    }

    @Override
    public boolean onEventStatistics(StatisticsEntity eventEntity, LinkEntity eventLink) {
        boolean hasStatistic = false;
        // The entity's event key also serves as the action name passed to buildEventKeyMap, so an
        // empty key means nothing is reported.
        if (eventEntity != null && !TxtUtils.isEmpty(eventEntity.getEventKey())) {
            Map<String, String> param = buildEventKeyMap(eventEntity, eventLink, "v3_event", eventEntity.getEventKey());
            if (param != null) {
                hasStatistic = true;
                TrackerUtils.trackBusiness(param);
            }
        }
        return hasStatistic;
    }
}
