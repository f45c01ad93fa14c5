/*
 * Sends view and click records to TrackerUtils.trackBusiness, each with the event's target URI and
 * a millisecond timestamp. Both paths must first pass isReport. A view also stamps the item's
 * LogSolvovan log time. Because isReport rejects any view whose log time is above zero, each item
 * is reported as viewed at most once. The dispatcher calls logClick with a null link on every
 * click, and each reported click is also passed to SolvoVanIRMonitor.
 */
package com.miui.video.core.base.event;

import android.content.Context;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.SolvoVanIRMonitor;
import com.miui.video.common.statistics.TrackerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports views and clicks to the business tracker for links whose host is LogSolvovan.
 */
public class SolvoVanLogger extends EventLogger {
    public static final String AUTHORITY = "LogSolvovan";
    public SolvoVanLogger(Context context) {
        super(context);
    }

    @Override
    public void logView(WidgetViewEvent event, LinkEntity linkEntity) {
        if (!isReport(event, linkEntity)) {
            return;
        }
        // Stamped before sending, so the next view of the same item fails isReport even if
        // tracking throws.
        event.updateLogTime(AUTHORITY);
        Map<String, String> eventParam = new HashMap<>();
        // A view target is rebuilt from the item's target string and is null for items without
        // one, which gives an empty value.
        eventParam.put("target", event.getTarget() == null ? "" : event.getTarget().getLinkUri().toString());
        eventParam.put("type", "view");
        eventParam.put("at", String.valueOf(System.currentTimeMillis()));
        TrackerUtils.trackBusiness(eventParam);
    }

    @Override
    public void logClick(WidgetClickEvent event, LinkEntity linkEntity) {
        if (!isReport(event, linkEntity)) {
            return;
        }
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("target", event.getTarget() == null ? "" : event.getTarget().getLinkUri().toString());
        eventParam.put("type", "click");
        eventParam.put("at", String.valueOf(System.currentTimeMillis()));
        TrackerUtils.trackBusiness(eventParam);
        // The monitor is told the same target URI that was just tracked.
        SolvoVanIRMonitor.getInstance(mContext).onAction(event.getTarget().getLinkUri().toString());
    }

    /**
     * A null link always passes, which is how the dispatcher's unconditional click call gets
     * through. Otherwise the host must be LogSolvovan and the "event" parameter must be Click or
     * View, ignoring case. VIDEO events never pass.
     */
    private boolean isReport(WidgetEvent widgetEvent, LinkEntity linkEntity) {
        boolean result = true;
        WidgetEvent.Type type = widgetEvent.getType();
        if (type == WidgetEvent.Type.CLICK) {
            if (linkEntity != null) {
                String host = linkEntity.getHost();
                String eventValue = linkEntity.getParams("event");
                if (!"Click".equalsIgnoreCase(eventValue) || !AUTHORITY.equalsIgnoreCase(host)) {
                    result = false;
                }
            }
        } else if (type == WidgetEvent.Type.VIEW) {
            // Any earlier stamp blocks the view, whatever its age; there is no time window here.
            if (((WidgetViewEvent)widgetEvent).getLastLogTime(AUTHORITY) > 0) {
                result = false;
            } else {
                if (linkEntity != null) {
                    String host = linkEntity.getHost();
                    String eventValue = linkEntity.getParams("event");
                    if (!"View".equalsIgnoreCase(eventValue) || !AUTHORITY.equalsIgnoreCase(host)) {
                        result = false;
                    }
                }
            }
        }else {
            result = false;
        }
        return result;
    }
}
