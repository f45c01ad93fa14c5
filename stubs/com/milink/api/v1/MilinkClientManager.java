// Stand-in for the vendor Milink casting client (com.milink.api.v1), which no registry serves. There is no
// cast device service on this machine, so this plain stand-in finds no devices, refuses every connection
// and reports nothing playing.
package com.milink.api.v1;

import android.content.Context;

public class MilinkClientManager implements IMilinkClientManager {
    private Delegate mDelegate;

    public MilinkClientManager(Context context) {
    }

    @Override
    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public void connect(String deviceId) {
        if (mDelegate != null) {
            mDelegate.onConnectedFailed(deviceId);
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean startPlay(String url, String title, int positionMs) {
        return false;
    }

    @Override
    public void stopPlay() {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(int positionMs) {
    }

    @Override
    public int getPlaybackProgress() {
        return 0;
    }

    @Override
    public int getPlaybackDuration() {
        return 0;
    }
}
