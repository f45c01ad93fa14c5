/*
 * Shows a volume overlay built the same way as the brightness one but from the volume layout.
 * create adds a new instance to the given FrameLayout and returns it as a GestureContract.IView.
 * setPercent passes the volume and its max to the parent view before updating the progress bar.
 */
package com.miui.videoplayer.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.miui.video.videoplayer.R;

public class GestureVolume extends GestureView {

    @Override
    protected int inflateViewId() {
        return R.layout.vp_player_gesture_volume;
    }


    private ProgressBar vProgressBar;

    @Override
    protected void initFindViews() {
        vProgressBar = (ProgressBar) findViewById(R.id.pb_gesture_progress);
    }

    public GestureVolume(Context context) {
        super(context);
    }

    public static GestureContract.IView create(FrameLayout parent) {
        GestureVolume instance = new GestureVolume(parent.getContext());
        parent.addView(instance);
        return instance;
    }

    @Override
    public void setPercent(int volume, int maxVolume) {
        super.setPercent(volume, maxVolume);
        if (isNotNull(vProgressBar)) {
            // The max goes first because setProgress clamps to whatever max is current.
            vProgressBar.setMax(maxVolume);
            vProgressBar.setProgress(volume);
        }
    }
}
