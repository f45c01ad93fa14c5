/*
 * Extends MediaPlayerControl with what the player screen uses: loading a source by URI with
 * optional headers, seeking and resuming, video size and aspect data, playback speed, activity
 * lifecycle hooks, and registration of IMediaPlayer listeners.
 */
package com.miui.video.localvideoplayer.videoview;

import android.net.Uri;
import android.view.View;

import com.miui.video.localvideoplayer.player.IMediaPlayer;

import java.util.List;
import java.util.Map;

/**
 * A view that plays one local video and can be driven by the media controller.
 */
public interface IVideoView extends MediaPlayerControl {

    interface OnVideoLoadingListener {
        /**
         * Called with the view that is loading.
         */
        void onVideoLoading(IVideoView videoView);
    }

    void setDataSource(String uri);

    void setDataSource(String uri, Map<String, String> headers);

    void setDataSource(String uri, int offset, Map<String, String> headers);

    void changeDataSource(String uri, Map<String, String> headers);

    void accurateSeekTo(int pos);

    void continuePlay(int position);

    void close();

    boolean isInPlaybackState();

    boolean canPause();

    boolean canBuffering();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    Uri getUri();

    List<Integer> getSupportedResolutions();

    void setResolution(int resolution);

    void setPlayRatio(float ratio);

    float getCurrentRatio();

    float getVolume();

    void setPlayFromOutPackage(boolean isFromOutPackage);

    void setForceFullScreen(boolean forceFullScreen);

    void requestVideoLayout();

    boolean supportPrepare();

    View asView();

    boolean isAdsPlaying();

    boolean isAirkanEnable();

    boolean hasLoadingAfterAd();

    void onActivityPause();

    void onActivityResume();

    void onActivityBackPress();

    void setOnVideoLoadingListener(OnVideoLoadingListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);
}
