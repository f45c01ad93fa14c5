/*
 * Shows a brightness gesture overlay. create builds it and adds it to a root FrameLayout, and each
 * setPercent call fades it in, restarts the inherited auto-dismiss timer and sets the progress bar
 * to current out of total.
 */
package com.miui.video.localvideoplayer.controller.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.miui.video.corelocalvideo.R;

public class GestureBrightness extends GestureView {

    private ProgressBar vProgressBar;

    @Override
    protected int inflateViewId() {
        return R.layout.lp_player_gesture_brightness;
    }

    @Override
    protected void initFindViews() {
        vProgressBar = findViewById(R.id.pb_gesture_progress);
    }

    public GestureBrightness(Context context) {
        super(context);
    }

    public static GestureBrightness create(FrameLayout root) {
        GestureBrightness view = new GestureBrightness(root.getContext());
        root.addView(view);
        return view;
    }


    @Override
    public void setPercent(int current, int total) {
        // If the layout lacks the bar, the call does nothing at all, not even show() or the timer
        // restart, unlike the volume and seek overlays.
        if(isNotNull(vProgressBar)) {
            show();
            super.setPercent(current, total);
            vProgressBar.setMax(total);
            vProgressBar.setProgress(current);
        }
    }
}
