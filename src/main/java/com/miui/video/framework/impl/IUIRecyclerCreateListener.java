package com.miui.video.framework.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.framework.ui.UIRecyclerBase;

/**
 * Lets a screen build its own list rows; returning null leaves the row to the factory.
 */
public interface IUIRecyclerCreateListener {
    UIRecyclerBase onCreateUI(Context context, int viewType, ViewGroup parent, int style);
}
