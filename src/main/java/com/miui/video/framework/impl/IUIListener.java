package com.miui.video.framework.impl;

/**
 * Receives UI refreshes: an action name, a number (what, position or progress) and a payload.
 */
public interface IUIListener {
    void onUIRefresh(String action, int what, Object obj);
}
