package com.miui.video.framework.impl;

/**
 * A list item that reports its own extra show/hide events besides IUIShowOrHideListener.
 */
public interface IUIShowOrHideSelfExtraListener {
    void onUIShow();

    void onUIHide();
}
