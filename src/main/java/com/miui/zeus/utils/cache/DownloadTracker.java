/*
 * Records the outcome of one resource download and reports it as an analytics action. startSession
 * marks the start time. Whichever of onDownloadSuccess, onDownloadFailed or onCacheHit runs first
 * fixes the reason, and later result calls are logged and ignored. endSession hands the tracker to
 * an EndSessionTask on a shared executor, which reads the package-private reason, error and
 * latency fields to build and send the action. Each tracker sends at most one report, and none
 * when it is constructed with enabled set to false.
 */
package com.miui.zeus.utils.cache;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.ZeusLog;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.ThreadHelper;
import com.miui.zeus.utils.network.NetworkUtils;
import com.miui.zeus.utils.stats.StatParams;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;

import java.util.HashMap;
import java.util.Map;

public class DownloadTracker implements SessionTracker {
    private static final String TAG = "ResourceDownloadTracker";
    private String adId;
    private Context mContext;
    /**
     * Read by EndSessionTask; it stays null if no result callback ran before the report was built.
     */
    String mReason;
    private long mStartTime;
    private String mUrl;
    /**
     * Filled in by EndSessionTask just before the action is built, not by this class.
     */
    long downloadLatency;
    String errorMessage;
    private boolean resultRecorded;
    private boolean sessionEnded;
    private boolean enabled = true;
    private Map<String, String> extras = new HashMap<>();

    public DownloadTracker(Context context, String url, String adId, boolean enabled) {
        this.mContext = context;
        this.mUrl = url;
        this.adId = adId;
        this.enabled = enabled;
    }

    @Override
    public void startSession() {
        this.mStartTime = System.currentTimeMillis();
    }

    @Override
    public void addExtras(Map<String, String> map) {
        // Extras accumulate across calls and are appended after the fixed parameters in
        // buildAction.
        this.extras.putAll(map);
    }

    @Override
    public void onDownloadSuccess() {
        if (this.resultRecorded) {
            ZeusLog.warn(TAG, String.format("skip downloadSuccess url : %s, adId : %s", this.mUrl, this.adId));
            return;
        }
        ZeusLog.debug(TAG, String.format("downloadSuccess url : %s, adId : %s", this.mUrl, this.adId));
        this.mReason = "download_success";
        this.resultRecorded = true;
    }

    @Override
    public void onDownloadFailed(String error) {
        if (!this.resultRecorded) {
            ZeusLog.debug(TAG, String.format("downloadFailed url : %s, adId : %s, error : %s", this.mUrl, this.adId, error));
            // The match is case-sensitive: "SocketTimeoutException: connect" becomes
            // download_timeout, while "read timeout" becomes download_fail.
            if (isTimeout(error)) {
                this.mReason = "download_timeout";
            } else {
                this.mReason = "download_fail";
            }
            this.errorMessage = error;
            this.resultRecorded = true;
        } else {
            ZeusLog.warn(TAG, String.format("skip downloadFailed url : %s, adId : %s, error : %s", this.mUrl, this.adId, error));
        }
    }

    @Override
    public void onCacheHit() {
        if (this.resultRecorded) {
            ZeusLog.warn(TAG, String.format("skip cacheHint url : %s, adId : %s", this.mUrl, this.adId));
            return;
        }
        ZeusLog.debug(TAG, String.format("cacheHint url : %s, adId : %s", this.mUrl, this.adId));
        this.mReason = "download_hit";
        this.resultRecorded = true;
    }

    @Override
    public void endSession() {
        // A disabled tracker never marks itself ended, so each call only logs a skip.
        if (!this.enabled || this.sessionEnded) {
            ZeusLog.warn(TAG, String.format("skip endSession, reason is %s, msg is %s", this.mReason, this.errorMessage));
            return;
        }
        // Set before dispatch, so a second endSession is skipped even while the first task is
        // still queued.
        this.sessionEnded = true;
        ThreadHelper.EXECUTOR.execute(new EndSessionTask(this, TAG, "endSession"));
    }

    final Action buildAction() {
        Action action = Actions.newCustomAction();
        action.addParam("e", "DOWNLOAD").addParam("r", this.mReason).addParam("n", NetworkUtils.getNetworkType(this.mContext)).addParam("pn", ContextHolder.getApplicationContext().getPackageName()).addParam("url", this.mUrl).addParam("as", StatParams.getAsParam()).addParam("dlat", this.downloadLatency).addParam("adId", this.adId).addParam("traceId", ContextHolder.getTraceId());
        // msg is sent only for failures that carried a non-empty error text, since only
        // onDownloadFailed sets errorMessage.
        if (!TextUtils.isEmpty(this.errorMessage)) {
            action.addParam("msg", this.errorMessage);
        }
        if (!CollectionUtils.isEmpty(this.extras)) {
            for (String key : this.extras.keySet()) {
                action.addParam(key, this.extras.get(key));
            }
        }
        return action;
    }

    final long getElapsedTime() {
        // Depends on startSession having run; if mStartTime is still 0, the result is the whole
        // current epoch time in milliseconds.
        return System.currentTimeMillis() - this.mStartTime;
    }

    private boolean isTimeout(String error) {
        return !TextUtils.isEmpty(error) && error.contains("Timeout");
    }
}
