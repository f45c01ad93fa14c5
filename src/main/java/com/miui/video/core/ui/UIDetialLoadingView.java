/*
 * Loading overlay for a detail screen that currently manages one retry layout, showing it with an
 * animation and connecting its click to the caller's retry action. Both retry entry points go
 * through hideOtherLayout. That method animates out every managed layout other than the requested
 * one, and animates the requested one in only when it is not already visible. hideAll passes null,
 * so the retry layout is animated out.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AnimUtils;

public class UIDetialLoadingView extends UIBase {

    private RelativeLayout vRetryLayout;

    public UIDetialLoadingView(Context context) {
        super(context);
    }

    public UIDetialLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDetialLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_loadingview);
        vRetryLayout = (RelativeLayout) findViewById(R.id.v_retry_layout);
    }

    /**
     * Data and network failures share the same retry layout; the only difference between calls is
     * the listener that is installed.
     */
    public void showDataRetry(OnClickListener listener) {
        hideOtherLayout(vRetryLayout);
        vRetryLayout.setOnClickListener(listener);
    }


    public void showNetWrokRetry(OnClickListener listener) {
        hideOtherLayout(vRetryLayout);
        vRetryLayout.setOnClickListener(listener);
    }

    public void showLoading() {

    }

    public void hideAll() {
        hideOtherLayout(null);
    }

    private void hideOtherLayout(View showLayout) {
        // The hide animation is skipped when the layout is the one being shown or is already GONE,
        // so repeated calls do not replay it.
        if (vRetryLayout != showLayout && View.GONE != vRetryLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vRetryLayout, 0, null, null);
        }
        // A layout that is already visible is left alone, so a second retry call only swaps the
        // click listener.
        if (showLayout != null && showLayout.getVisibility() != View.VISIBLE) {
            AnimUtils.animShow(getContext(), showLayout, 0, null, null);
        }
    }

}
