package com.miui.videoplayer.videoview;

import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.miui.videoplayer.media.AdsPlayListener;
import com.miui.videoplayer.media.IMediaPlayer;
import com.miui.videoplayer.media.MediaPlayerControl;

import java.util.List;
import java.util.Map;

/**
 * A view that plays one data source. The players (inner and full screen) drive it; a CP's SDK
 * player or the system media player sits behind it.
 */
public interface IVideoView extends MediaPlayerControl {

    interface OnVideoLoadingListener {
        void onVideoLoading(IVideoView videoView);

        void onVideoHideLoading(IVideoView videoView);
    }

    void setDataSource(String uri);

    void setDataSource(String uri, Map<String, String> headers);

    /**
     * offset: where to start in ms, -1 for the beginning.
     */
    void setDataSource(String uri, int offset, Map<String, String> headers);

    void changeDataSource(String uri, Map<String, String> headers);

    /**
     * Seeks to the saved position when it is worth resuming from.
     */
    void continuePlay(int position);

    boolean isInPlaybackState();

    boolean canBuffering();

    boolean isAirkanEnable();

    void close();

    Uri getUri();

    boolean isAdsPlaying();

    int getCurrentResolution();

    List<Integer> getSupportedResolutions();

    void setResolution(int resolution);

    boolean supportPrepare();

    boolean canChangePlayRatio();

    boolean setPlayRatio(float ratio);

    float getCurrentRatio();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    View asView();

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();

    void onPIPModeChanged(boolean isInPIPMode, Configuration newConfig);

    Object runVideoAction(String videoAction, int what, Object obj);

    void setForceFullScreen(boolean forceFullScreen);

    void requestVideoLayout();

    boolean hasLoadingAfterAd();

    /**
     * True when the view consumed the key (e.g. back closes an ad page).
     */
    boolean invokeOnKeyDown(KeyEvent event);

    void setAdsPlayListener(AdsPlayListener listener);

    void setOnVideoLoadingListener(OnVideoLoadingListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);
}
