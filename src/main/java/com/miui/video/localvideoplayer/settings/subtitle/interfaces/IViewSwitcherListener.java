package com.miui.video.localvideoplayer.settings.subtitle.interfaces;

/**
 * Moves the subtitle dialog between its settings page and its file browser page.
 */
public interface IViewSwitcherListener {
    void showNext();

    void showPrevious();
}
