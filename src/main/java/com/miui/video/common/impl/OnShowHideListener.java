package com.miui.video.common.impl;

/**
 * Told when a panel appears or goes away, with a value describing it (e.g. its height).
 */
public interface OnShowHideListener<T> {
    void onShow(T t);

    void onHide(T t);
}
