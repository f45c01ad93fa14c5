/*
 * Forwards clicks and keyed events to TrackerUtils.trackMiDev with a count of 1 and a parameter
 * map built by BaseLogger. Views are not reported.
 */
package com.miui.video.core.statistics;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.utils.TxtUtils;

import java.util.Map;

public class MiDevLogger extends BaseLogger {

    public MiDevLogger(int type) {
        super(type);
    }

    @Override
    public String getStatisticsHost() {
        return "uievent";
    }

    @Override
    public boolean onViewStatistics(StatisticsEntity event, LinkEntity link) {
        return false;
    }

    @Override
    public boolean onClickStatistics(StatisticsEntity event, LinkEntity link) {
        // Only the link is required; a null event still yields a map with the fixed keys, the
        // target and any ext entries.
        if (link != null) {
            Map<String, String> map = buildLinkMap(event, link, "v3_click", "operation_click");
            if (map != null) {
                TrackerUtils.trackMiDev("v3_click", "operation_click", 1L, map);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onEventStatistics(StatisticsEntity event, LinkEntity link) {
        // Events without an event key are skipped. The link may be null, in which case no target
        // is sent, and ext entries are never merged on this path.
        if (event != null && !TxtUtils.isEmpty(event.getEventKey())) {
            Map<String, String> map = buildEventKeyMap(event, link, "v3_event", event.getEventKey());
            if (map != null) {
                TrackerUtils.trackMiDev("v3_event", event.getEventKey(), 1L, map);
                return true;
            }
        }
        return false;
    }
}
