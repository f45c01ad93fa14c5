package com.miui.video.framework.impl;

/**
 * A list item told when it is shown on screen and when it leaves it.
 */
public interface IUIShowOrHideListener {
    void onUIShow();

    void onUIHide();
}
