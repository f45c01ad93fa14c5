/*
 * Reports ad views and clicks through AdStatisticsUtil, using the link data carried by the event.
 * A view is reported once per entity, guarded by the timestamp slot BaseLogger keeps on that
 * entity; clicks are reported on every call, and generic events are ignored.
 */
package com.miui.video.core.statistics;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.statistics.StatisticsEntity;

public class AdLogger extends BaseLogger {

    public AdLogger(int type) {
        super(type);
    }

    @Override
    public String getStatisticsHost() {
        return "LogEMC";
    }

    @Override
    public boolean onViewStatistics(StatisticsEntity event, LinkEntity link) {
        boolean ret = false;
        if (event != null) {
            if (link != null) {
                // Only a stored time of 0 lets the view through, and the slot is keyed with a null
                // event key. For entity types BaseLogger does not handle, getReportTime gives -1,
                // so no view is logged for them.
                if (getReportTime(event, null) == 0) {
                    updateReportTime(event, null);
                    // The link parameter only has to be non-null; what gets logged comes from
                    // event.getLink() and event.getLinkList().
                    AdStatisticsUtil.getInstance(FrameworkConfig.getInstance().getAppContext()).logAdView(event.getLink(), event.getLinkList());
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean onClickStatistics(StatisticsEntity event, LinkEntity link) {
        boolean result = false;
        if (event != null && link != null) {
            // No report-time check here, so every click call logs again.
            AdStatisticsUtil.getInstance(FrameworkConfig.getInstance().getAppContext()).logAdClick(event.getLink(), event.getLinkList());
            result = true;
        }
        return result;
    }

    @Override
    public boolean onEventStatistics(StatisticsEntity event, LinkEntity link) {
        return false;
    }
}
