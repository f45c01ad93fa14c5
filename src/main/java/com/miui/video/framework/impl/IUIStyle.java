package com.miui.video.framework.impl;

/**
 * A view style: 0 is dark, 1 is light, any other value is a custom style.
 */
public interface IUIStyle {
    void setStyle(int style);

    int getStyle();

    void onStyleDark();

    void onStyleLight();

    void onStyleChange(int style);
}
