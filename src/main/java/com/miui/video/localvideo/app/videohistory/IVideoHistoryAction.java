package com.miui.video.localvideo.app.videohistory;

/**
 * Marks the classes of the local play history screen, which exchange its history actions.
 */
public interface IVideoHistoryAction {
}
