package com.miui.videoplayer.media;

/**
 * Told when a video view starts and ends playing its pre-roll ads.
 */
public interface AdsPlayListener {
    void onAdsPlayStart();

    void onAdsPlayEnd();
}
