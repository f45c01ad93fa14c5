package com.miui.video.framework.ui;

/**
 * Holds the style (0 dark, 1 light) that a factory passes to the views it builds.
 */
public class UIStyle {
    private int mStyle;

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        mStyle = style;
    }
}
