/*
 * Reports O2O view and click statistics through TrackerUtils.trackMiCloud for links whose host is
 * LogRecom. A view is sent only when the item is showing and its LogRecom log time is more than 30
 * minutes old. After sending, the log time is restamped and the target is recorded with
 * RecommendUtils. Clicks are reported once per distinct link string for the life of this logger
 * instance. Both paths build their parameters with putCommonParam.
 */
package com.miui.video.core.base.event;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.utils.RecommendUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class O2OLogger extends EventLogger {
    public static final String AUTHORITY = "LogRecom";
    public O2OLogger(Context context) {
        super(context);
        // mSet has no initializer, so it is created here before any logClick can use it.
        if (mSet == null) {
            mSet = new HashSet();
        }
    }
    private HashSet mSet;
    @Override
    public void logView(WidgetViewEvent event, LinkEntity linkEntity) {
        // 30 * 60 * 1000 = 1,800,000 ms. An item whose log time reads 0 passes on its first
        // showing view.
        if (System.currentTimeMillis() - event.getLastLogTime(AUTHORITY) > 30 * 60 * 1000) {
            if (event.isShowing()) {
                Map<String, String> params = new HashMap<>();
                params.put("type", "o2o.view");
                putCommonParam(params, linkEntity);
                TrackerUtils.trackMiCloud(params);
                event.updateLogTime(AUTHORITY);
                RecommendUtils.getInstance().addShowRecommend(event.getTarget());
            }
        }
    }

    @Override
    public void logClick(WidgetClickEvent event, LinkEntity linkEntity) {
        if (!mSet.contains(linkEntity.getLink())) {
            mSet.add(linkEntity.getLink());
            Map<String, String> params = new HashMap<>();
            params.put("type", "o2o.click");
            putCommonParam(params, linkEntity);
            TrackerUtils.trackMiCloud(params);
        }
    }

    /**
     * If the package lookup fails, cv is left out and the map is still sent.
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
