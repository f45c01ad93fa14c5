package com.miui.video.core.ui;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of a view with rounded corners of the given radius, used with setClipToOutline to
 * round ad images and players.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyViewOuntLineProvider extends ViewOutlineProvider {

    private final float mRadius;

    public MyViewOuntLineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
