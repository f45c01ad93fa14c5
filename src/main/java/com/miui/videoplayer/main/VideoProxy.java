package com.miui.videoplayer.main;

import com.miui.videoplayer.engine.model.BaseUri;

import java.util.List;

/**
 * What a play context may ask of the player screen that hosts it.
 */
public interface VideoProxy {
    void playNext();

    void playCi(int ci, String play_from);

    void exitPlayer();

    void hideController();

    List<Integer> getSupportedResolutions();

    void changeResolution(int resolution);

    int getCurrentResolution();

    void requestAudioFocuse(boolean getFocuse);

    void setForceFullScreen(boolean fullscreen);

    void playUri(BaseUri uri);

    void showPlayError(int timeOut);

    boolean isShowAlertDlgView();

    void setPlayRatio(float ratio, int ratioIvId);
}
