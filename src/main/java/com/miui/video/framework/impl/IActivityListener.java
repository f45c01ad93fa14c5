package com.miui.video.framework.impl;

/**
 * A screen registered in DataUtils: takes actions and UI refreshes, and rebuilds itself on a theme
 * change.
 */
public interface IActivityListener extends IActionListener, IUIListener {
    void onThemeChanged();
}
