package com.miui.video.localvideo.app.videolocal;

/**
 * Marks the classes of the local video browser, which exchange the "com.miui.videoplayer.KEY_*"
 * actions.
 */
public interface IVideoLocalAction {
}
