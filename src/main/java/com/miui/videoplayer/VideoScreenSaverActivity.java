/*
 * Holds a full-screen window that keeps the screen on and shows over the lock screen for one
 * second, then forwards its own intent to LocalPlayerActivity and finishes. onCreate adds the
 * window flags, onStart posts the forwarding runnable with a 1000 ms delay, and onDestroy clears
 * the same flags.
 */
package com.miui.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.localvideoplayer.LocalPlayerActivity;

public class VideoScreenSaverActivity extends Activity {

    /**
     * Reuses the received intent with only its target class changed, so its data and extras pass
     * through unchanged.
     */
    private Runnable mScreenChecker = new Runnable() {
        @Override
        public void run() {
            Intent intent = getIntent();
            intent.setClass(VideoScreenSaverActivity.this, LocalPlayerActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowFlags(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted again on each onStart; the activity finishes on the first run.
        AsyncTaskUtils.runOnUIHandler(mScreenChecker, 1000);
    }

    /**
     * isClear true removes the flag set and false adds it; both use the same mask, so onDestroy
     * undoes exactly what onCreate added.
     */
    public void setWindowFlags(boolean isClear) {
        int flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        if (isClear) {
            getWindow().clearFlags(flags);
        } else {
            getWindow().addFlags(flags);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setWindowFlags(true);
    }
}
