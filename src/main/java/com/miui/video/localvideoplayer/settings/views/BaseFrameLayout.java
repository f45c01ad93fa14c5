package com.miui.video.localvideoplayer.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.video.localvideoplayer.presenter.BasePresenter;

/**
 * Base of the player's dialog views: holds the presenter the view reads from and writes to.
 */
public class BaseFrameLayout extends FrameLayout {
    protected BasePresenter mPresenter;

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    /** Re-reads the presenter's state into the view. */
    public void refresh() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewById(View parent, int id) {
        return (V) parent.findViewById(id);
    }
}
