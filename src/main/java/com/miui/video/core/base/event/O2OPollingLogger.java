/*
 * Mirrors O2OLogger but sends through TrackerUtils.trackMiCloudPolling, for links whose host is
 * LogRecomNoReal. Its view throttle uses its own LogRecomNoReal log time, so its 30-minute window
 * runs apart from O2OLogger's on the same item. Unlike O2OLogger, every click is sent with no
 * deduplication, and no recommend record is kept.
 */
package com.miui.video.core.base.event;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.common.statistics.TrackerUtils;

import java.util.HashMap;
import java.util.Map;

public class O2OPollingLogger extends EventLogger {
    public static final String AUTHORITY = "LogRecomNoReal";
    public O2OPollingLogger(Context context) {
        super(context);
    }

    @Override
    public void logView(WidgetViewEvent event, LinkEntity linkEntity) {
        // 1,800,000 ms window; an item whose log time reads 0 passes on its first showing view.
        if (System.currentTimeMillis() - event.getLastLogTime(AUTHORITY) > 30 * 60 * 1000) {
            if (event.isShowing()) {
                Map<String, String> params = new HashMap<>();
                params.put("type", "o2o.view");
                putCommonParam(params, linkEntity);
                TrackerUtils.trackMiCloudPolling(params);
                event.updateLogTime(AUTHORITY);
            }
        }
    }

    @Override
    public void logClick(WidgetClickEvent event, LinkEntity linkEntity) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "o2o.click");
        putCommonParam(params, linkEntity);
        TrackerUtils.trackMiCloudPolling(params);
    }

    /**
     * cv is omitted when the package lookup fails; the rest is still sent.
     */
    private void putCommonParam(Map<String, String> map, LinkEntity linkEntity) {
        map.put("common_params", linkEntity.getQuery());
        map.put("did", NetParaUtils.getDeviceMd5Id(mContext));
        try {
            map.put("cv", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
