/*
 * Plays one ad video in a RelativeLayout that stacks a TextureView, a cover ImageView above it
 * and, on first buffering, a loading overlay. Playback starts only once both the media player has
 * prepared and the surface texture exists; whichever of the two callbacks comes second calls
 * onPreparedAndTextureViewReady, which attaches the surface, seeks, applies volume, starts the
 * player and the progress timer, and fades out the cover. The PlayerAdItemEntity holds the shared
 * state: the saved play progress and the once-only flags behind the first-cover and first-start
 * callbacks. release() writes progress back into the entity, hands the player to an IO task, and
 * cancels the timer, the pending volume change and audio focus. setAdInfo must come before play,
 * play_ or setImageCover, because they read mAdInfo.
 */
package com.miui.video.core.feature.ad.video;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.miui.video.core.R;
import com.miui.video.core.ui.MyViewOuntLineProvider;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.videoplayer.ads.LocalAdCache;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;
import com.miui.videoplayer.common.MiAudioManager;
import com.miui.videoplayer.engine.model.MiMediaPlayer;
import com.miui.videoplayer.media.IMediaPlayer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.videolan.libvlc.CacheFactory;
import org.videolan.libvlc.ICacheManager;

public class AdVideoPlayer extends RelativeLayout {
    /**
     * Length in milliseconds of the cover fade-out that changeCoverVisibility(false) runs before
     * hiding the cover.
     */
    private static final long COVER_ANIMATION_TIME = 500;
    private static final String TAG = "AdVideoPlayer";
    private static final boolean DEBUG = true;
    /**
     * 86,400,000 ms, the total run of mCountDownTimer; it ticks every 1000 ms, so progress is
     * reported about once a second for up to a day.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;


    private TextureView vTextureView;
    private ImageView vCover;
    private View mLoadingView;
    /**
     * Wraps the TextureView's SurfaceTexture; it is non-null only between
     * onSurfaceTextureAvailable and onSurfaceTextureDestroyed, and is one of the two conditions
     * for starting playback.
     */
    private Surface mSurface;
    private VolumeChangeReceiver mVolumeReceiver;
    private AudioManager mAudioManager;

    private PlayerAdItemEntity mAdInfo;
    /**
     * Set by setAdInfo from AdPlayerCacheManager.cacheVideo, which falls back to the original
     * video URL when caching returns nothing; play() reads it, while play_ uses the raw URL.
     */
    private String mCacheUrl;
    private IMediaPlayer mMediaPlayer;
    private OnStateChangedListener mOnStateChangedListener;
    private OnSoundStateChangedListener mOnSoundStateChangedListener;
    private OnAnimationEndListener iOnAnimationEndListener;
    private IMediaPlayer.OnInfoListener mOnCacheInfoListener;
    private IMediaPlayer.OnErrorListener mOnCacheErrorListener;

    private MiAudioManager mMiAudioManager;

    /**
     * True only between onPrepared and the next play, play_ or release; together with mSurface it
     * decides when playback starts.
     */
    private boolean mMpPrepared = false;
    private int mBeforeFocusVolume;
    /**
     * Starts muted and is reset to false by release; prepareAudio reapplies it on every start, so
     * a replayed ad stays muted unless setSoundOn(true) is called again.
     */
    private boolean mIsSoundOn = false;
    /**
     * Set as soon as play or play_ is requested, before preparation finishes, and cleared only by
     * release, so isPlaying reports the request rather than the player's state.
     */
    private boolean mIsPlaying = false;
    /**
     * When false, release stores a progress of 0, so the next playback of the same entity starts
     * from the beginning.
     */
    private boolean mIsCachePlayProgress = true;
    //已经设置无限循环？
    private boolean islooping;

    public AdVideoPlayer(Context context) {
        super(context);
        initView();
    }

    public AdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }
    /**
     * The cover is added after the TextureView so it draws above the video until the fade-out
     * hides it.
     */
    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.c_black));

        vTextureView = new TextureView(getContext());
        vTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        vTextureView.setKeepScreenOn(true);
        addView(vTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        vCover = new ImageView(getContext());
        vCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(vCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clips this view to an outline with 12.0f corners, but only when
     * SDKUtils.equalAPI_21_LOLLIPOP() returns true; otherwise the call does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void SetConer() {
        if (SDKUtils.equalAPI_21_LOLLIPOP()) {
            setOutlineProvider(new MyViewOuntLineProvider(12.0f));
            setClipToOutline(true);
        }

    }

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            LogUtils.d(TAG, "onSurfaceTextureAvailable width = " + width + " height = " + height);
            mSurface = new Surface(surface);
            // The player may finish preparing before the texture exists; in that case playback
            // starts here instead of in onPrepared.
            if (mMpPrepared) onPreparedAndTextureViewReady();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            LogUtils.d(TAG, "onSurfaceTextureSizeChanged width = " + width + " height = " + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LogUtils.d(TAG, "onSurfaceTextureDestroyed");
            // The listener is told before the Surface is released, while the old surface still
            // exists.
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onSurfaceDestroyed();
            }
            // Returning true lets TextureView release the SurfaceTexture; the Surface is released
            // and dropped so the next onSurfaceTextureAvailable wraps the new texture.
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Starts caching the video at once and keeps the URL to play; a null info throws a
     * NullPointerException here.
     */
    public void setAdInfo(PlayerAdItemEntity info) {
        mAdInfo = info;
        mCacheUrl = AdPlayerCacheManager.getInstance().cacheVideo(mAdInfo.getVideo_url(), getContext());
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setIsCachePlayProgress(boolean isCachePlayProgress) {
        this.mIsCachePlayProgress = isCachePlayProgress;
    }

    /**
     * Resizes only the TextureView and centers it; the cover and the loading overlay keep filling
     * the whole layout.
     */
    public void resetVideoSize(int width, int height) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        vTextureView.setLayoutParams(lp);

    }

    /**
     * Shows the cover, then creates or reuses the player and prepares it asynchronously from
     * mCacheUrl; the video itself starts later, in onPreparedAndTextureViewReady.
     */
    public void play() {
        mIsPlaying = true;
        changeCoverVisibility(true);
        ImgUtils.load(vCover, mAdInfo.getImage_url());
        // The flag lives on the entity, so onFirstTimeShowCover fires once per ad item, even
        // across repeated play calls or setImageCover.
        if (!mAdInfo.isCoverShowOnce()) {
            mAdInfo.setCoverShowOnce(true);
            LogUtils.d(TAG, "onFirstTimeCoverShow " + mAdInfo);
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onFirstTimeShowCover();
            }
        }
        mMpPrepared = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = createMediaPlayer();
        }
        // A reused player is reset first so it can accept a new data source.
        mMediaPlayer.reset();
        try {
            LocalAdCache.getInstance(getContext()).getCachePath(mAdInfo.getVideo_url());
            // The header map carries a single entry, "codec-level" set to "3", and is passed to
            // setDataSource along with the URL.
            HashMap<String, String> header = new HashMap<>(1);
            header.put("codec-level","3");
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mCacheUrl),header);

            // The other half of the start handshake: start now if the surface already exists, or
            // wait for onSurfaceTextureAvailable.
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    mMpPrepared = true;
                    LogUtils.d(TAG, "MediaPlayer onPrepared");
                    if (mSurface != null) onPreparedAndTextureViewReady();
                }
            });
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    LogUtils.d(TAG, "onCompletion");
                    if (mOnStateChangedListener != null) {
                        mOnStateChangedListener.onComplete();
                    }
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h) {
                    LogUtils.d(TAG, "onVideoSizeChanged: w=" + w + " h=" + h);
                    // The texture buffer is resized only when a texture exists and both dimensions
                    // are non-zero; a 0 x 0 report is ignored.
                    if (vTextureView != null && vTextureView.getSurfaceTexture() != null && w != 0 && h != 0) {
                        vTextureView.getSurfaceTexture().setDefaultBufferSize(w, h);
                    }
                }
            });
            // Returns at once; success arrives through onPrepared and failures through
            // mOnErrorListener.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.d(TAG, "onError");
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onError();
            }
            e.printStackTrace();
        }
    }


    /**
     * Like play, but it leaves the cover alone, reads the raw video URL instead of mCacheUrl, and
     * registers no info or error listener, so the loading overlay and the cache listeners never
     * fire for this run.
     */
    public void play_() {
        mIsPlaying = true;
        mMpPrepared = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = createMediaPlayer();
        }
        LogUtils.d(TAG, "play_: ");
        mMediaPlayer.reset();
        try {
            LocalAdCache.getInstance(getContext()).getCachePath(mAdInfo.getVideo_url());

            HashMap<String, String> header = new HashMap<>(1);
            header.put("codec-level","3");
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mAdInfo.getVideo_url()),header);
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    mMpPrepared = true;
                    LogUtils.d(TAG, "MediaPlayer onPrepared");
                    if (mSurface != null) onPreparedAndTextureViewReady();
                }
            });
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    LogUtils.d(TAG, "onCompletion");
                    if (mOnStateChangedListener != null) {
                        mOnStateChangedListener.onComplete();
                    }
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h) {
                    LogUtils.d(TAG, "onVideoSizeChanged: w=" + w + " h=" + h);
                    if (vTextureView != null && vTextureView.getSurfaceTexture() != null && w != 0 && h != 0) {
                        vTextureView.getSurfaceTexture().setDefaultBufferSize(w, h);
                    }
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.d(TAG, "onError");
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onError();
            }
            e.printStackTrace();
        }
    }

    private IMediaPlayer createMediaPlayer() {
        return new MiMediaPlayer(getContext());
    }

    /**
     * Shows the cover and fires the first-cover callback once per entity, without touching the
     * player.
     */
    public void setImageCover() {
        changeCoverVisibility(true);
        ImgUtils.load(vCover, mAdInfo.getImage_url());
        if (!mAdInfo.isCoverShowOnce()) {
            mAdInfo.setCoverShowOnce(true);
            LogUtils.d(TAG, "onFirstTimeCoverShow " + mAdInfo);
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onFirstTimeShowCover();
            }
        }

    }

    /**
     * Clears the flags and cancels any pending volume change, then saves progress into the entity
     * and hands the player off before cancelling the timer and audio focus.
     */
    public void release() {
        mMpPrepared = false;
        mIsPlaying = false;
        mIsSoundOn = false;
        hander.removeCallbacksAndMessages(null);
        hideLoadingView();
        if (mMediaPlayer != null) {
            clearMediaListener();
            if (mAdInfo != null) {
                if (!mIsCachePlayProgress) {
                    mAdInfo.setPlayProgress(0);
                } else {
                    // The check uses whole seconds, but the value stored is the raw millisecond
                    // position that seekTo later receives. Example: at 31,500 ms, curProgress is
                    // 31; with a duration of 30 the stored progress is 0, with 45 it is 31500.
                    int curProgress = mMediaPlayer.getCurrentPosition() / 1000;
                    if (curProgress >= mAdInfo.getDuration()) {
                        mAdInfo.setPlayProgress(0);
                    } else {
                        mAdInfo.setPlayProgress(mMediaPlayer.getCurrentPosition());
                    }
                }
            }
            // reset() and release() run on an IO thread. The task keeps the player reachable until
            // it has run.
            AsyncTaskUtils.exeIOTask(new ReleaseRunnable(mMediaPlayer));
            // Dropping the reference makes the next play create a fresh player, and the timer,
            // getters and volume runnable fall back to the entity.
            mMediaPlayer = null;
        }
        mCountDownTimer.cancel();
        if (mMiAudioManager != null) {
            // Passes false, as setSoundOn does when muting, and drops the manager so the next
            // setSoundOn builds a new one.
            mMiAudioManager.requestAudioFocus(false, null);
            mMiAudioManager = null;
        }
        // The cache manager is one static instance shared by every AdVideoPlayer, so this clears
        // its cache for all of them.
        AdPlayerCacheManager.getInstance().clearCache(getContext());
    }

    /**
     * Detaches every callback before the player is handed to the IO task, so no prepared, info,
     * error or completion event reaches this view afterwards.
     */
    private void clearMediaListener() {
        mMediaPlayer.setOnPreparedListener(null);
        mMediaPlayer.setOnInfoListener(null);
        mMediaPlayer.setOnCompletionListener(null);
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.setOnVideoSizeChangedListener(null);
    }

    /**
     * Read only in onPreparedAndTextureViewReady, so a change affects the player only at its next
     * start.
     */
    public void Setloop(boolean islooping) {
        this.islooping = islooping;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * 设置声音开关
     *
     * @param soundOn
     */
    public void setSoundOn(boolean soundOn) {
        LogUtils.d("xxxxx", "setSoundOn: ==" + soundOn);
        mIsSoundOn = soundOn;
        // Muting works through the player's own volume, 1.0 or 0.0, not the system stream volume.
        float volume = mIsSoundOn ? 1.0f : 0.0f;
        if (mMiAudioManager == null) {
            mMiAudioManager = new MiAudioManager(getContext());

        }
        mMiAudioManager.requestAudioFocus(mIsSoundOn, null);
        // drop any pending volume change, then apply the new volume after a short delay
        hander.removeCallbacksAndMessages(null);
        // The runnable reads mMediaPlayer when it runs; if release happens within the 100 ms, no
        // volume is applied, and prepareAudio sets it again on the next start.
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    Log.d(TAG, "set sound volume = " + volume);
                    mMediaPlayer.setVolume(volume, volume);
                }
            }
        }, 100);

    }

    /**
     * Runs when the player is prepared and the surface is ready. Because mMpPrepared stays true
     * until the next play or release, a destroyed and recreated surface runs it again, attaching
     * the new surface and seeking to the entity's saved progress.
     */
    private void onPreparedAndTextureViewReady() {
        if (mMediaPlayer != null) {
            LogUtils.d(TAG, "onPreparedAndTextureViewReady");
            mMediaPlayer.setSurface(mSurface);
            // This is 0 unless an earlier release saved a position for this entity.
            int progress = mAdInfo.getPlayProgress();
            mMediaPlayer.setLooping(islooping);
            mMediaPlayer.seekTo(progress);
            prepareAudio();
            mMediaPlayer.start();
            mCountDownTimer.start();
            changeCoverVisibility(false);
            // Like the cover flag, the start flag is kept per entity, so onFirstTimeStart fires
            // once per ad item.
            if (!mAdInfo.isStartOnce()) {
                mAdInfo.setIsStartOnce(true);
                LogUtils.d(TAG, "onFirstTimeStart " + mAdInfo);
                if (mOnStateChangedListener != null) {
                    mOnStateChangedListener.onFirstTimeStart();
                }
            }
        }
    }

    /**
     * Polls the player each second and reports the position in milliseconds to the state listener;
     * it is started on every start and cancelled in release.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(ONE_DAY, 1000) {
        @Override
        public void onTick(long l) {
            LogUtils.d(TAG, "onTick is called");
            if (mMediaPlayer != null) {
                int curProgress = mMediaPlayer.getCurrentPosition();
                if (DEBUG) LogUtils.d(TAG, "MediaPlayer#getCurrentPosition = " + curProgress);
                // A position of 0 or less while a saved progress exists is replaced by that
                // progress: with 12000 saved and 0 reported, the listener gets 12000.
                if (curProgress <= 0 && mAdInfo.getPlayProgress() > 0) {
                    curProgress = mAdInfo.getPlayProgress();
                }

                if (DEBUG) LogUtils.d(TAG, "onProgress = " + curProgress);
                if (mOnStateChangedListener != null) {
                    mOnStateChangedListener.onProgress(curProgress);
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * Bound to the looper of the thread that builds the view and used only for the delayed volume
     * change; setSoundOn and release clear every pending message on it.
     */
    Handler hander = new Handler(Looper.myLooper());

    /**
     * Returns the player's position in milliseconds, or the entity's saved progress when there is
     * no player; it throws if neither a player nor ad info exists.
     */
    public int getCurrentDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : mAdInfo.getPlayProgress();
    }

    /**
     * Falls back to the entity's stored duration, the value release compares against whole
     * seconds.
     */
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : mAdInfo.getDuration();
    }

    public interface OnStateChangedListener {
        void onFirstTimeShowCover();

        void onFirstTimeStart();

        void onProgress(int progress);

        void onComplete();

        void onSurfaceDestroyed();

        void onError();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
    }

    /**
     * Showing is immediate at full alpha; hiding fades alpha to 0 over COVER_ANIMATION_TIME, then
     * sets GONE and notifies iOnAnimationEndListener.
     */
    public void changeCoverVisibility(boolean isVisible) {
        if (isVisible) {
            vCover.setAlpha(1f);
            vCover.setVisibility(VISIBLE);
        } else {
            vCover.animate().alpha(0f).setDuration(COVER_ANIMATION_TIME).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (vCover != null) {
                        vCover.setVisibility(GONE);
                    }
                    if (iOnAnimationEndListener != null) {
                        iOnAnimationEndListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.iOnAnimationEndListener = listener;
    }


    /**
     * Forwards every info event to the cache listener first, then shows the loading overlay on
     * buffering start and hides it on buffering end; it always returns false.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnCacheInfoListener != null) {
                mOnCacheInfoListener.onInfo(mp, what, extra);
            }
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showLoadingView();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    hideLoadingView();
                    break;
            }
            return false;
        }
    };


    /**
     * Only forwards errors to the cache listener; the state listener's onError is reached solely
     * from a data-source exception in play or play_.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mOnCacheErrorListener != null) {
                mOnCacheErrorListener.onError(mp, what, extra);
            }
            return false;
        }
    };

    public void setOnCacheInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.mOnCacheInfoListener = listener;
    }

    public void setOnCacheErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.mOnCacheErrorListener = listener;
    }

    public boolean isSoundOn() {
        return mIsSoundOn;
    }

    public interface OnSoundStateChangedListener {
        /**
         * sound state changed
         *
         * @param isSoundOn true if sound is on, false if muted
         */
        void onChange(boolean isSoundOn);
    }

    public void setOnSoundStateChangedListener(OnSoundStateChangedListener listener) {
        mOnSoundStateChangedListener = listener;
    }

    /**
     * While sound is on, each volume-change broadcast records the music-stream volume as
     * mBeforeFocusVolume and sets mIsSoundOn to volume > 0. Example: the user lowers the volume to
     * 0, so mIsSoundOn turns false and the listener gets false; later broadcasts are ignored until
     * sound is switched on again.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //set before and current stream volume to check whether sound control
            if (mIsSoundOn && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {

                final int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (mIsSoundOn) {
                    mBeforeFocusVolume = current;
                }
                if (DEBUG)
                    LogUtils.d(TAG, "onReveive action= " + intent.getAction() + "; current Volume = " + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                boolean isSpeakerPhoneOn = current > 0;
                mIsSoundOn = isSpeakerPhoneOn;

                if (mOnSoundStateChangedListener != null) {
                    mOnSoundStateChangedListener.onChange(mIsSoundOn);
                }
            }
        }
    }

    /**
     * Reapplies the current sound state to the new player; start follows immediately, and the
     * volume is set 100 ms later by the delayed runnable.
     */
    private void prepareAudio() {
        setSoundOn(mIsSoundOn);
    }

    /**
     * Restores mBeforeFocusVolume only when the music stream is at 0, then unregisters the volume
     * receiver if one is held.
     */
    private void recoverStreamSound() {
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mBeforeFocusVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        if (mVolumeReceiver != null) {
            getContext().unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }

    }

    /**
     * A single instance for the whole process, built when the class loads, wrapping CacheFactory's
     * ICacheManager; mCachePercent keeps the last percent its listener reported.
     */
    private static class AdPlayerCacheManager {
        private ICacheManager mCacheManager;
        private int mCachePercent = -1;

        private static AdPlayerCacheManager INSTANCE = new AdPlayerCacheManager();

        private AdPlayerCacheManager() {
            mCacheManager = CacheFactory.getCacheManager();
            mCacheManager.setCacheAvailableListener(new ICacheManager.ICacheAvailableListener() {
                @Override
                public void onCacheAvailable(String url, int percent) {
                    mCachePercent = percent;
                }
            });
        }

        public static AdPlayerCacheManager getInstance() {
            return INSTANCE;
        }

        /**
         * Returns the cache manager's URL, or the original URL when the result is null or empty,
         * so playback can still try the network source.
         */
        String cacheVideo(String url, Context context) {
            String result = mCacheManager.doCacheLogic(context, url);
            if (TextUtils.isEmpty(result)) {
                LogUtils.d(TAG, "cache video failed " + url);
                return url;
            }
            return result;
        }

        /**
         * Any exception from clearing is caught and printed, so release always completes.
         */
        void clearCache(Context context) {
            try {
                mCacheManager.clearCache(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * run() resets and then releases the player on the IO thread; the strong reference passed in
     * keeps the weak reference from being cleared first.
     */
    private static class ReleaseRunnable implements Runnable {
        private WeakReference<IMediaPlayer> mediaPlayer;
        private IMediaPlayer player;

        ReleaseRunnable(IMediaPlayer mediaPlayer) {
            this.mediaPlayer = new WeakReference<>(mediaPlayer);
            this.player = mediaPlayer;
        }

        @Override
        public void run() {
            if (mediaPlayer.get() != null) {
                mediaPlayer.get().reset();
                mediaPlayer.get().release();
                Log.d(TAG, "release exit.");
            }
        }


    }

    /**
     * The overlay is inflated and added only once, with an animated loading image loaded through
     * Glide, a semi-transparent black background and a software layer; later calls only raise and
     * show it.
     */
    private void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = View.inflate(getContext(), com.miui.video.videoplayer.R.layout.vp_loading_view, null);
            ImageView loading_progressbar = (ImageView) mLoadingView.findViewById(com.miui.video.videoplayer.R.id.loading_progressbar);
            Glide.with(getContext()).load(com.miui.video.videoplayer.R.drawable.video_loading_gif).into(loading_progressbar);

            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);

            addView(mLoadingView, p);

            mLoadingView.setBackgroundColor(0x80000000);
            mLoadingView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // Raised each time so it stays above the texture and cover children.
        mLoadingView.bringToFront();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until showLoadingView has created the overlay.
     */
    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }
}
