// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): the media player
// interface, with the members and listeners the app calls.
package com.tencent.qqlive.multimedia.tvkplayer.api;

import android.content.Context;

/**
 * Declares the player controls, queries and listener setters the app calls; as an interface it
 * adds no behaviour, and each listener has one callback except OnPreAdListener, which has two.
 */
public interface ITVKMediaPlayer {

    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPosition, long skipEndPosition);

    void start();

    void pause();

    void onClickPause();

    void stop();

    void release();

    void seekTo(int position);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    int getBufferPercent();

    boolean isPlayingAD();

    void switchDefinition(String definition);

    void setPlaySpeedRatio(float ratio);

    int getVideoWidth();

    int getVideoHeight();

    void setXYaxis(int type);

    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITVKMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo netVideoInfo);
    }

    interface OnErrorListener {
        boolean onError(ITVKMediaPlayer player, int model, int what, int position, String detailInfo, Object info);
    }

    interface OnInfoListener {
        boolean onInfo(ITVKMediaPlayer player, int what, Object extra);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(ITVKMediaPlayer player);

        void onPreAdPrepared(ITVKMediaPlayer player, long adDuration);
    }
}
