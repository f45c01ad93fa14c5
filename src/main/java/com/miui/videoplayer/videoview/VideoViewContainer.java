/*
 * Wraps the IVideoView of one source in a full-size FrameLayout and forwards every IVideoView call
 * to it unchanged. The one exception is asView, which returns the frame instead of the inner view.
 * Callers place the frame in their layout and keep the source string for getSource. The frame and
 * the inner view are fixed at construction and never replaced.
 */
package com.miui.videoplayer.videoview;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.videoplayer.media.IMediaPlayer;

import java.util.List;
import java.util.Map;

/**
 * Wraps the video view of one source (CP) in a full-size frame and hands every call on to it.
 */
public class VideoViewContainer implements IVideoView {
    /**
     * Set once at construction and only read by getSource.
     */
    private final String mSource;
    private final IVideoView mVideoView;
    private final FrameLayout mFrame;

    public VideoViewContainer(Activity context, String source, IVideoView videoView) {
        mSource = source;
        mVideoView = videoView;
        mFrame = new FrameLayout(context);
        // Layout params are given up front so the frame fills whatever parent it is added to.
        mFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View inner = videoView.asView();
        if (inner != null) {
            // A view can have only one parent, and addView throws if it still has one, so the
            // inner view is detached first. A null asView leaves the frame empty.
            if (inner.getParent() instanceof ViewGroup) {
                ((ViewGroup) inner.getParent()).removeView(inner);
            }
            mFrame.addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The CP whose player this is.
     */
    public String getSource() {
        return mSource;
    }



    @Override
    public void setDataSource(String uri, int offset, Map<String, String> headers) {
        // Forwarded as is; any check of an empty uri or of the offset belongs to the inner view.
        mVideoView.setDataSource(uri, offset, headers);
    }


    @Override
    public void continuePlay(int position) {
        mVideoView.continuePlay(position);
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mVideoView.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }


    @Override
    public boolean canSeekBackward() {
        return mVideoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mVideoView.canSeekForward();
    }



    @Override
    public boolean isAirkanEnable() {
        return mVideoView.isAirkanEnable();
    }

    @Override
    public void close() {
        // Closes only the inner view; the frame and its child stay in place, so a closed container
        // can still be on screen.
        mVideoView.close();
    }

    @Override
    public Uri getUri() {
        return mVideoView.getUri();
    }

    @Override
    public boolean isAdsPlaying() {
        return mVideoView.isAdsPlaying();
    }

    @Override
    public int getCurrentResolution() {
        return mVideoView.getCurrentResolution();
    }

    @Override
    public List<Integer> getSupportedResolutions() {
        return mVideoView.getSupportedResolutions();
    }

    @Override
    public void setResolution(int resolution) {
        mVideoView.setResolution(resolution);
    }



    @Override
    public boolean setPlayRatio(float ratio) {
        return mVideoView.setPlayRatio(ratio);
    }






    @Override
    public View asView() {
        // Callers get the frame, never the inner view; setForceFullScreen sizes the picture only
        // inside this frame.
        return mFrame;
    }

    @Override
    public void onActivityPause() {
        mVideoView.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        mVideoView.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        // Forwarded only; the frame is not removed from its parent.
        mVideoView.onActivityDestroy();
    }



    @Override
    public void setForceFullScreen(boolean forceFullScreen) {
        mVideoView.setForceFullScreen(forceFullScreen);
    }



    @Override
    public boolean invokeOnKeyDown(KeyEvent event) {
        // The inner view's answer decides whether the key counts as handled.
        return mVideoView.invokeOnKeyDown(event);
    }


    @Override
    public void setOnVideoLoadingListener(OnVideoLoadingListener listener) {
        // The listener is handed on unchanged, so callbacks carry the inner view rather than this
        // container as their IVideoView argument.
        mVideoView.setOnVideoLoadingListener(listener);
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Listeners set here replace any the inner view had; the container keeps no copy of its
        // own.
        mVideoView.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mVideoView.setOnErrorListener(listener);
    }


    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mVideoView.setOnInfoListener(listener);
    }


    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mVideoView.setOnVideoSizeChangedListener(listener);
    }
}
