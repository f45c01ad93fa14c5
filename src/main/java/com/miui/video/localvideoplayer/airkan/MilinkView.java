/*
 * Fills a text child with the formatted string naming the cast device; the view builds no children
 * itself, so that text view must already be inside it.
 */
package com.miui.video.localvideoplayer.airkan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;

/**
 * The overlay shown over the player while the video plays on a TV: "Playing on <device>".
 */
public class MilinkView extends FrameLayout {
    public MilinkView(Context context) {
        super(context);
    }

    public MilinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MilinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayingDevice(String deviceName) {
        // Looked up on every call; if the overlay has no child with this id, the call does
        // nothing.
        TextView name = findViewById(R.id.lp_airkan_playing_device);
        if (name != null) {
            // A null name is passed as an empty string, so the text never shows the word null.
            name.setText(getResources().getString(R.string.lp_airkan_playing_on, deviceName == null ? "" : deviceName));
        }
    }
}
