/*
 * Shows a volume gesture overlay. create adds it to a root FrameLayout, and setPercent fades it
 * in, restarts the inherited auto-dismiss timer and, if the layout has a progress bar, sets it to
 * current out of total.
 */
package com.miui.video.localvideoplayer.controller.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.miui.video.corelocalvideo.R;

public class GestureVolume extends GestureView {

    private ProgressBar vProgressBar;

    @Override
    protected int inflateViewId() {
        return R.layout.lp_player_gesture_volume;
    }

    @Override
    protected void initFindViews() {
        vProgressBar = findViewById(R.id.pb_gesture_progress);
    }

    public GestureVolume(Context context) {
        super(context);
    }

    public static GestureVolume create(FrameLayout root) {
        GestureVolume view = new GestureVolume(root.getContext());
        root.addView(view);
        return view;
    }

    @Override
    public void setPercent(int current, int total) {
        // Unlike the brightness overlay, this shows and re-arms the timer even when the bar is
        // missing.
        show();
        super.setPercent(current, total);
        if(isNotNull(vProgressBar)) {
            vProgressBar.setMax(total);
            vProgressBar.setProgress(current);
        }
    }

}
