package com.miui.videoplayer.main;

import android.net.Uri;

/**
 * Player events for the page that hosts a player. Play states: 0 prepared (playing), 1 paused,
 * 2 resumed, 3 completed, 4 started, 5 error.
 */
public interface IVideoPlayListener {
    void onControllerViewVisibilityChanged(boolean isVisible);

    void onPlayStateChanged(int state, Uri uri, long extra);

    void onStateChanged(int state, int arg1, String message);
}
