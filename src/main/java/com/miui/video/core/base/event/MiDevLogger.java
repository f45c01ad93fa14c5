/*
 * Reports widget clicks to the MiDev tracker as v2_ui / click_target with a count of one. Each
 * report carries the launch source and both renderings of the UITracker trail at the time of the
 * click. Views are ignored.
 */
package com.miui.video.core.base.event;

import android.content.Context;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.UITracker;
import com.miui.video.framework.log.LogUtils;

import java.util.HashMap;

public class MiDevLogger extends EventLogger {

    private static final String TAG = "MiDevLogger";

    public MiDevLogger(Context context) {
        super(context);
    }

    public static final String AUTHORITY = "uievent";

    @Override
    public void logView(WidgetViewEvent viewEvent, LinkEntity linkEntity) {
    }

    @Override
    public void logClick(WidgetClickEvent clickEvent, LinkEntity linkEntity) {
        UITracker tracker = SingletonManager.get(UITracker.class);
        LogUtils.trackerLog(TAG, "click: " + clickEvent + ", FROM:" + tracker.getFrom() + " , PATH" + tracker.getPath());
        TrackerUtils.trackMiDev("v2_ui", "click_target", 1L, buildClickMap(clickEvent.getTarget()));
    }

    /**
     * A null target is sent as n/a for both scheme and host, so the map always has all five keys.
     */
    private HashMap<String, String> buildClickMap(LinkEntity clickEvent) {
        UITracker tracker = SingletonManager.get(UITracker.class);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("ref", tracker.getFrom());
        data.put("path", tracker.getPath());
        data.put("simple_path", tracker.getSimplePath());
        data.put("schema", clickEvent != null ? clickEvent.getScheme() : "n/a");
        data.put("host", clickEvent != null ? clickEvent.getHost() : "n/a");
        return data;
    }

}
