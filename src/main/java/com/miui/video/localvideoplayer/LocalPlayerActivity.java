/*
 * Plays a local or online video handed over by an intent, either as the intent's data URI or as
 * the first entry of a "url_list" extra. onCreate records where the launch came from, starts a
 * screen-off receiver and builds the PresenterManager. It then runs checkAndHandleIntent, which
 * rejects missing or banned media and may show a network-usage dialog. After that it runs
 * grantPermissionAndContinue, which asks for permissions before doAfterPermissionGranted starts
 * playback. The lifecycle, key and configuration callbacks are forwarded to the presenter, and a
 * delayed consent popup or a delayed statistics start is scheduled on the shared main-thread
 * handler.
 */
package com.miui.video.localvideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.miui.video.common.core.CoreFragmentActivity;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.common.statistics.XiaomiStatistics;
import com.miui.video.common.ui.CtaPopupWindow;
import com.miui.video.common.ui.MiVAlertDialog;
import com.miui.video.common.utils.MiuiUtils;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.PermissionUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideo.app.videolocal.VideoLocalActivity;
import com.miui.video.localvideoplayer.controller.ControllerView;
import com.miui.video.localvideoplayer.presenter.StatisticsManagerPlusUtils;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.localvideoplayer.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalPlayerActivity extends CoreFragmentActivity {

    public static final String TAG = LocalPlayerActivity.class.getSimpleName();
    private PresenterManager mPresenter;

    public static final String ACTION_VIDEO_PLAY = "duokan.intent.action.VIDEO_PLAY";
    public static final String KEY_START_ACTIVITY_WHEN_LOCKED = "StartActivityWhenLocked";

    /**
     * Reused scratch map for the media-type event; it is cleared before each use in isBannedMedia.
     */
    private HashMap<String, String> mStatisticsMap = new HashMap<String, String>();

    private ControllerView mControllerView;
    /**
     * Main-looper handler shared with the presenter; it also carries the delayed popup and
     * statistics runnables that onDestroy removes.
     */
    private WeakHandler mUIHandler = new WeakHandler(Looper.getMainLooper());
    private SysEventMonitor mEventMonitor;
    private boolean mIsFromCameraAndLocked;
    private Uri mUri = null;
    private Intent mIntent = null;
    private ArrayList<String> mVideoList;
    private boolean isFromOutPackage = false;
    private CtaPopupWindow mCtaPopupWindow;
    /**
     * Static, so its value is shared by every instance of this activity. It is true while the
     * network-usage dialog is pending, and onStart and onResume pass its negation to the
     * presenter.
     */
    private static boolean mIsOnlineAlertON = true;
    private boolean mIsFromVideoLocalActivity;

    private MiVAlertDialog mDialog;

    /**
     * Returns null when the context is null or the URL is empty; otherwise the URL becomes the
     * intent data that checkAndHandleIntent reads.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = null;
        if (context != null && !TextUtils.isEmpty(url)) {
            intent = new Intent(context, LocalPlayerActivity.class);
            intent.setAction(ACTION_VIDEO_PLAY);
            Uri mUri = Uri.parse(url);
            intent.setData(mUri);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate & Build.version.sdk : " + Build.VERSION.SDK_INT);
        // Captured before super.onCreate so the field already holds the launch intent while the
        // base class initializes.
        mIntent = getIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_activity_player);
        String mCallingPackageName = MiuiUtils.getCallingPackage(this);

        // The file-explorer caller gets a fixed play-from code, and any other caller except this
        // app's own package gets its package name. A null caller or this app itself leaves
        // isFromOutPackage false.
        if (mCallingPackageName != null && "com.android.fileexplorer".equals(mCallingPackageName)) {
            Log.i(TAG, " frompackage fileexplorer : " + mCallingPackageName);
            StatisticsManagerPlusUtils.setPlayFrom("13");
            isFromOutPackage = true;
        } else if (mCallingPackageName != null && !"com.android.fileexplorer".equals(mCallingPackageName) && !"com.miui.video".equals(mCallingPackageName)) {
            Log.i(TAG, " frompackage : " + mCallingPackageName);
            StatisticsManagerPlusUtils.setPlayFrom(mCallingPackageName);
            isFromOutPackage = true;
        }

        SingletonManager.get(PlayerSettings.class).adjustNotch(this);

        mControllerView = (ControllerView) findViewById(R.id.controller);

        mEventMonitor = new SysEventMonitor(this);
        mEventMonitor.start();

        // 开启presenter管理
        mPresenter = new PresenterManager(this, mUIHandler, mControllerView);

        // Runs after the presenter exists, because playback may start synchronously from here.
        checkAndHandleIntent();

        if (getCallingActivity() != null && getCallingActivity().getClassName().equals(VideoLocalActivity.class.getName())) {
            mIsFromVideoLocalActivity = true;
        }
        String imei = DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(FrameworkConfig.getInstance().getAppContext()));
        if (imei != null && !"".equals(imei)) {
            StatisticsManagerPlusUtils.sImei = imei;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent: " + intent);
        super.onNewIntent(intent);
        // The presenter gets the first chance, seeing both the new and the current intent. Only
        // when it returns false is the activity's intent replaced and the whole check-and-play
        // path rerun.
        if (mPresenter != null && mPresenter.onNewIntent(intent, getIntent())) {
        } else {
            setIntent(intent);
            checkAndHandleIntent();
        }
    }

    /**
     * Resolves the URI and ends the activity on a missing or banned one. Online URIs may be gated
     * by a confirmation dialog, and every other path ends in grantPermissionAndContinue.
     */
    private void checkAndHandleIntent() {
        mIntent = getIntent();
        mUri = mIntent.getData();
        mVideoList = mIntent.getStringArrayListExtra("url_list");
        // For example, a null data URI with url_list ["a.mp4", "b.mp4"] plays "a.mp4", and the
        // list is passed on to the player.
        if (mUri == null && mVideoList != null && mVideoList.size() > 0) {
            mUri = Uri.parse(mVideoList.get(0));
        }
        if (mUri == null) {
            LogUtils.e(TAG + "  checkAndHandleIntent: mUri == null");
            finish();
        } else {
            if (isBannedMedia(mUri)) {
                ToastUtils.getInstance().showToast(R.string.vp_media_type_unsported);
                finish();
                LogUtils.e(TAG + "  checkAndHandleIntent: 禁止播放文件类型 mUri == " + mUri);
            } else if (AndroidUtils.isOnlineVideo(mUri)) {

                if (!Settings.isAlertNetworkOn(getApplicationContext())) {
                    grantPermissionAndContinue();
                } else {
                    mIsOnlineAlertON = true;
                    // 弹出网络提示时隐藏cta弹窗
                    if (mCtaPopupWindow != null && mCtaPopupWindow.isShowing()) {
                        mCtaPopupWindow.dismiss();
                    }
                    mDialog = MiVAlertDialog.showNetUsageDlg(this, new Runnable() {
                        @Override
                        public void run() {
                            grantPermissionAndContinue();
                        }
                    });
                }
            } else {
                // A local URI arriving via onNewIntent dismisses a network dialog that an earlier
                // online intent may have left open.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                grantPermissionAndContinue();
            }
        }
    }

    /**
     * Clears the online-alert flag so later onStart and onResume calls tell the presenter it may
     * proceed. The consent popup check runs whether or not the permissions still have to be
     * requested.
     */
    private void grantPermissionAndContinue() {
        mIsOnlineAlertON = false;
        if (!PermissionUtils.isAllPermissionGrant(this)) {
            PermissionUtils.requestAllPermissions(this, PermissionUtils.REQUEST_CODE);
        } else {
            doAfterPermissionGranted();
        }
        checkCtaControl();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // doAfterPermissionGranted is handed to PermissionUtils as the runnable, so playback
        // starts from the permission result rather than from grantPermissionAndContinue.
        PermissionUtils.onRequestPermissionsResult(this, new Runnable() {
            @Override
            public void run() {
                doAfterPermissionGranted();
            }
        }, null, requestCode, permissions, grantResults);
    }

    /**
     * Re-reads the URI and list from mIntent, which checkAndHandleIntent refreshed, so a new
     * intent plays its own media. It recreates the presenter if onDestroy had cleared it.
     */
    private void doAfterPermissionGranted() {
        mIsFromCameraAndLocked = mIntent.getBooleanExtra(KEY_START_ACTIVITY_WHEN_LOCKED, false);
        mUri = mIntent.getData();
        String videoTitle = mIntent.getStringExtra("play_title");
        mVideoList = mIntent.getStringArrayListExtra("url_list");
        if (mUri == null && mVideoList != null && mVideoList.size() > 0) {
            mUri = Uri.parse(mVideoList.get(0));
        }
        if (mUri == null) {
            LogUtils.e("LocalPlayerActivity doAfterPermissionGranted mUri == null");
            finish();
        } else {
            if (mPresenter == null) {
                mPresenter = new PresenterManager(this, mUIHandler, mControllerView);
            }
            String mCallingPackageName = MiuiUtils.getCallingPackage(this);
            if (mPresenter.getVideoViewPresenter() != null) {
                mPresenter.setRef(mCallingPackageName);
                mPresenter.getVideoViewPresenter().play(mUri, videoTitle, this, mVideoList);
                mPresenter.getVideoViewPresenter().setPlayFromOutPackage(isFromOutPackage);
            }
        }

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (mPresenter != null) {
            // Passing false while the network dialog is pending lets the presenter hold back until
            // the user confirms.
            mPresenter.onActivityResume(!mIsOnlineAlertON);
        }

        // A launch carrying the StartActivityWhenLocked extra gets the lock-screen window flags;
        // other launches get the normal ones.
        if (mIsFromCameraAndLocked) {
            SystemUtils.setLockWindowFlags(this);
        } else {
            SystemUtils.setWindowFlags(this);
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onActivityPause();
        }
        // Lets the screen time out while the activity is not in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPresenter != null) {
            mPresenter.onActivityReStart();
        }
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onActivityStart(!mIsOnlineAlertON);
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop: "+this);
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onActivityStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPresenter != null) {
            mPresenter.onConfigurationChanged(this,newConfig);
        }
        if (AppUtils.isFullScreen(null, newConfig)) {
            MiuiUtils.setStatusBarLightMode(getWindow(), false);
        } else {
            MiuiUtils.setStatusBarLightMode(getWindow(), true);
        }

        if (mCtaPopupWindow != null) {
            mCtaPopupWindow.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mPresenter != null) {
            mPresenter.onActivityBackPressed();
        }
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEventProcessed = false;
        if (mPresenter != null) {
            isEventProcessed = mPresenter.onKeyDown(keyCode, event);
        }
        // Falls back to the default key handling only when the presenter did not consume the
        // event.
        return isEventProcessed ? isEventProcessed : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable on the handler, including a scheduled consent popup and the
        // delayed statistics start, so none of them runs after destruction.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mEventMonitor != null) {
            mEventMonitor.stop();
        }
        if (mPresenter != null) {
            mPresenter.onActivityDestroy();
            mPresenter = null;
        }
        if (mCtaPopupWindow != null) {
            if (mCtaPopupWindow.isShowing()) {
                mCtaPopupWindow.dismiss();
            }
            mCtaPopupWindow = null;
        }
    }

    /**
     * Holds the context weakly. It is registered in onCreate and unregistered in onDestroy, and
     * stop does nothing once the context has been collected.
     */
    private class SysEventMonitor extends BroadcastReceiver {
        private WeakReference<Context> mRef = null;

        public SysEventMonitor(Context context) {
            mRef = new WeakReference<Context>(context);
        }

        public void start() {
            if (null != mRef && null != mRef.get()) {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                mRef.get().registerReceiver(this, intentFilter);
            }
        }

        public void stop() {
            if (null != mRef && null != mRef.get()) {
                mRef.get().unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only for lock-screen launches: when the screen turns off, the window stops showing
            // over the lock screen.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && mIsFromCameraAndLocked) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * The base-class view hooks stay empty; views are looked up in onCreate and driven through the
     * presenter manager.
     */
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
    protected void initBase() {

    }

    @Override
    public void runAction(String action, int what, Object obj) {

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }

    /**
     * When the popup is required, it reuses an existing one (dismissing it first) or creates one,
     * then schedules it 5000 ms out. Otherwise, if statistics are not yet initialized, they start
     * 2000 ms later, but only when the declaration was accepted or the local popup alert is turned
     * off.
     */
    private void checkCtaControl() {
        // 满足cta弹窗条件时延迟弹出cta弹窗。
        if (CtaPopupWindow.checkCtaControl(getApplicationContext())) {
            if (mCtaPopupWindow != null) {
                mCtaPopupWindow.dismiss();
            } else {
                mCtaPopupWindow = new CtaPopupWindow(this);
            }
            sendShowCtaPw(5000);
        } else {
            // 如果不显示cta弹窗，则开启统计。
            if (!XiaomiStatistics.initialed) {
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Settings.isUserDeclarationAccepted(getApplicationContext())
                                || !Settings.isAlertLocalCta(getApplicationContext())) {
                            // 初始化统计
                            UIStatistics.init(getApplication());
                            // The immediate resume and pause pair records this page once, because
                            // the activity's own resume has already passed by the time this runs.
                            UIStatistics.atActivtyResume(LocalPlayerActivity.this, LocalPlayerActivity.this.getPageName());
                            UIStatistics.atActivtyPause(LocalPlayerActivity.this, getPageName());
                        }
                    }
                }, 2000);
            }

        }
    }

    /**
     * Does nothing after destruction or when no popup exists. While paused it retries every 5000
     * ms. When visible it hides the full-screen controller and makes the popup its show listener,
     * then shows the popup offset by the navigation bar height when a navigation bar is present.
     */
    private Runnable mCtaRunnable = () -> {
        if (!isDestroy() && mCtaPopupWindow != null) {
            if (isPause()) {
                sendShowCtaPw(5000);
            } else {

                if (mPresenter != null && mPresenter.getFullScreenController() != null) {

                    if (mPresenter.getFullScreenController().isShowing()) {
                        mPresenter.getFullScreenController().hideController();
                    }

                    mPresenter.getFullScreenController().setOnShowListener(mCtaPopupWindow);
                }

                if (NavigationUtils.haveNavigation(LocalPlayerActivity.this)) {
                    mCtaPopupWindow.showAtLocation(mControllerView, 0, DeviceUtils.getInstance().getNavigationBarHeight());
                } else {
                    mCtaPopupWindow.showAtLocation(mControllerView, 0, 0);
                }
            }
        }
    };

    /**
     * Removing before posting keeps at most one popup runnable pending, so repeated calls restart
     * the delay instead of stacking.
     */
    private void sendShowCtaPw(long delayed) {
        mUIHandler.removeCallbacks(mCtaRunnable);
        mUIHandler.postDelayed(mCtaRunnable, delayed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE:
                // On returning from the permission request screen, the whole grant path is rerun
                // so the permissions are checked again.
                grantPermissionAndContinue();
                break;
            default:
                break;
        }
    }

    private boolean isBannedMedia(Uri uri) {
        boolean ret = false;
        if (uri != null) {
            String uri_string = uri.toString().toLowerCase();

            if (!TextUtils.isEmpty(uri_string) && uri_string.startsWith("file:///")) {
                String ext_name = SystemUtils.getExtensionNameFromUrl(uri_string);
                mStatisticsMap.clear();
                mStatisticsMap.put("media_type", ext_name);
                TrackerUtils.trackMiDev("v2_local_play", "media_play", 1, mStatisticsMap);

                // The stored comma-separated list overrides the default, and empty entries
                // produced by the split are skipped.
                String bannedMediaType = VideoDataORM.getSettingStringValue(this, "banned_media", ".rmvb,.rm");

                if (!TextUtils.isEmpty(bannedMediaType)) {
                    String[] mediaTypes = bannedMediaType.split(",");
                    for (String mediaType : mediaTypes) {
                        if (!TextUtils.isEmpty(mediaType) && uri_string.endsWith(mediaType)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public String getPageName() {
        // Picks one of two page labels, depending on whether the caller was VideoLocalActivity.
        return "旧本地视频播放页_" + (mIsFromVideoLocalActivity ? "本地" : "文件管理");
    }
}
