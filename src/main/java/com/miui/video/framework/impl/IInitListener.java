package com.miui.video.framework.impl;

/**
 * The init hooks of a screen or view, run in this order once its content is set.
 */
public interface IInitListener {
    void initFindViews();

    void initViewsValue();

    void initViewsEvent();
}
