/*
 * Maps the player UI's MediaPlayerControl calls onto the Milink client's playback calls, so the
 * same controls steer the cast video. Each method checks the client for null first and then falls
 * back to 0 or false.
 */
package com.miui.video.localvideoplayer.airkan;

import android.content.Context;

import com.milink.api.v1.IMilinkClientManager;
import com.miui.video.localvideoplayer.videoview.MediaPlayerControl;

/**
 * Drives the video playing on the TV through the Milink client, so the media controller works the same in
 * cast mode. Without a client every answer is "nothing playing".
 */
public class RemoteMediaPlayerControl implements MediaPlayerControl {
    private final IMilinkClientManager mClient;

    public RemoteMediaPlayerControl(Context context, IMilinkClientManager client) {
        mClient = client;
    }

    @Override
    public void start() {
        if (mClient != null) mClient.setPlaying(true);
    }

    @Override
    public void pause() {
        if (mClient != null) mClient.setPlaying(false);
    }

    @Override
    public int getDuration() {
        return mClient != null ? mClient.getPlaybackDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mClient != null ? mClient.getPlaybackProgress() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mClient != null) mClient.seekTo(pos);
    }

    @Override
    public void moveTo(int pos) {
        // moveTo is a full seek here, the same as seekTo.
        seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mClient != null && mClient.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Fixed at 100, so the controller shows the whole bar as buffered.
        return 100;
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking is allowed whenever a client exists, whatever the TV is doing.
        return mClient != null;
    }

    @Override
    public boolean canSeekForward() {
        return mClient != null;
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void setPlaySpeed(float speed) {
    }

    @Override
    public void setSlowMotionTime(long start, long end) {
    }
}
