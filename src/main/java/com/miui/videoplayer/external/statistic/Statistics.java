package com.miui.videoplayer.external.statistic;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;

import java.util.HashMap;

/**
 * Play-time statistics of one played uri: the time from creation to the last pause (or to the
 * report) is sent as "v2_player" "local_video"/"online_video" and "all_video" events, with where
 * the play came from.
 */
public class Statistics {
    private static final long MAX_PLAYED_TIME = 864000000L;

    private final Context mContext;
    private final BaseUri mUri;
    private final String mFrom;
    private final long mStartTime;
    private long mStopTime = -1L;
    private boolean mSent;

    public Statistics(Context context, BaseUri uri, String from) {
        mContext = context;
        mUri = uri;
        mFrom = from;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Who started the play: the intent's "ref" extra, else the calling package, else the uri's
     * "ref" extra.
     */
    public static String getPlayFrom(Activity activity, BaseUri uri) {
        String from = activity.getIntent() != null ? activity.getIntent().getStringExtra("ref") : null;
        if (TextUtils.isEmpty(from)) {
            from = MiuiUtils.getCallingPackage(activity);
        }
        if (TextUtils.isEmpty(from) && uri != null) {
            from = uri.getExtra().get("ref");
        }
        return TextUtils.isEmpty(from) ? "unknown" : from;
    }

    /**
     * Counts a visit of the player screen.
     */
    public static void recordUiAccessCalculateEvent(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ui", activity.getClass().getName());
        params.put("miui", MiuiUtils.getMIUIVersion());
        params.put("version", String.valueOf(AppUtils.getAppVersionCode(activity)));
        params.put("version.incremental", Build.VERSION.INCREMENTAL);
        params.put("version.release", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        TrackerUtils.trackMiDev("ui_access_dau", "dau", 1L, params);
    }

    /**
     * The play stopped here; played time ends at the last pause.
     */
    public void onVideoPause(boolean completed) {
        mStopTime = System.currentTimeMillis();
    }

    /**
     * Sends the play time once.
     */
    public void sendStatistics() {
        if (mSent) {
            return;
        }
        mSent = true;
        if (mStopTime <= 0) {
            mStopTime = System.currentTimeMillis();
        }
        long playedTime = mStopTime - mStartTime;
        if (playedTime <= 0 || playedTime >= MAX_PLAYED_TIME) {
            playedTime = 0;
        }
        playedTime /= 1000;
        String source = mUri instanceof OnlineUri ? "online" : "local";
        HashMap<String, String> params = new HashMap<>();
        params.put("playfrom", mFrom);
        params.put("videotype", source);
        params.put("playedTime", String.valueOf(playedTime));
        if (mUri instanceof OnlineUri) {
            params.put("mediaid", ((OnlineUri) mUri).getGroupMediaId());
            params.put("source", ((OnlineUri) mUri).getSource());
        }
        TrackerUtils.trackMiDev("v2_player", source + "_video", playedTime, new HashMap<>(params));
        params.put("category", source);
        TrackerUtils.trackMiDev("v2_player", "all_video", playedTime, params);
    }
}
