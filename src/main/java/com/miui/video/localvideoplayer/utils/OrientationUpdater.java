/*
 * Listens to the orientation sensor between onStart and onStop. While the system auto-rotate
 * setting is on, it maps the device angle to portrait, landscape or reverse landscape and requests
 * that on the activity. The orientation on screen comes from onConfigurationChanged, and the last
 * request is kept in mRequested so the same orientation is not requested twice in a row.
 */
package com.miui.video.localvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Turns the player screen with the device while it is shown, when the system's auto-rotation is on.
 */
public class OrientationUpdater {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    private int mRequested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public OrientationUpdater(Activity activity) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                onDeviceTurned(degrees);
            }
        };
    }

    public void onStart() {
        if (mListener.canDetectOrientation()) {
            mListener.enable();
        }
    }

    public void onStop() {
        mListener.disable();
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (configuration != null) {
            mOrientation = configuration.orientation;
        }
    }

    private void onDeviceTurned(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || !isAutoRotateOn()) {
            return;
        }
        int requested;
        // Angles from 31 to 59, 121 to 239 and 301 to 329 return without a request and leave the
        // screen as it is; 121 to 239 covers the device held upside down.
        if (degrees >= 60 && degrees <= 120) {
            requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees >= 240 && degrees <= 300) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees <= 30 || degrees >= 330) {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return;
        }
        boolean landscape = requested != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        boolean showingLandscape = mOrientation == Configuration.ORIENTATION_LANDSCAPE;
        // Portrait is requested only while the screen shows landscape. Either landscape side is
        // requested on any change, e.g. turning to 90 degrees while showing landscape asks for
        // reverse landscape.
        if (requested != mRequested && (landscape != showingLandscape || landscape)) {
            mRequested = requested;
            mActivity.setRequestedOrientation(requested);
        }
    }

    private boolean isAutoRotateOn() {
        return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
