package com.miui.videoplayer.videoview;

import android.app.Activity;

/**
 * Makes the video view that plays a given uri; each play context hands out its own.
 */
public abstract class VideoViewFactory {
    public abstract IVideoView create(Activity context);
}
