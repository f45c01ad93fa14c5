/*
 * Shows subtitle text through a listener and clears it once its duration has passed.
 * drainTimedText sends the text right away, cancels any pending clear, and posts this runnable on
 * the handler with the text's duration as the delay. When that runs, it sends a TYPE_TEXT entry
 * with no text, which clears the display. clearTimedText sends the same clear at once and cancels
 * the pending run. With no listener set, nothing is delivered.
 */
package com.miui.video.localvideoplayer.subtitle;

import android.util.Log;

import com.miui.video.framework.task.WeakHandler;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTextListener;

public class DrainTimedText implements Runnable {

    private static final String TAG = DrainTimedText.class.getSimpleName();

    private IMediaPlayer mPlayer;
    private WeakHandler mHandler;
    /**
     * The text on screen; null means the next handleTimedText call sends a clear.
     */
    private DrainSubText mShowingText;
    private ISubtitleTextListener mSubtitleTextListener;

    public DrainTimedText(IMediaPlayer player, WeakHandler handler) {
        Log.d(TAG, "DrainTimedText  player " + player + " handler " + handler);
        mPlayer = player;
        mHandler = handler;
        mSubtitleTextListener = null;
    }

    @Override
    public void run() {
        // Reached only when the duration ran out with no newer text, because each new text removes
        // this callback.
        mShowingText = null;
        handleTimedText();
    }

    private void handleTimedText() {
        // Exceptions from the player or the listener are logged here, so they never leave the
        // handler callback or drainTimedText.
        try {
            SubtitleData subData;
            if (null == mShowingText) {
                subData = new SubtitleData();
                // a TYPE_TEXT with no text tells the listener to clear the displayed text
                subData.setType(SubtitleData.TYPE_TEXT);
                Log.d(TAG, "handleTimedText clear text");
            } else {
                subData = mShowingText.getSubData();
                Log.d(TAG, "handleTimedText display text idx:" + mShowingText.getIdx()
                        + ", position:" + mPlayer.getCurrentPosition()
                        + ", start:" + mShowingText.getStartTime()
                        + ", duration " + mShowingText.getDuration());
            }

            if (null != mSubtitleTextListener) {
                mSubtitleTextListener.onSubtitleData(subData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "handleTimedText: e = " + e.getMessage());
        }
    }

    public void drainTimedText(DrainSubText subText) {
        if (null != subText) {
            mShowingText = subText;
            // Without this, an earlier text's clear could cut the new text short. For example,
            // text A has 3000 ms; B arrives 1000 ms later with 2000 ms. A's pending clear is
            // dropped, and B is cleared 2000 ms after it arrives.
            mHandler.removeCallbacks(this);
            handleTimedText();
            // postDelayed takes milliseconds, so the duration is used as a delay in ms.
            mHandler.postDelayed(this, mShowingText.getDuration());
        }
    }

    public void setSubtitleTextListener(ISubtitleTextListener subtitleTextListener) {
        mSubtitleTextListener = subtitleTextListener;
    }

    public void clearTimedText() {
        // Cleared first so the handleTimedText call below sends the TYPE_TEXT clear.
        mShowingText = null;
        if (null != mHandler) {
            mHandler.removeCallbacks(this);
        }
        handleTimedText();
    }
}
