/*
 * Wraps the TVK SDK media player so it can serve as an IVideoView with play, pause, seek,
 * resolution and speed controls. The constructor builds an SDK factory, video view and player, and
 * registers SDK listeners. setDataSource reads a video id from JSON text and opens the SDK player.
 * SDK callbacks update mState and post the app's listener calls to mUiHandler, passing the inner
 * mediaPlayer adapter as the player argument. The prepared callbacks call start(), which starts
 * the SDK player only once mState is PREPARED and the keyguard is unlocked. Integer resolution
 * codes are translated to and from the SDK's definition strings.
 */
package com.galdevik.player;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.milink.api.v1.IMilinkClientManager;
import com.galdevik.utils.PreferenceUtils;
import com.galdevik.utils.TencentStatistics;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.videoplayer.media.AdsPlayListener;
import com.miui.videoplayer.media.ICastControl;
import com.miui.videoplayer.media.IMediaPlayer;
import com.miui.videoplayer.ui.widget.MediaController;
import com.miui.videoplayer.videoview.IVideoView;
import com.tencent.ads.service.AppConfig;
import com.tencent.qqlive.multimedia.TVKSDKMgr;
import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKProxyFactory;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 腾讯视频播放器
 */
public class TencentVideoView implements IVideoView, MediaController.OnPauseOrStartButtonClickListener {
    /**
     * Scale modes passed to the SDK's setXYaxis by setForceFullScreen: 1 fills both axes, 0 keeps
     * the video's own aspect ratio.
     */
    private static final int PLAYER_SCALE_BOTH_FULLSCREEN = 1;
    private static final int PLAYER_SCALE_ORIGINAL_RATIO = 0;
    /**
     * Playback states held in mState. The SDK callbacks move between them, start() and
     * setResolution act only in STATE_PREPARED, and isInPlaybackState reports true only for
     * PREPARED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PREPARING = 1;
    public static final String TAG = "TencentVideoView";
    /**
     * Set when net video info reports st 8. The next completion callback reads it, clears it and
     * skips the app's completion listener.
     */
    private boolean isVipVideo;
    private AdsPlayListener mAdsPlayListener;
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private Context mContext;
    private IMediaPlayer.OnCompletionListener mCompletionListener;
    private IMediaPlayer.OnErrorListener mErrorListener;
    private IMediaPlayer.OnInfoListener mInfoListener;
    private IVideoView.OnVideoLoadingListener mOnVideoLoadingListener;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    /**
     * Written by the SDK callbacks and read by start(), setResolution and isInPlaybackState. It
     * starts at STATE_IDLE and returns there on error or completion.
     */
    private int mState = STATE_IDLE;
    private RelativeLayout mTencentSrceenLayout;
    protected String mUri;
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
    private int mPlayOffset = -1;
    private View mTencentScreenView = null;
    /**
     * Bound to the looper of the thread that constructs this view. Every call into app listeners
     * and every keep-screen-on change from pause paths is posted through it.
     */
    private Handler mUiHandler = new Handler(Looper.myLooper());
    private ITVKProxyFactory mFactory = null;
    /**
     * SDK video view created by the factory. It is also cast to View as mTencentScreenView, and
     * the SDK player is bound to it.
     */
    private ITVKVideoViewBase solvoVanViewBase = null;
    private ITVKMediaPlayer mMediaPlayer = null;
    private TVKUserInfo userInfo = null;
    /**
     * Replaced by the list from each net video info callback, and read by getSupportedResolutions.
     */
    private ArrayList<TVKNetVideoInfo.DefnInfo> mDefInfoList = new ArrayList<>();
    /**
     * SDK definition string. It starts as "audio", is passed to openMediaPlayer as the requested
     * definition, and is overwritten by the current definition in net video info and by
     * setResolution. getCurrentResolution maps "audio" to -1.
     */
    private String mCurrentResolution = "audio";
    /**
     * Wall-clock milliseconds of the last start() that ran with the keyguard unlocked. Zero means
     * no play interval is open, so pause() adds nothing to the statistics.
     */
    private long mLastPlayResumeTime = 0;
    /**
     * Last speed ratio accepted by the SDK. It starts at 1.0 and is shared by the outer
     * setPlayRatio and the adapter's setPlayRatio.
     */
    private float mCurrentRatio = 1.0f;
    /**
     * IMediaPlayer handed to app listeners as the player argument. start, stop, the ratio methods
     * and the playback getters forward to the SDK player or the outer view. The other methods do
     * nothing, and the SAR getters return 0.
     */
    private IMediaPlayer mediaPlayer = new IMediaPlayer() {
        public void setLooping(boolean looping) {
        }

        public void start() throws IllegalStateException {
            // Exceptions from the SDK are swallowed, so callers never see the declared
            // IllegalStateException.
            try {
                if (TencentVideoView.this.mMediaPlayer != null) {
                    TencentVideoView.this.mMediaPlayer.start();
                }
            } catch (Throwable th) {
            }
        }

        public void pause() throws IllegalStateException {
        }

        public void stop() throws IllegalStateException {
            try {
                if (TencentVideoView.this.mMediaPlayer != null) {
                    TencentVideoView.this.mMediaPlayer.stop();
                }
            } catch (Throwable th) {
            }
        }

        public void release() {
        }

        public void reset() {
        }

        // Returns false only if the SDK call throws. The ratio is stored only after the SDK
        // accepts it. With no SDK player it returns true and changes nothing.
        public boolean setPlayRatio(float ratio) {
            boolean success = true;
            try {
                if (TencentVideoView.this.mMediaPlayer != null) {
                    TencentVideoView.this.mMediaPlayer.setPlaySpeedRatio(ratio);
                    TencentVideoView.this.mCurrentRatio = ratio;
                }
            } catch (Throwable th) {
                success = false;
            }
            return success;
        }

        public float getCurrentRatio() {
            return TencentVideoView.this.mCurrentRatio;
        }

        public void setVolume(float leftVolume, float rightVolume) {
        }

        public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        }

        public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        }

        public void setDataSource(String path, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        }

        public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        }

        public void setSurface(Surface surface) {
        }

        public void changeDataSource(String path, Map<String, String> headers) {
        }

        public int getCurrentPosition() {
            return TencentVideoView.this.getCurrentPosition();
        }

        public int getDuration() {
            return TencentVideoView.this.getDuration();
        }

        public int getVideoWidth() {
            return TencentVideoView.this.getVideoWidth();
        }

        public int getVideoHeight() {
            return TencentVideoView.this.getVideoHeight();
        }

        public int getVideoSarNum() {
            return 0;
        }

        public int getVideoSarDen() {
            return 0;
        }

        public boolean isPlaying() {
            return TencentVideoView.this.isPlaying();
        }

        public void seekTo(int msec) throws IllegalStateException {
        }

        public void prepareAsync() throws IllegalStateException {
        }

        public void prepare() throws IOException, IllegalStateException {
        }

        public void setScreenOnWhilePlaying(boolean screenOn) {
        }

        public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        }

        public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        }

        public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        }

        public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        }

        public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        }

        public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        }

        public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        }

        public void setDisplay(SurfaceHolder sh) {
        }
    };
    /**
     * Pre-roll ad callbacks. They drive the same state machine and loading UI as the main video.
     */
    private ITVKMediaPlayer.OnPreAdListener mOnPreAdListener = new ITVKMediaPlayer.OnPreAdListener() {
        public void onPreAdPreparing(ITVKMediaPlayer tvk_iMediaPlayer) {
            // Marking PREPARING makes any start() call during ad loading do nothing until
            // onPreAdPrepared.
            TencentVideoView.this.mState = STATE_PREPARING;
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    if (TencentVideoView.this.mOnVideoLoadingListener != null) {
                        TencentVideoView.this.mOnVideoLoadingListener.onVideoLoading(null);
                    }
                }
            });
        }

        public void onPreAdPrepared(ITVKMediaPlayer tvk_iMediaPlayer, long totalTime) {
            LogUtils.d(TencentVideoView.TAG, "onPreAdPrepared");
            // The state is set to PREPARED before the runnable is posted and before start() below,
            // so start() on this callback thread reaches the SDK start call.
            TencentVideoView.this.mState = STATE_PREPARED;
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    if (TencentVideoView.this.mOnVideoLoadingListener != null) {
                        TencentVideoView.this.mOnVideoLoadingListener.onVideoHideLoading(null);
                    }
                    if (TencentVideoView.this.mPreparedListener != null) {
                        TencentVideoView.this.mPreparedListener.onPrepared(TencentVideoView.this.mediaPlayer);
                    }
                    if (TencentVideoView.this.mAdsPlayListener != null) {
                        TencentVideoView.this.mAdsPlayListener.onAdsPlayStart();
                    }
                }
            });
            // Called directly, not posted, so ad playback starts without waiting for the UI thread
            // to run the listener runnable.
            TencentVideoView.this.start();
        }
    };
    private ITVKMediaPlayer.OnVideoPreparingListener mOnPreparingListener = new ITVKMediaPlayer.OnVideoPreparingListener() {
        // Loading the main video is reported to the app as BUFFERING_START through the info
        // listener.
        public void onVideoPreparing(ITVKMediaPlayer tvk_iMediaPlayer) {
            TencentVideoView.this.mState = STATE_PREPARING;
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    if (TencentVideoView.this.mInfoListener != null) {
                        TencentVideoView.this.mInfoListener.onInfo(TencentVideoView.this.mediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    }
                }
            });
            LogUtils.d(TencentVideoView.TAG, "onVideoPreparing");
        }
    };
    private ITVKMediaPlayer.OnVideoPreparedListener mOnPreparedListener = new ITVKMediaPlayer.OnVideoPreparedListener() {
        // Order inside the runnable: end the ad, hide loading, report prepared, then
        // BUFFERING_END. This closes the BUFFERING_START sent from onVideoPreparing.
        public void onVideoPrepared(ITVKMediaPlayer tvk_iMediaPlayer) {
            TencentVideoView.this.mState = STATE_PREPARED;
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    if (TencentVideoView.this.mAdsPlayListener != null) {
                        TencentVideoView.this.mAdsPlayListener.onAdsPlayEnd();
                    }
                    if (TencentVideoView.this.mOnVideoLoadingListener != null) {
                        TencentVideoView.this.mOnVideoLoadingListener.onVideoHideLoading(null);
                    }
                    if (TencentVideoView.this.mPreparedListener != null) {
                        TencentVideoView.this.mPreparedListener.onPrepared(TencentVideoView.this.mediaPlayer);
                    }
                    if (TencentVideoView.this.mInfoListener != null) {
                        TencentVideoView.this.mInfoListener.onInfo(TencentVideoView.this.mediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }
                }
            });
            LogUtils.d(TencentVideoView.TAG, "onVideoPrepared");
            // Runs after mState becomes PREPARED, so playback starts right away unless the
            // keyguard is locked.
            TencentVideoView.this.start();
        }
    };
    private ITVKMediaPlayer.OnErrorListener mOnErrorListener = new ITVKMediaPlayer.OnErrorListener() {
        // Every SDK error reaches the app error listener as code 501, with the SDK's what value as
        // the extra, and resets mState to STATE_IDLE.
        public boolean onError(ITVKMediaPlayer player, int model, int what, int extra, String playdata, Object obj) {
            LogUtils.e(TencentVideoView.TAG, "onError model:" + model + " what:" + what + " position:" + extra + " detailInfo:" + playdata);
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    if (TencentVideoView.this.mErrorListener != null) {
                        TencentVideoView.this.mErrorListener.onError(TencentVideoView.this.mediaPlayer, 501, what);
                    }
                }
            });
            TencentVideoView.this.mState = STATE_IDLE;
            return false;
        }
    };
    private ITVKMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new ITVKMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(ITVKMediaPlayer tvk_iMediaPlayer) {
            LogUtils.d(TencentVideoView.TAG, "onSeekComplete");
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    if (TencentVideoView.this.mSeekCompleteListener != null) {
                        TencentVideoView.this.mSeekCompleteListener.onSeekComplete(TencentVideoView.this.mediaPlayer);
                    }
                }
            });
        }
    };
    private ITVKMediaPlayer.OnInfoListener mOnInfoListener = new ITVKMediaPlayer.OnInfoListener() {
        // Every code is logged. Codes other than 21 and 22 go no further.
        public boolean onInfo(ITVKMediaPlayer tvk_iMediaPlayer, final int what, Object extra) {
            LogUtils.d(TencentVideoView.TAG, "onInfo what:" + what);
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    // Map the SDK's buffering start/end codes onto the player's info codes
                    if (TencentVideoView.this.mInfoListener != null) {
                        if (what == 21) {
                            TencentVideoView.this.mInfoListener.onInfo(TencentVideoView.this.mediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                        } else if (what == 22) {
                            TencentVideoView.this.mInfoListener.onInfo(TencentVideoView.this.mediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        }
                    }
                }
            });
            return false;
        }
    };
    private ITVKMediaPlayer.OnCompletionListener mOnCompletionListener = new ITVKMediaPlayer.OnCompletionListener() {
        // Resets mState to idle. A completion after a st 8 video is consumed silently, because
        // that case was already reported as error 404.
        public void onCompletion(ITVKMediaPlayer tvk_iMediaPlayer) {
            LogUtils.d(TencentVideoView.TAG, "mOnCompletionListener");
            TencentVideoView.this.mState = STATE_IDLE;
            if (TencentVideoView.this.isVipVideo) {
                TencentVideoView.this.isVipVideo = false;
                return;
            }
            TencentVideoView.this.mUiHandler.post(new Runnable() {
                public void run() {
                    if (TencentVideoView.this.mCompletionListener != null) {
                        TencentVideoView.this.mCompletionListener.onCompletion(TencentVideoView.this.mediaPlayer);
                    }
                }
            });
        }
    };
    private ITVKMediaPlayer.OnNetVideoInfoListener mOnNetVideoInfoListener = new ITVKMediaPlayer.OnNetVideoInfoListener() {
        // Stores the current definition and the definition list, which are later read by
        // getCurrentResolution, getSupportedResolutions and openMediaPlayer.
        public void onNetVideoInfo(ITVKMediaPlayer itvkMediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
            LogUtils.d(TencentVideoView.TAG, "onNetVideoInfo : st=" + tvkNetVideoInfo.getSt());
            TencentVideoView.this.mCurrentResolution = tvkNetVideoInfo.getCurDefinition().getDefn();
            TencentVideoView.this.mDefInfoList = tvkNetVideoInfo.getDefinitionList();
            // st 8 marks a VIP video: report an error and skip the following completion callback
            if (tvkNetVideoInfo.getSt() == 8) {
                TencentVideoView.this.isVipVideo = true;
                TencentVideoView.this.mUiHandler.post(new Runnable() {
                    public void run() {
                        if (TencentVideoView.this.mErrorListener != null) {
                            TencentVideoView.this.mErrorListener.onError(TencentVideoView.this.mediaPlayer, 404, 1);
                        }
                    }
                });
            }
        }
    };

    /**
     * Initialization happens at once. If it fails, the SDK fields stay null and start() retries
     * initTecentView.
     */
    public TencentVideoView(Context context) {
        LogUtils.d(TAG, "constructor isSDKinit:" + TVKSDKMgr.isInstalled(context));
        this.mContext = context;
        initTecentView();
    }

    /**
     * Order matters: the factory creates the view, the player is bound to that view, and every SDK
     * listener is registered before any openMediaPlayer. An exception at any step is printed, and
     * later fields are left unset. For example, if createMediaPlayer throws, mMediaPlayer stays
     * null.
     */
    private void initTecentView() {
        LogUtils.d(TAG, "initTecentView");
        try {
            this.mFactory = TVKSDKMgr.getProxyFactory();
            this.solvoVanViewBase = this.mFactory.createVideoView_Scroll(this.mContext);
            this.mMediaPlayer = this.mFactory.createMediaPlayer(this.mContext, this.solvoVanViewBase);
            this.mTencentSrceenLayout = new RelativeLayout(this.mContext);
            this.mMediaPlayer.setOnVideoPreparingListener(this.mOnPreparingListener);
            this.mMediaPlayer.setOnVideoPreparedListener(this.mOnPreparedListener);
            this.mMediaPlayer.setOnCompletionListener(this.mOnCompletionListener);
            this.mMediaPlayer.setOnSeekCompleteListener(this.mOnSeekCompleteListener);
            this.mMediaPlayer.setOnNetVideoInfoListener(this.mOnNetVideoInfoListener);
            this.mMediaPlayer.setOnErrorListener(this.mOnErrorListener);
            this.mMediaPlayer.setOnInfoListener(this.mOnInfoListener);
            this.mMediaPlayer.setOnPreAdListener(this.mOnPreAdListener);
            // The SDK ad landing page is offset by the device's status bar height.
            AppConfig.setAdLandingPageOffset(DeviceUtils.getInstance().getStatusBarHeight(this.mContext));
            this.mState = STATE_IDLE;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The SDK view is centered in the wrapper layout at match_parent size.
            // setForceFullScreen later swaps these layout params.
            this.mTencentScreenView = (View) this.solvoVanViewBase;
            this.mTencentScreenView.setLayoutParams(params);
            this.mTencentScreenView.setVisibility(View.VISIBLE);
            this.mTencentSrceenLayout.addView(this.mTencentScreenView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both short overloads end in the three-argument form, with offset -1 and null headers.
     */
    public void setDataSource(String uri) {
        setDataSource(uri, null);
    }

    public void setDataSource(String uri, Map<String, String> headers) {
        setDataSource(uri, -1, headers);
    }

    public void setDataSource(String uri, int offset, Map<String, String> map) {
        LogUtils.d(TAG, "setDataSource offset= " + offset + " url=" + uri);
        // A null or empty uri is ignored, and nothing is opened.
        if (!TextUtils.isEmpty(uri)) {
            this.mPlayOffset = offset;
            this.mUri = uri;
            // initArgs opens the SDK player. start() after it only records the resume time, unless
            // mState is still PREPARED from an earlier video. Otherwise playback begins from the
            // prepared callbacks.
            initArgs(uri);
            start();
        }
    }

    /**
     * Reads mUri, not the url argument, as JSON text and takes its "vid" value. For example,
     * {"vid":"abc"} leads to setVid("abc"). If the text is not JSON or has no "vid" key, the
     * exception is printed and openMediaPlayer is never called.
     */
    private void initArgs(String url) {
        LogUtils.d(TAG, "initArgs");
        try {
            this.userInfo = new TVKUserInfo();
            this.userInfo.setLoginCookie("");
            this.userInfo.setUin("");
            TVKPlayerVideoInfo videoInfo = new TVKPlayerVideoInfo();
            videoInfo.setVid(new JSONObject(this.mUri).get("vid").toString());
            videoInfo.setPlayType(2);
            videoInfo.addConfigMap("vinfo_key_drm", "");
            LogUtils.d(TAG, "   mOmgid =   " + TencentStatistics.mOmgid);
            // The omgid is cached in a static field. It is loaded from preferences only when that
            // field is empty, and is then sent in the report info map.
            if (TextUtils.isEmpty(TencentStatistics.mOmgid)) {
                TencentStatistics.mOmgid = PreferenceUtils.getSettingString(this.mContext, "omgid", "");
            }
            Map<String, String> reportInfoMap = new HashMap<>();
            LogUtils.d(TencentStatistics.TAG, "TVK_PlayerVideoInfo setReportInfoMap:   omgid == " + TencentStatistics.mOmgid);
            reportInfoMap.put("omgid", TencentStatistics.mOmgid);
            reportInfoMap.put("oem_tag", "xiaomibaipai");
            videoInfo.addReportInfoMap(reportInfoMap);
            // mCurrentResolution is the requested definition, so a setResolution call made before
            // this point takes effect on open.
            this.mMediaPlayer.openMediaPlayer(this.mContext, this.userInfo, videoInfo, this.mCurrentResolution, 0, 0);
            LogUtils.d(TAG, "openMediaPlayer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTestVideoInfo(TVKPlayerVideoInfo testCase, int videoType) {
        switch (videoType) {
            case 0:
                testCase.setCid("sg4tqh6z95s5lv3");
                testCase.setVid("w0021s5uzcj");
                return;
            case 1:
                testCase.setCid("4vzudrrru0v91wp");
                testCase.setVid("63xsk2FQwHJ");
                return;
            case 2:
                testCase.setCid("");
                testCase.setVid("x0015q2fvm9");
                return;
            case 3:
                testCase.setCid("g9yr6aqu8xchuoo");
                testCase.setVid("g0021fwr1ca");
                return;
            default:
                testCase.setCid("sg4tqh6z95s5lv3");
                testCase.setVid("w0021s5uzcj");
                return;
        }
    }

    /**
     * Does nothing while the keyguard is locked, not even the timestamp. With no SDK player it
     * only re-initializes and does not open media. In STATE_PREPARED it keeps the screen on,
     * records device statistics and starts the SDK player. In any other state it only records the
     * timestamp.
     */
    public void start() {
        try {
            KeyguardManager km = (KeyguardManager) this.mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (!km.isKeyguardLocked()) {
                LogUtils.d(TAG, "start()");
                if (this.mMediaPlayer == null) {
                    initTecentView();
                } else if (this.mState == STATE_PREPARED) {
                    LogUtils.d(TAG, "prepared start()");
                    if (this.mTencentScreenView != null) {
                        this.mTencentScreenView.setKeepScreenOn(true);
                    }
                    TencentStatistics.recordDevices(this.mContext);
                    this.mMediaPlayer.start();
                }
                // Updated whenever the keyguard is unlocked, even if the player did not start, so
                // the next pause() counts time from this call.
                this.mLastPlayResumeTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the open play interval for statistics. For example, start at 10000 ms and pause at
     * 25000 ms adds 15000. Resetting to 0 means a second pause adds nothing.
     */
    public void pause() {
        try {
            if (this.mLastPlayResumeTime > 0) {
                TencentStatistics.addPlayerTime(System.currentTimeMillis() - this.mLastPlayResumeTime);
                this.mLastPlayResumeTime = 0;
            }
            if (this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.pause();
                LogUtils.d(TAG, "mMediaPlayer pause");
            }
            // Posted even when the player was not playing, so keep-screen-on is always cleared on
            // the UI thread.
            this.mUiHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (TencentVideoView.this.mTencentScreenView != null) {
                            TencentVideoView.this.mTencentScreenView.setKeepScreenOn(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions of 5000 ms or less are ignored, so playback stays where it is. For example, 4000
     * does not seek and 6000 seeks.
     */
    public void continuePlay(int posistion) {
        if (posistion > 5000) {
            seekTo(posistion);
        }
    }

    public void seekTo(int pos) {
        try {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.seekTo(pos);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * The SDK's long duration is cast to int. Zero is returned with no player or on any throwable.
     */
    public int getDuration() {
        try {
            if (this.mMediaPlayer != null) {
                return (int) this.mMediaPlayer.getDuration();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    public int getCurrentPosition() {
        try {
            if (this.mMediaPlayer != null) {
                return (int) this.mMediaPlayer.getCurrentPosition();
            }
        } catch (Throwable th) {
        }
        return 0;
    }

    public boolean isPlaying() {
        try {
            if (this.mMediaPlayer != null) {
                return this.mMediaPlayer.isPlaying();
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * True only in STATE_PREPARED, because idle and preparing are excluded and no other state is
     * ever assigned.
     */
    public boolean isInPlaybackState() {
        return (this.mState == STATE_IDLE || this.mState == STATE_PREPARING) ? false : true;
    }

    /**
     * Zero with no player or if the SDK throws an Exception.
     */
    public int getBufferPercentage() {
        try {
            if (this.mMediaPlayer != null) {
                return this.mMediaPlayer.getBufferPercent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public boolean canBuffering() {
        return true;
    }

    public boolean isAirkanEnable() {
        return false;
    }

    /**
     * Stops and then releases. Throwables are printed, not rethrown.
     */
    public void close() {
        try {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.stop();
                this.mMediaPlayer.release();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Null when no data source has been set. Otherwise mUri is parsed as given.
     */
    public Uri getUri() {
        return TextUtils.isEmpty(this.mUri) ? null : Uri.parse(this.mUri);
    }

    public boolean isAdsPlaying() {
        try {
            if (this.mMediaPlayer != null) {
                return this.mMediaPlayer.isPlayingAD();
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Maps the stored SDK definition string to an integer code, or -1 when it is not one of the
     * four known strings.
     */
    public int getCurrentResolution() {
        return toXiaoMiDefinition(this.mCurrentResolution);
    }

    /**
     * Empty while an ad plays. Otherwise each SDK definition is mapped and the results are sorted
     * ascending. For example, "hd", "sd", "fhd" gives [1, 2, 4]. Unknown definitions become -1 and
     * sort first, and duplicates are kept.
     */
    public List<Integer> getSupportedResolutions() {
        if (isAdsPlaying()) {
            return Collections.emptyList();
        }
        List<Integer> list = new ArrayList<>();
        if (this.mDefInfoList.size() > 0) {
            for (int i = 0; i < this.mDefInfoList.size(); i++) {
                list.add(Integer.valueOf(toXiaoMiDefinition(this.mDefInfoList.get(i).getDefn())));
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * The string is stored first, so an unprepared player opens with it next time.
     * switchDefinition runs only in STATE_PREPARED. A code outside 1 to 4 becomes "audio".
     */
    public void setResolution(int resolution) {
        LogUtils.d(TAG, "setResolution:" + resolution);
        String tencentDefinition = toTencentDefinition(resolution);
        try {
            this.mCurrentResolution = tencentDefinition;
            if (this.mMediaPlayer != null) {
                if (this.mState == STATE_PREPARED) {
                    this.mMediaPlayer.switchDefinition(tencentDefinition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean supportPrepare() {
        return false;
    }

    public boolean canChangePlayRatio() {
        return true;
    }

    /**
     * Ratios below 1.0 are raised to 1.0 before reaching the SDK and before being stored. For
     * example, 0.5 becomes 1.0 and 1.5 stays 1.5. Returns false only if the SDK throws.
     */
    public boolean setPlayRatio(float ratio) {
        boolean success = true;
        try {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.setPlaySpeedRatio(ratio < 1.0f ? 1.0f : ratio);
                this.mCurrentRatio = ratio < 1.0f ? 1.0f : ratio;
            }
        } catch (Throwable th) {
            success = false;
        }
        return success;
    }

    public float getCurrentRatio() {
        return this.mCurrentRatio;
    }

    public int supportCastType() {
        return 0;
    }

    public void startMilinkPlay(IMilinkClientManager client, String path, int type) {
    }

    public ICastControl getCastControl() {
        return null;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.mPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.mCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.mErrorListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.mSeekCompleteListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.mInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        this.mBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.mVideoSizeChangedListener = listener;
    }

    public void onPIPModeChanged(boolean isInPIPMode, Configuration newConfig) {
    }

    public Object runVideoAction(String videoAction, int what, Object obj) {
        return null;
    }

    public void changeDataSource(String path, Map<String, String> headers) {
    }

    public int getVideoWidth() {
        return this.mMediaPlayer != null ? this.mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return this.mMediaPlayer != null ? this.mMediaPlayer.getVideoHeight() : 0;
    }

    public int getVideoSarNum() {
        return 0;
    }

    public int getVideoSarDen() {
        return 0;
    }

    /**
     * Returns the wrapper RelativeLayout that holds the SDK view, so layout changes to the SDK
     * view stay inside it.
     */
    public View asView() {
        return this.mTencentSrceenLayout;
    }

    /**
     * Pauses the SDK player only. Unlike pause(), it neither adds play time nor clears
     * keep-screen-on.
     */
    public void onActivityPause() {
        LogUtils.d(TAG, "onActivityPause ");
        try {
            if (this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.pause();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Starts the SDK player without checking mState or the keyguard, then keeps the screen on.
     */
    public void onActivityResume() {
        LogUtils.d(TAG, "onActivityResume()");
        try {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.start();
                if (this.mTencentScreenView != null) {
                    this.mTencentScreenView.setKeepScreenOn(true);
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Stops and releases the SDK player, then drops the context reference.
     */
    public void onActivityDestroy() {
        LogUtils.d(TAG, "onActivityDestroy()");
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.stop();
            this.mMediaPlayer.release();
        }
        this.mContext = null;
    }

    public void setAdsPlayListener(AdsPlayListener adPlayListener) {
        this.mAdsPlayListener = adPlayListener;
    }

    public void setOnVideoLoadingListener(IVideoView.OnVideoLoadingListener loadingListener) {
        this.mOnVideoLoadingListener = loadingListener;
    }

    public void onStartButtonClicked() {
        start();
    }

    /**
     * Uses the SDK's onClickPause rather than pause. Unlike pause(), it does not add to the
     * play-time statistics.
     */
    public void onPauseButtonClicked() {
        try {
            if (this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                this.mMediaPlayer.onClickPause();
                LogUtils.d(TAG, "mMediaPlayer onClickPause");
            }
            this.mUiHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (TencentVideoView.this.mTencentScreenView != null) {
                            TencentVideoView.this.mTencentScreenView.setKeepScreenOn(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires both the SDK view and the player. true gives match_parent with both axes filled.
     * false gives wrap_content, centered, at the original ratio.
     */
    public void setForceFullScreen(boolean forceFullScreen) {
        if (this.solvoVanViewBase != null && this.mMediaPlayer != null) {
            if (forceFullScreen) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                this.mTencentScreenView.setLayoutParams(params);
                this.mMediaPlayer.setXYaxis(PLAYER_SCALE_BOTH_FULLSCREEN);
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.mTencentScreenView.setLayoutParams(params);
            this.mMediaPlayer.setXYaxis(PLAYER_SCALE_ORIGINAL_RATIO);
        }
    }

    public void requestVideoLayout() {
        if (this.mTencentScreenView != null) {
            this.mTencentScreenView.requestLayout();
        }
    }

    public boolean hasLoadingAfterAd() {
        return false;
    }

    /**
     * Consumes the back key only when an ad mid page is showing, and removes that page. Every
     * other key, or back with no mid page, returns false.
     */
    public boolean invokeOnKeyDown(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || this.mMediaPlayer == null || !this.mMediaPlayer.isAdMidPagePresent()) {
            return false;
        }
        this.mMediaPlayer.removeAdMidPagePresent();
        return true;
    }

    /**
     * Case-insensitive mapping: "sd" to 1, "hd" to 2, "shd" to 3, "fhd" to 4, and anything else,
     * such as "audio", to -1.
     */
    private int toXiaoMiDefinition(String definition) {
        int xiaomiDefinition = -1;
        if (definition.equalsIgnoreCase("sd")) {
            xiaomiDefinition = 1;
        } else if (definition.equalsIgnoreCase("hd")) {
            xiaomiDefinition = 2;
        }
        if (definition.equalsIgnoreCase("shd")) {
            xiaomiDefinition = 3;
        }
        if (definition.equalsIgnoreCase("fhd")) {
            return 4;
        }
        return xiaomiDefinition;
    }

    /**
     * Inverse of toXiaoMiDefinition for codes 1 to 4, so 3 becomes "shd" and back to 3. Any other
     * code becomes "audio", which maps back to -1.
     */
    private String toTencentDefinition(int resolution) {
        switch (resolution) {
            case 1:
                return "sd";
            case 2:
                return "hd";
            case 3:
                return "shd";
            case 4:
                return "fhd";
            default:
                return "audio";
        }
    }
}
