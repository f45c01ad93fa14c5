package com.miui.videoplayer.ui.widget;

import android.content.Context;

/**
 * The local player's gesture overlay (fade in/out, auto dismiss) as a view of the gesture
 * contract, so a gesture presenter can drive it.
 */
public abstract class GestureView extends com.miui.video.localvideoplayer.controller.widget.GestureView implements GestureContract.IView {
    protected GestureContract.IPresenter mPresenter;

    public GestureView(Context context) {
        super(context);
    }

    @Override
    public void attachPresenter(GestureContract.IPresenter presenter) {
        mPresenter = presenter;
    }
}
