package com.miui.video.localvideo.app.search;

/**
 * Marks the classes of the local search screen, which exchange its search actions.
 */
public interface ISearchAction {
}
