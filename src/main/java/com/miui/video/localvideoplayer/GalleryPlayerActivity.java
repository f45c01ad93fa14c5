/*
 * Plays one local video passed in by an intent (from a gallery, the lock screen or a screen saver)
 * in a translucent window. onCreate builds the views and a PresenterManager, then
 * grantPermissionAndContinue gates handleIntent behind runtime permissions. handleIntent copies
 * extras and URI query parameters into fields and sets window flags. It then either starts
 * playback at once (secret or preview) or first reads video metadata on an IO thread in
 * getMetaData and finishes setup on the UI thread. Lifecycle, key and configuration events are
 * forwarded to the presenter, and the public methods here update the last-frame image and the AI
 * music controls. SysEventMonitor and, in screen-saver mode, a kill receiver plus a service
 * binding close the activity on outside broadcasts.
 */
package com.miui.video.localvideoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.core.CoreFragmentActivity;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.manager.AIMusicSPHelper;
import com.miui.video.corelocalvideo.manager.LocalSlideSPHelper;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.PermissionUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.localvideoplayer.controller.ControllerView;
import com.miui.video.localvideoplayer.utils.AiMusicUtils;
import com.miui.video.localvideoplayer.utils.LocalSlideStatistic;
import com.miui.video.localvideoplayer.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.videolan.libvlc.MediaMetadataRetriever;

public class GalleryPlayerActivity extends CoreFragmentActivity {
    public final static String TAG = GalleryPlayerActivity.class.getSimpleName();
    private static final String FASHIONGALLERY_PREVIEW_CLOSED = "com.mfashiongallery.emag.PREVIEW_CLOSED";
    private static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";
    private static final String INTENT_KEY_ACTION_SCREENSAVER = "com.miui.gallery.ACTION_SCREENSAVER";
    /**
     * Broadcast action that, in screen-saver mode, makes mSuicideReceiver finish the activity.
     */
    private static final String SCREENSAVER_ACTION_KILL = "screensaver-action-kill";
    private static final String INTENT_KEY_FROM_SCREENSAVER = "screensaver";
    private static final String INTENT_KEY_ACTION_SECRET = "com.miui.video.extra.is_secret";

    public static final String ACTION_VIDEO_PLAY = "duokan.intent.action.VIDEO_PLAY";

    public static final String ACTION_LOCAL_VIDEO_PLAY = "com.miui.videoplayer.LOCAL_VIDEO_PLAY";

    public static final String KEY_START_ACTIVITY_WHEN_LOCKED = "StartActivityWhenLocked";

    public static final String EXTRA_KEY_PREVIEW_MODE = "preview_mode";

    /**
     * Same string as Intent.ACTION_VIEW. handleIntent treats such intents as lock-screen plays
     * whose URI carries the real video URI in an "id" query parameter.
     */
    public static final String ACTION_LOCK_PLAY = "android.intent.action.VIEW";

    private static final String PLAY_FROM_FASHION_GALLERY  = "com.mfashiongallery.emag";

    private static final String SECURITY_PACKAGE_NAME = "com.miui.securitycenter";
    /**
     * Extra checked first for the caller; only when it is empty does handleIntent fall back to
     * MiuiUtils.getCallingPackage.
     */
    private static final String MIUI_VIDEO_EXTRA_CALLING_PACKAGE = "miui_video_extra_calling_package";

    /**
     * Compared as a string with the capture frame rate metadata. Together with a 9 to 11 second
     * duration, it marks a video as eligible for AI music.
     */
    private static final String AI_MUSIC_VIDEO_TAG = "960";

    /**
     * Created in onCreate and set to null in onDestroy. Every use is null-checked, since tasks
     * posted from getMetaData can still run after destroy.
     */
    public PresenterManager mPresenter;
    public ControllerView mControllerView;
    public ImageView mMusicSwitch;
    public ImageView mMusicLoading;
    public ImageView mLastFrame;
    private TextView aiMusicTextView;
    private View aiMusicBtn;
    public View mAnimationMusic;
    /**
     * Handler on the main looper; onDestroy removes all its pending callbacks and messages.
     */
    public WeakHandler mUIHandler = new WeakHandler(Looper.getMainLooper());
    /**
     * Read from the StartActivityWhenLocked extra. It selects the lock-screen window flags and
     * makes any SysEventMonitor broadcast finish the activity.
     */
    private boolean mIsFromCameraAndLocked;
    private boolean mFullScreen = false;
    private boolean mStartActivityWhenLock = false;
    private boolean mFromFashionGallery = false;
    private boolean mIsScreenSaver = false;
    private boolean mIsPreview;
    private boolean mIsSecret = false;
    /**
     * Color string from the "background" query parameter. handleIntent resets it on every call, so
     * setBackground falls back to black when the parameter is absent.
     */
    private String mBackgroundColor = null;

    private String mCallingPackageName = null;

    protected Uri mUri = null;
    protected Intent mIntent = null;

    private boolean mIsAIMusic = false;
    /**
     * Title passed to playback; only lock-play URIs set it.
     */
    String videoTitle = "";

    /**
     * True when the metadata frame rate is at least 110. It is written on the IO thread in
     * getMetaData and read in the UI runnable that task posts.
     */
    protected boolean mSupportSlide;
    /**
     * First frame grabbed in getMetaData, only for slide or AI music videos; showLastFrame
     * displays it.
     */
    protected Bitmap mLastBm;
    /**
     * Plays the banner width growth and text fade together. It is built in initAiMusicAnimation
     * and started by updateAIMusicUI.
     */
    private AnimatorSet mAIMusicAnimators;
    /**
     * Lazily created spinner for mMusicLoading; onDestroy cancels it and drops it.
     */
    private Animation musicAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate & Build.version.sdk : " + Build.VERSION.SDK_INT);
        // Set before any content is attached, so the window surface supports transparency.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Only the action is used here. handleIntent reads getIntent again later, after
        // permissions are granted.
        mIntent = getIntent();
        String action = mIntent.getAction();
        super.onCreate(savedInstanceState);
        DeviceUtils.adjustNotchNotch(getWindow());
        setContentView(R.layout.lp_gallery_player);
        mControllerView = (ControllerView) findViewById(R.id.controller);
        mLastFrame = (ImageView)findViewById(R.id.lp_last_frame);
        mMusicSwitch = (ImageView)findViewById(R.id.ai_music_switch);
        mMusicLoading = (ImageView)findViewById(R.id.ai_music_loading);
        aiMusicBtn = findViewById(R.id.ai_music_btn);

        mMusicSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means AI music is on. Tapping an unselected switch shows the spinner
                // until onAiMusicSuccess or cancelAiMusic restores the switch.
                boolean isAiMusic = mMusicSwitch.isSelected();
                if (!isAiMusic) {
                    startMusicAnimation();
                }
                if (mPresenter != null) {
                    // Passes the state as it was before the tap, not the requested one.
                    mPresenter.onMusicClick(isAiMusic);
                }
            }
        });
        //animation
        mAnimationMusic = findViewById(R.id.music_animation);
        aiMusicTextView = (TextView) findViewById(R.id.ai_music_text);
        // Must run after mAnimationMusic and aiMusicBtn are looked up, because it edits their
        // layout params.
        initAiMusicMarginBottom(NavigationUtils.haveNavigation(this));
        // aiMusicTextView must already be found, because the fade animator built here targets it.
        initAiMusicAnimation();
        // For the local-play action, the navigation bar is hidden and the status bar made
        // translucent and dark. In multi-window mode the background is painted black, since
        // mBackgroundColor is still null at this point.
        if (ACTION_LOCAL_VIDEO_PLAY.equals(action)) {
            if (NavigationUtils.haveNavigation(this)) {
                NavigationUtils.hideNavigationBar(this);
                MiuiUtils.setTranslucentStatus(this, true);
                MiuiUtils.setStatusBarDarkMode(this, true);
            }
            if (AppUtils.isInMultiWindowMode(this)) {
                setBackground();
            }
        }
        // Registered for the whole life of the activity and stopped in onDestroy.
        mEventMonitor = new SysEventMonitor(this);
        mEventMonitor.start();

        // The presenter must exist before grantPermissionAndContinue, because handleIntent
        // finishes the activity when mPresenter is null.
        mPresenter = new PresenterManager(this, mUIHandler, mControllerView);
        grantPermissionAndContinue();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initAiMusicAnimation() {
        // Both animators run together for the banner. With a radius of 60 px, for example, the
        // width animates from ai_music_animation_width up to 120 px over 300 ms.
        int initWidth = getResources().getDimensionPixelOffset(R.dimen.ai_music_animation_width);
        int endWidth = getResources().getDimensionPixelOffset(R.dimen.bg_ai_music_animation_radius);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(initWidth, 2*endWidth);
        widthAnimator.setDuration(300);
        // Runs only 100 ms, so the text is gone in the first third of the width growth.
        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(aiMusicTextView, "alpha", 1f, 0f);
        textAlphaAnimator.setDuration(100);

        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so the cast holds on every frame.
                Integer val = (Integer) animation.getAnimatedValue();
                setAnimationMusicWidth(val);
            }
        };
        widthAnimator.addUpdateListener(listener);

        // Ensures musicAnimation exists before a banner click can call startMusicAnimation.
        initAnimation();

        mAIMusicAnimators = new AnimatorSet();
        mAIMusicAnimators.playTogether(widthAnimator, textAlphaAnimator);
        mAIMusicAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // No click listener is set on the banner here until the expansion ends. Taps
                // during the 2500 ms delay or the animation itself therefore do nothing in this
                // code.
                mAnimationMusic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAnimationMusic.setVisibility(View.GONE);
                        startMusicAnimation();
                        if (mPresenter != null) {
                            // false matches the value the switch passes when it is not selected.
                            mPresenter.onMusicClick(false);
                        }
                    }
                });
                // Marks the first-use banner as done in AIMusicSPHelper.
                AIMusicSPHelper.getInstance(mContext).setFirstMusic();
            }
        });
    }

    /**
     * Called on every frame of the width animator with the current pixel width.
     */
    private void setAnimationMusicWidth(int value) {
        Log.d(TAG, "animation test -- " + value);
        ViewGroup.LayoutParams params = mAnimationMusic.getLayoutParams();
        params.width = value;
        mAnimationMusic.setLayoutParams(params);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        Log.i(TAG,"onNewIntent: " + newIntent);
        super.onNewIntent(newIntent);
        // The presenter may consume the new intent and return true; the current intent is then
        // kept. Otherwise the new intent replaces it and the whole permission and handling flow
        // runs again.
        if (mPresenter == null || !mPresenter.onNewIntent(newIntent, getIntent())) {
            setIntent(newIntent);
            grantPermissionAndContinue();
        }
    }

    public void grantPermissionAndContinue() {
        // If any permission is missing, all are requested and the answer arrives in
        // onRequestPermissionsResult; otherwise handling continues at once.
        if (!PermissionUtils.isAllPermissionGrant(this)) {
            PermissionUtils.requestAllPermissions(this, PermissionUtils.REQUEST_CODE);
        } else {
            doAfterPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils runs the runnable once permissions are granted; no action is passed for
        // the other outcome.
        PermissionUtils.onRequestPermissionsResult(this, new Runnable() {
            @Override
            public void run() {
                doAfterPermissionGranted();
            }
        }, null, requestCode, permissions, grantResults);
    }

    private void doAfterPermissionGranted() {
        handleIntent();
    }

    public void handleIntent() {
        // Read again because onNewIntent may have replaced the intent since onCreate.
        mIntent = getIntent();
        mIsFromCameraAndLocked = mIntent.getBooleanExtra(KEY_START_ACTIVITY_WHEN_LOCKED, false);
        mIsScreenSaver = mIntent.getBooleanExtra(INTENT_KEY_FROM_SCREENSAVER, false);
        mCallingPackageName = mIntent.getStringExtra(MIUI_VIDEO_EXTRA_CALLING_PACKAGE);
        mIsSecret = mIntent.getBooleanExtra(INTENT_KEY_ACTION_SECRET, false);
        mIsPreview = mIntent.getBooleanExtra(EXTRA_KEY_PREVIEW_MODE, false);

        if (TextUtils.isEmpty(mCallingPackageName)) {
            mCallingPackageName = MiuiUtils.getCallingPackage(this);
        }

        // A caller reported as the security package is recorded as the gallery package before it
        // reaches setRef.
        if (SECURITY_PACKAGE_NAME.equalsIgnoreCase(mCallingPackageName)) {
            mCallingPackageName =  GALLERY_PACKAGE_NAME;
        }

        // Reset so that a new intent without a "background" parameter does not inherit the old
        // color.
        mBackgroundColor = null;
        mUri = mIntent.getData();
        String action = mIntent.getAction();
        Log.i(TAG, "receive Intent getData mUri = " + mUri + " ; getAction = " + action + " ; mIsFromCameraAndLocked = "+ mIsFromCameraAndLocked + " ; mIsPreview = " + mIsPreview + " ; mIsSecret = " + mIsSecret);

        // Lock-screen launches get the lock window flags; every other launch gets the normal ones.
        if (mIsFromCameraAndLocked) {
            Log.d(TAG, "handleIntent setLockWindowFlags");
            SystemUtils.setLockWindowFlags(this);
        } else {
            Log.d(TAG, "handleIntent setWindowFlags");
            SystemUtils.setWindowFlags(this);
        }

        // Exactly one service must resolve the screen-saver action; zero or several matches finish
        // the activity.
        if (mIsScreenSaver) {
            final PackageManager pm = getPackageManager();
            final Intent implicitIntent = new Intent(INTENT_KEY_ACTION_SCREENSAVER);
            final List<ResolveInfo> list= pm.queryIntentServices(implicitIntent, 0);
            if (list == null || list.size() != 1) {
                Log.e(TAG, "handleIntent: found screen_saver: " + (list == null ? 0 :list.size()));
                finish();
                return;
            }

            final ResolveInfo info = list.get(0);
            final String pkgName = info.serviceInfo.packageName;
            final String serviceName = info.serviceInfo.name;
            final ComponentName component = new ComponentName(pkgName, serviceName);

            final Intent screen_saver_intent = new Intent();
            screen_saver_intent.setComponent(component);

            // Flags of 0 omit BIND_AUTO_CREATE, so the binding only connects while that service is
            // already running.
            bindService(screen_saver_intent, mConnection, 0);

            final IntentFilter filter = new IntentFilter(SCREENSAVER_ACTION_KILL);
            // This receiver and the binding above are released in onDestroy under the same
            // mIsScreenSaver check.
            registerReceiver(mSuicideReceiver, filter);
        }

        // For a VIEW intent, the URI's "id" parameter holds the actual video URI. It replaces mUri
        // and the intent data, and the other query parameters set flags, the title and the
        // background.
        if (ACTION_LOCK_PLAY.equals(action)) {
            Uri data = mIntent.getData();
            String id = data.getQueryParameter("id");
            if (!TextUtils.isEmpty(id)) {
                String fromFashionGallery = data.getQueryParameter("from");
                if (!TextUtils.isEmpty(fromFashionGallery) && TextUtils.equals(fromFashionGallery, PLAY_FROM_FASHION_GALLERY)) {
                    mFromFashionGallery = true;
                }

                String startActivityWhenLocked = data.getQueryParameter(KEY_START_ACTIVITY_WHEN_LOCKED);
                // The second argument is the fallback handed to FormatUtils.parseBoolean for this
                // parameter; fullscreen below uses false.
                mStartActivityWhenLock = FormatUtils.parseBoolean(startActivityWhenLocked, true);
                mBackgroundColor = data.getQueryParameter("background");
                // Orientation is locked to portrait unless SDKUtils.equalAPI_26_OREO() returns
                // true.
                if (!SDKUtils.equalAPI_26_OREO()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mFullScreen = FormatUtils.parseBoolean(data.getQueryParameter("fullscreen"), false);

                videoTitle = data.getQueryParameter("title");
                // Fashion-gallery plays get a single space instead of an empty title.
                if (mFromFashionGallery && TextUtils.isEmpty(videoTitle)) {
                    videoTitle = " ";
                }
                // The title is also copied into the intent extras under "mediaTitle".
                mIntent.putExtra("mediaTitle", videoTitle);

                mUri = Uri.parse(id);
                mIntent.setData(mUri);
                // Runs after mBackgroundColor may have been set from the URI.
                setBackground();
            }
        }
        // Without a URI or a presenter the activity finishes.
        if (mUri != null && mPresenter != null) {
            // Secret and preview plays skip metadata. They init with slide off, zero positions and
            // fps, and no AI music; only the secret case passes true for isSecretVideo.
            if (mIsSecret) {
                if (mPresenter != null) {
                    mPresenter.initLocalPlay(true, false,0,0 , 0, false, getRealFilePathFromContentUri(mContext, mUri));
                }
                playVideo(false, true);
            } else if (mIsPreview) {
                if (mPresenter != null) {
                    mPresenter.initLocalPlay(true, false,0,0 , 0, false, getRealFilePathFromContentUri(mContext, mUri));
                }
                playVideo(false, false);
            } else {
                // Normal plays read metadata asynchronously; playback starts from the posted UI
                // runnable.
                getMetaData();
            }
        } else {
            finish();
        }
    }

    /**
     * Every caller in this class passes false for supportAiMusic. AI music eligibility reaches the
     * presenter through initLocalPlay instead.
     */
    private void playVideo(boolean supportAiMusic, boolean isSecretVideo) {
        if (mPresenter != null && mPresenter.getVideoViewPresenter() != null) {
            // The caller package is handed to the presenter before playback starts.
            mPresenter.setRef(mCallingPackageName);
            mPresenter.getVideoViewPresenter().playFromGallery(mUri, videoTitle, this,
                    mFullScreen, mFromFashionGallery, mIsFromCameraAndLocked,
                    supportAiMusic, isSecretVideo);

        }
    }

    @Override
    protected void initBase() {

    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * A URI-supplied color is parsed with Color.parseColor; otherwise the black color resource is
     * used.
     */
    private void setBackground() {
        if (mControllerView != null) {
            if (mBackgroundColor != null) {
                mControllerView.setBackgroundColor(Color.parseColor(mBackgroundColor));
            } else {
                mControllerView.setBackground(getResources().getDrawable(R.color.black));
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG,"onResume");
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onActivityResume(true);
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG,"onPause");
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onActivityPause();
        }
        // Dropping keep-screen-on lets the display sleep while the player is not in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        Log.i(TAG,"onStart");
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onActivityStart(true);
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG,"onStop: " + this);
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onActivityStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPresenter != null) {
            mPresenter.onConfigurationChanged(this, newConfig);
        }
        // The status bar is dark only while the new configuration counts as full screen.
        if (AppUtils.isFullScreen(null, newConfig)) {
            MiuiUtils.setStatusBarDarkMode(this, true);
        } else {
            MiuiUtils.setStatusBarDarkMode(this, false);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // In multi-window mode both the banner and the switch are hidden.
        if (isInMultiWindowMode) {
            mAnimationMusic.setVisibility(View.GONE);
            mMusicSwitch.setVisibility(View.GONE);
        } else {
            // mIsAIMusic comes from updateAIMusicUI. Only the switch is restored, never the
            // first-use banner.
            if (mIsAIMusic) {
                mMusicSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void runAction(String action, int what, Object obj) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Suppresses the exit transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean interrupt = false;
        if (mPresenter != null) {
            interrupt = mPresenter.onKeyDown(keyCode, event);
        }
        // Returns true when the presenter consumed the key; otherwise the default handling
        // decides.
        return interrupt ? interrupt : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mEventMonitor != null) {
            mEventMonitor.stop();
        }

        // The kill receiver is registered only after a single screen-saver service was found, so
        // unregistering can throw and is caught.
        if (mIsScreenSaver) {
            try {
                unregisterReceiver(mSuicideReceiver);
            } catch (final Exception e) {
                Log.e(TAG, "fail to unregister receiver!");
            }
            // The service may never have been bound when no screensaver service was found
            try {
                unbindService(mConnection);
            } catch (final Exception e) {
                Log.e(TAG, "fail to unbind service!");
            }
        }
        if (mPresenter != null) {
            mPresenter.onActivityDestroy();
            // After this, UI runnables posted by getMetaData skip initLocalPlay, and playVideo
            // does nothing.
            mPresenter = null;
        }
        if (musicAnimation  != null) {
            musicAnimation.cancel();
            musicAnimation = null;
        }
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPresenter != null) {
            mPresenter.onActivityReStart();
        }
    }

    private SysEventMonitor mEventMonitor;

    private class SysEventMonitor extends BroadcastReceiver {
        /**
         * Held weakly so the receiver does not keep the activity reachable on its own.
         */
        private WeakReference<Context> mRef = null;

        public SysEventMonitor(Context context) {
            mRef = new WeakReference<Context>(context);
        }

        /**
         * Listens for screen-off and preview-closed broadcasts until stop is called.
         */
        public void start() {
            if (mRef != null && mRef.get() != null) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                filter.addAction(FASHIONGALLERY_PREVIEW_CLOSED);
                mRef.get().registerReceiver(this, filter);
            }
        }

        public void stop() {
            if (mRef != null && mRef.get() != null) {
                mRef.get().unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action finishes the activity for lock-screen camera launches, and for
            // fashion-gallery plays started when locked.
            LogUtils.d(TAG, "mIsFromCameraAndLocked:" + mIsFromCameraAndLocked);
            if (mIsFromCameraAndLocked) {
                finish();
            } else if (mFromFashionGallery && mStartActivityWhenLock) {
                finish();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && mIsFromCameraAndLocked && !mIsScreenSaver) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    public void showLastFrame() {
        // Shown only when a frame was captured and its bitmap has not been recycled.
        if(mLastFrame != null && mLastBm != null && !mLastBm.isRecycled()) {
            mLastFrame.setVisibility(View.VISIBLE);
            mLastFrame.setImageBitmap(mLastBm);
        }
    }

    public void hideLastFrame() {
        if(mLastFrame != null) {
            mLastFrame.setVisibility(View.GONE);
            // Clears the view's bitmap reference as well as hiding it.
            mLastFrame.setImageBitmap(null);
        }
    }

    /**
     * Marks AI music as on and swaps the spinner back for the switch.
     */
    public void onAiMusicSuccess() {
        mMusicSwitch.setSelected(true);
        cancelAnimation();
    }

    public void cancelAiMusic() {
        mMusicSwitch.setSelected(false);
        cancelAnimation();
    }

    /**
     * Finishes the activity when the screen-saver kill broadcast arrives.
     */
    private BroadcastReceiver mSuicideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SCREENSAVER_ACTION_KILL.equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Both callbacks are empty; the object exists so bindService and unbindService have a
     * connection to pass.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    @TargetApi(Build.VERSION_CODES.N)
    public void updateAIMusicUI(boolean supportAiMusic) {
        // Remembered so onMultiWindowModeChanged can restore the switch later.
        mIsAIMusic = supportAiMusic;
        // Ensures the spinner exists before the switch or banner can start it.
        initAnimation();
        boolean isFirstMusic = AIMusicSPHelper.getInstance(this).isFirst();
        // Nothing is shown while in multi-window mode.
        if (!isInMultiWindowMode()) {
            if (isFirstMusic) {
                mAnimationMusic.setVisibility(View.VISIBLE);
                // On first use, the banner is shown, then expanded after a 2500 ms delay; later
                // uses show the plain switch instead.
                mAnimationMusic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAIMusicAnimators.start();
                    }
                }, 2500);
            } else {
                mAnimationMusic.setVisibility(View.GONE);
                mMusicSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initAnimation() {
        // One full turn around the view's centre takes 1000 ms. A repeat count of 5 gives six
        // turns, about 6 seconds, and the view returns to 0 degrees afterwards.
        if (musicAnimation == null) {
            musicAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            musicAnimation.setFillAfter(false);
            musicAnimation.setDuration(1000);
            musicAnimation.setRepeatCount(5);
        }
    }

    public void startMusicAnimation() {
        // Swaps the switch for the spinning loader.
        if (mAnimationMusic != null) {
            mMusicSwitch.setVisibility(View.GONE);
            mMusicLoading.setVisibility(View.VISIBLE);
            mMusicLoading.startAnimation(musicAnimation);
        }
    }

    /**
     * Restores the switch and stops the spinner; used by both the success and the cancel path.
     */
    public void cancelAnimation() {
        mMusicLoading.setVisibility(View.GONE);
        mMusicSwitch.setVisibility(View.VISIBLE);

        if (musicAnimation != null) {
            musicAnimation.cancel();
        }
    }

    private void getMetaData() {
        // Metadata is read on an IO thread, and the results are posted back to the UI handler.
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                if (mUri != null) {
                    MediaMetadataRetriever retriever = null;
                    int min = 0;
                    int max = 0;
                    int fps = 0;
                    boolean supportAiMusic = false;
                    boolean success = true;
                    try {
                        LogUtils.d(TAG, "play slide fps --- uri" + mUri.toString());
                        retriever = new MediaMetadataRetriever();
                        LogUtils.d(TAG, "play slide real path --- " + getRealFilePathFromContentUri(mContext, mUri));
                        retriever.setDataSource(mContext, mUri);

                        // metadata key 50: video frame rate
                        String fpsString = retriever.extractMetadata(50);
                        // Defaults to 30 when the value is empty. For example, "119.88" parses to
                        // 119 and enables slide mode, while a value that fails to parse gives 0.
                        fps = 30;
                        if (! TextUtils.isEmpty(fpsString)) {
                            fps = (int) FormatUtils.parseFloat(fpsString.trim(), 0f);
                        }
                        mSupportSlide = fps >= 110;
                        // metadata key 25: capture frame rate
                        String captureFPS = retriever.extractMetadata(25);
                        // metadata key 9: duration in milliseconds
                        float duration = FormatUtils.parseFloat(retriever.extractMetadata(9), 0f) / 1000f;
                        // Duration is in seconds: 10020 ms gives 10.02 s, which qualifies, while
                        // 12000 ms gives 12 s, which does not.
                        boolean rightDuration = duration >= 9 && duration <= 11;
                        // All four conditions must hold for AI music: a capture rate present,
                        // equal to the tag, the right duration, and AiMusicUtils.isAiSoExit
                        // returning true.
                        if (!TextUtils.isEmpty(captureFPS) && AI_MUSIC_VIDEO_TAG.equals(captureFPS) && rightDuration && AiMusicUtils.isAiSoExit(GalleryPlayerActivity.this)) {
                            supportAiMusic = true;
                        } else {
                            supportAiMusic = false;
                        }
                        LogUtils.d(TAG, "play slide fps ---" + fps + " and capFps - "+ captureFPS + " and duration -" + duration + " and isAImusic --" +supportAiMusic);
                        LocalSlideStatistic.getInstance().setSupportSlide(mSupportSlide);
                        LocalSlideStatistic.getInstance().setAiMusic(supportAiMusic);
                        // Positions saved for this file path, or -1 each when nothing is stored.
                        min = getLastMinPos();
                        max = getLastMaxPos();
                        // The first frame is captured only for slide or AI music videos.
                        if (mSupportSlide || supportAiMusic) {
                            mLastBm = retriever.getFrameAtTime(0, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d(TAG, "play slide fps --- get metadata fail uri" + e.toString());
                        // On any failure, playback still starts, but without initLocalPlay.
                        success = false;
                    } finally {
                        if (retriever != null) {
                            // Released in finally, so it is freed on both the success and the
                            // failure path.
                            retriever.release();
                        }
                    }
                    if (success) {
                        // Copies into effectively final locals so the UI runnable can capture
                        // them.
                        int finalMin = min;
                        int finalMax = max;
                        int finalFps = fps;
                        boolean finalSupportAiMusic = supportAiMusic;
                        AsyncTaskUtils.runOnUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (mPresenter != null) {
                                    mPresenter.initLocalPlay(true, mSupportSlide, finalMin, finalMax, finalFps, finalSupportAiMusic, getRealFilePathFromContentUri(mContext, mUri));
                                }
                                playVideo(false, false);
                            }
                        });
                    } else {
                        AsyncTaskUtils.runOnUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                playVideo(false, false);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Queries the DATA column of the content URI. The result is null when the resolver returns no
     * cursor or any exception is thrown.
     */
    public String getRealFilePathFromContentUri(Context context, Uri uri) {
        String realPath;
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                realPath = null;
            } else {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                // Only the first row is read.
                cursor.moveToFirst();
                realPath = cursor.getString(column_index);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            realPath = null;
        }
        return realPath;
    }

    /**
     * The stored value has the form "min#max". For example, "1200#4800" yields 1200, and an empty
     * or missing value yields -1.
     */
    private int getLastMinPos() {
        int pos = -1;
        if (mUri != null) {
            String mLastPos = LocalSlideSPHelper.getInstance(mContext).readLocalPos(getRealFilePathFromContentUri(this, mUri));
            if (!TextUtils.isEmpty(mLastPos))
                pos = Integer.parseInt(mLastPos.split("#")[0]);
        }
        return pos;
    }

    /**
     * Same lookup as getLastMinPos but takes the part after "#": "1200#4800" yields 4800.
     */
    private int getLastMaxPos() {
        int pos = -1;
        if (mUri != null) {
            String mLastPos = LocalSlideSPHelper.getInstance(mContext).readLocalPos(getRealFilePathFromContentUri(this, mUri));
            if (!TextUtils.isEmpty(mLastPos))
                pos = Integer.parseInt(mLastPos.split("#")[1]);
        }
        return pos;
    }

    public void initAiMusicMarginBottom(boolean haveNav) {
        // Bottom margins for the button and the banner use the navigation-bar dimensions when a
        // navigation bar is present.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aiMusicBtn.getLayoutParams();
        params.bottomMargin = haveNav ? getResources().getDimensionPixelSize(R.dimen.ai_music_button_margin_bottom_nav) : getResources().getDimensionPixelSize(R.dimen.ai_music_button_margin_bottom);
        aiMusicBtn.setLayoutParams(params);
        RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) mAnimationMusic.getLayoutParams();
        animationParams.bottomMargin = haveNav ? getResources().getDimensionPixelSize(R.dimen.ai_music_animation_margin_bottom_nav) : getResources().getDimensionPixelSize(R.dimen.ai_music_animation_margin_bottom);
        mAnimationMusic.setLayoutParams(animationParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result with the permission request code re-runs the permission check and, once
            // everything is granted, handles the intent.
            case PermissionUtils.REQUEST_CODE: {
                grantPermissionAndContinue();
                break;
            }
            default: {
                break;
            }
        }
    }
}
