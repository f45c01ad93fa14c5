/*
 * Background task that finishes a DownloadTracker report: it stamps the latency, builds the action
 * and sends it to a fixed analytics tracker, choosing how to send it by region.
 */
package com.miui.zeus.utils.cache;

import com.miui.zeus.logger.ZeusLog;
import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.RegionUtils;
import com.miui.zeus.utils.task.BaseTask;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.Tracker;

class EndSessionTask extends BaseTask {
    final DownloadTracker tracker;

    EndSessionTask(DownloadTracker downloadTracker, String tag, String message) {
        super(tag, message);
        this.tracker = downloadTracker;
    }

    @Override
    protected void execute() throws Exception {
        // Latency is measured when the task runs, so it includes time spent waiting on the
        // executor after endSession.
        this.tracker.downloadLatency = this.tracker.getElapsedTime();
        Action action = this.tracker.buildAction();
        ZeusLog.debug("ResourceDownloadTracker", String.format("endSession, reason is %s, msg is %s", this.tracker.mReason, this.tracker.errorMessage));
        Tracker analyticsTracker = Analytics.getInstance(ContextHolder.getApplicationContext()).getTracker("systemadsolution_sdkdiagnosislog");
        // Outside the global region the action is sent without an id type; inside it, the action
        // is sent with a GUID id type only when GAID is enabled, and otherwise nothing is sent.
        if (!RegionUtils.isGlobalRegion()) {
            analyticsTracker.track("com.miui.systemMivaVan", action);
        } else if (RegionUtils.isGaidEnabled(ContextHolder.getApplicationContext())) {
            analyticsTracker.track("com.miui.systemMivaVan", action, LogEvent.IdType.TYPE_GUID);
        } else {
            ZeusLog.error("ResourceDownloadTracker", "current region is not enable gaid");
        }
    }
}
