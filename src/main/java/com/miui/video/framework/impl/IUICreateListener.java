package com.miui.video.framework.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.framework.ui.UIBase;

/**
 * Lets a screen build its own views; returning null leaves the view to the factory.
 */
public interface IUICreateListener {
    UIBase onCreateUI(Context context, int layoutType, int index, ViewGroup parent, int style);
}
