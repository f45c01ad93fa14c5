package com.miui.video.framework.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;

/**
 * Builds the views of the list and pager adapters from a layout type.
 */
public interface IUIFactory {
    int getViewTypeCount();

    UIBase getUIView(Context context, int layoutType, int position, ViewGroup parent);

    UIRecyclerBase getUIRecyclerView(Context context, int viewType, ViewGroup parent);
}
