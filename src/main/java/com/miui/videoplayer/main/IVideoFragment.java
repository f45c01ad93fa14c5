/*
 * Operations a player screen offers its hosts: next-item and episode playback, resolution and
 * ratio changes, audio focus, error dialogs, hiding the controller and access to the current video
 * view.
 */
package com.miui.videoplayer.main;

import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.videoview.IVideoView;

/**
 * The player screen behind a VideoProxy.
 */
public interface IVideoFragment {
    void playNext(boolean auto);

    void playEpisode(int ci, String playFrom);

    void finish();

    void hideController();

    IVideoView getVideoView();

    void changeResolution(int resolution);

    int getCurrentResolution();

    void requestAudioFocus(boolean getFocus);

    void play(BaseUri uri);

    void showErrorDialog(int what);

    boolean isShowAlertDlgView();

    void setPlayRatio(float ratio, int ratioIvId);
}
