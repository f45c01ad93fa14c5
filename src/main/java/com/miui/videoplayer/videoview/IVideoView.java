package com.miui.videoplayer.videoview;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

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

    /**
     * offset: where to start in ms, -1 for the beginning.
     */
    void setDataSource(String uri, int offset, Map<String, String> headers);

    /**
     * Seeks to the saved position when it is worth resuming from.
     */
    void continuePlay(int position);

    boolean isAirkanEnable();

    void close();

    Uri getUri();

    boolean isAdsPlaying();

    int getCurrentResolution();

    List<Integer> getSupportedResolutions();

    void setResolution(int resolution);

    boolean setPlayRatio(float ratio);

    View asView();

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();

    void setForceFullScreen(boolean forceFullScreen);

    /**
     * True when the view consumed the key (e.g. back closes an ad page).
     */
    boolean invokeOnKeyDown(KeyEvent event);

    void setOnVideoLoadingListener(OnVideoLoadingListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);
}
