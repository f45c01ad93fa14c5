/*
 * Base fragment for video playback that supplies do-nothing defaults for the whole playback API
 * (playing, switching, loading and error display, listeners, key handling), so subclasses override
 * only what they support. Its only state is the play context and video view fields, which this
 * class never assigns; they stay null until a subclass sets them, and the getters return whatever
 * is there.
 */
package com.miui.videoplayer.main;

import android.view.KeyEvent;
import android.view.View;

import com.miui.video.framework.impl.IUpdatePlayPop;
import com.miui.videoplayer.engine.VideoPlayContext;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.videoview.IVideoView;
import com.miui.videoplayer.videoview.MiAdsVideoView;

public class BaseVideoFragment extends BaseFragment {

    /**
     * Protected and never written here; getPlayContext returns null until a subclass assigns it.
     */
    protected VideoPlayContext mPlayContext;
    /**
     * Likewise only read here; getVideoView returns null until a subclass assigns it.
     */
    protected IVideoView mVideoView;

    public void setWindowStyle(boolean mIsWindowStyle) {

    }

    /**
     * 设置背景蒙版图片URL
     *
     * @param url 图片URL
     */
    public void setLoadPosterImage(String url) {

    }

    public void setVideoPlayListener(IVideoPlayListener monitor) {

    }

    /**
     * 设置广告霸屏回调
     */
    public void setAdBullyScreenListener(MiAdsVideoView.AdBullyScreenListener adBullyScreenListener){

    }

    public IVideoView getVideoView() {
        return mVideoView;
    }

    public void hideLoading() {

    }

    public void clearVideoView() {

    }

    public void playInnerVideo(VideoPlayContext context) {

    }

    public void playSwitch(VideoPlayContext playContext) {

    }

    public void play(BaseUri uri) {

    }

    public void showErrorDialog(int what) {

    }

    /**
     * Default returns false, so the key event is reported as not consumed and the caller handles
     * it.
     */
    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    /**
     * Default false reports that no detail screen was returned to.
     */
    public boolean backDetailScreen() {
        return false;
    }

    /**
     * No controller by default; callers must handle a null view.
     */
    public View getMediaController() {
        return null;
    }

    public VideoPlayContext getPlayContext() {
        return mPlayContext;
    }

    public void setTvPop(IUpdatePlayPop listener) {
    }

    public void showLoading() {
    }

    public void handleDetailDataFail() {
    }

}
