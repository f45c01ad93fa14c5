/*
 * A RecyclerView subclass that adds no behaviour: each constructor passes its arguments straight
 * to RecyclerView, so the strip lays out and scrolls exactly as the base class does.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal frame strip of FrameLocalController, declared in gallery_video_preview_layout.
 */
public class ControllerRecyclerView extends RecyclerView {

    public ControllerRecyclerView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML; RecyclerView reads its own attributes, such as a
     * layout manager, from attrs.
     */
    public ControllerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
