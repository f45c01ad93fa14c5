/*
 * Sends ad impressions and clicks to AdStatisticsUtil, using the event's own target rather than
 * the link argument. A view is reported once per event, and each click is reported every time.
 */
package com.miui.video.core.base.event;

import android.content.Context;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;

public class AdLogger extends EventLogger {

    public AdLogger(Context context) {
        super(context);
    }

    public static final String AUTHORITY = "LogEMC";

    @Override
    public void logView(WidgetViewEvent viewEvent, LinkEntity linkEntity) {
        // A last log time of zero or less means this event was never logged under this authority.
        // The time is recorded even with no target, so a view without one is not retried.
        if (viewEvent.getLastLogTime(AUTHORITY) <= 0) {
            LinkEntity le = viewEvent.getTarget();
            if (le != null) {
                AdStatisticsUtil.getInstance(mContext).logAdView(le,viewEvent.getAdditions());
            }
            viewEvent.updateLogTime(AUTHORITY);
        }
    }

    @Override
    public void logClick(WidgetClickEvent clickEvent, LinkEntity linkEntity) {
        if (clickEvent.getTarget() != null) {
            AdStatisticsUtil.getInstance(mContext).logAdClick(clickEvent.getTarget(),clickEvent.getAdditions());
        }
    }
}
