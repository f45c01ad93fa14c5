package com.miui.videoplayer.engine;

import android.content.Context;
import android.widget.FrameLayout;

import com.miui.video.localvideoplayer.airkan.AirkanManager;

/**
 * The play context while a video is cast: it keeps the local context to hand playback back to.
 */
public class MilinkContext extends BaseMenuHandler {
    private VideoPlayContext mLocalContext;
    private AirkanManager mAirkanManager;

    public MilinkContext(Context context, FrameLayout anchor) {
        super(context, anchor);
    }

    public void attachLocalFragment(VideoPlayContext localContext) {
        mLocalContext = localContext;
    }

    public void attachAirkanManager(AirkanManager airkanManager) {
        mAirkanManager = airkanManager;
    }
}
