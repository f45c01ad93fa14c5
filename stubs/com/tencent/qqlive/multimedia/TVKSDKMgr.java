// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): the SDK entry point. It
// hands out the stand-in player (TVKStandInPlayer) and its view; no video is fetched or decoded.
package com.tencent.qqlive.multimedia;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKProxyFactory;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

public class TVKSDKMgr {
    private static final String SDK_VERSION = "standin-1.0";
    private static boolean sInstalled;
    private static boolean sDebug;

    private static final ITVKProxyFactory FACTORY = new ITVKProxyFactory() {
        @Override
        public ITVKVideoViewBase createVideoView_Scroll(Context context) {
            return new StandInVideoView(context);
        }

        @Override
        public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
            return new TVKStandInPlayer();
        }
    };

    public static void initSdk(Context context, String appKey, String channel) {
        // App key and channel are ignored, and the flag only records that a context was given.
        sInstalled = context != null;
    }

    public static void setDebugEnable(boolean enable) {
        sDebug = enable;
    }

    public static boolean isInstalled(Context context) {
        return sInstalled;
    }

    public static ITVKProxyFactory getProxyFactory() {
        return FACTORY;
    }

    /**
     * A fixed string, not a real player SDK version.
     */
    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    static class StandInVideoView extends View implements ITVKVideoViewBase {
        StandInVideoView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }
    }
}
