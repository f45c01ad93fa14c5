/*
 * Plays the video named by the launching intent inside a VideoFragment, after a network-usage
 * prompt for online URIs and a permission check. onCreate and onNewIntent call
 * checkAndHandleIntent, which leads through grantPermission (directly, via the permission result,
 * or via the dialog's runnable) to handleIntent; handleIntent passes the intent to the fragment,
 * and the activity finishes when it returns false. In screensaver mode it binds the one service
 * that resolves the screensaver action and listens for a kill broadcast, and any non-volume
 * key-down or any touch sends the user home and finishes. One handler carries the screen-off
 * message, the CTA popup runnable and the finish runnable, and onDestroy clears it. Lock-screen
 * window flags are added in onResume and cleared in onPause only for camera-locked or screensaver
 * launches.
 */
package com.miui.videoplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.miui.video.common.core.CoreFragmentActivity;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.common.ui.CtaPopupWindow;
import com.miui.video.common.ui.MiVAlertDialog;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.PermissionUtils;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.localvideoplayer.utils.OnErrorAlertDialog;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.common.AndroidUtils;
import com.miui.videoplayer.external.statistic.Statistics;
import com.miui.videoplayer.main.VideoFragment;
import com.miui.videoplayer.ui.controller.FullScreenVideoController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class OfflineVideoPlayerActivity extends CoreFragmentActivity {
    private static final String TAG = OfflineVideoPlayerActivity.class.getSimpleName();


    /**
     * What-code that SysEventMonitor posts on screen-off; mUIHandler turns it into
     * videoFragment.onScreenOff().
     */
    public static final int EVENT_SCREEN_OFF = 10001;

    /**
     * Broadcast action handled by mSuicideReceiver, which is registered only in screensaver mode;
     * receiving it finishes the activity.
     */
    public static final String ACTION_KILL = "screensaver-action-kill";
    public static final String INTENT_KEY_BOOLEAN_SCREENSAVER = "screensaver";
    /**
     * Intent extra read both in handleIntent and again in SysEventMonitor on each screen-off.
     */
    public static final String KEY_SHOW_PLAYER_WHEN_LOCKED = "StartActivityWhenLocked";

    /**
     * Registered in onCreate after the first intent is handled and unregistered in onDestroy.
     */
    private SysEventMonitor mEventMonitor;

    private VideoFragment videoFragment;
    private View mContainerView;

    /**
     * Created only on the local-playback path when the CTA check passes; later intents dismiss and
     * reuse the same instance, and onDestroy drops it.
     */
    private CtaPopupWindow mCtaPopupWindow;


    /**
     * Reused for each tracking call and cleared first, so only the current media_type entry is
     * sent.
     */
    private HashMap<String, String> mStatisticsMap = new HashMap<String, String>();

    /**
     * Set by handleIntent; together with isScreenSaver it decides whether onResume and onPause
     * toggle the lock-screen window flags.
     */
    boolean mIsFromCameraAndLocked = false;

    private Intent mIntent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: " + this);
        setContentView(R.layout.vp_activity_video_player);
        SingletonManager.get(PlayerSettings.class).adjustNotch(this);
        mContainerView = findViewById(R.id.video_player_container);
        if (NavigationUtils.haveNavigation(this)) {
            MiuiUtils.setTranslucentStatus(this, true);
            MiuiUtils.setStatusBarDarkMode(this, true);
            NavigationUtils.hideNavigationBar(this);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        videoFragment = new VideoFragment();
        // The add is executed at once so the fragment is attached before checkAndHandleIntent can
        // reach playByIntent synchronously.
        getFragmentManager().beginTransaction().add(R.id.video_player_container, videoFragment).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();

        checkAndHandleIntent();

        mEventMonitor = new SysEventMonitor(this);
        mEventMonitor.start();

        Statistics.recordUiAccessCalculateEvent(this);

        // Setting defaults to false; when enabled, an upgrade broadcast goes out 10000 ms later,
        // and any exception from sending it is ignored.
        if (VideoDataORM.getSettingBooleanValue(getApplicationContext(), "enable_player_version_upgrade", false)) {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent checkUpgradeIntent = new Intent("com.miui.video_force_upgrade");
                        checkUpgradeIntent.putExtra("show_whatsnew", true);
                        getApplicationContext().sendBroadcast(checkUpgradeIntent);
                    } catch (Exception e) {
                    }
                }
            }, 10000);
        }
    }

    /**
     * Online URIs go through grantPermission either immediately (network alert off) or from the
     * net-usage dialog's runnable. Local URIs call grantPermission first and then, if the CTA
     * check passes, schedule the popup for 5000 ms later.
     */
    private void checkAndHandleIntent() {
        mIntent = getIntent();
        Uri uri = mIntent.getData();
        if (uri != null && AndroidUtils.isOnlineVideo(uri)) {
            // play online video
            if (!Settings.isAlertNetworkOn(getApplicationContext())) {
                grantPermission();
            } else {
                MiVAlertDialog.showNetUsageDlg(this,new Runnable() {
                    @Override
                    public void run() {
                        grantPermission();
                    }
                });
            }

        } else {
            // play local video
            grantPermission();
            if (CtaPopupWindow.checkCtaControl(getApplicationContext())) {
                if (mCtaPopupWindow != null) {
                    mCtaPopupWindow.dismiss();
                } else {
                    mCtaPopupWindow = new CtaPopupWindow(this);
                }

                sendShowCtaPw(5000);
            }
        }
    }

    /**
     * Callback handler whose queue also holds mCtaRunnable, finishRunnable and the upgrade
     * runnable. When videoFragment is null, EVENT_SCREEN_OFF falls through to default and returns
     * false.
     */
    private Handler mUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SCREEN_OFF:
                    if (videoFragment != null) {
                        videoFragment.onScreenOff();
                        return true;
                    }

                default:
                    return false;
            }
        }
    });

    /**
     * Shows the CTA popup once the activity is not finishing and not paused; while paused it
     * reschedules itself every 5000 ms, so a popup scheduled in the background appears only after
     * resume.
     */
    Runnable mCtaRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (isPause()) {
                    sendShowCtaPw(5000);
                } else {
                    if (mCtaPopupWindow != null) {
                        // A visible full-screen controller is hidden first, and the popup becomes
                        // its show listener.
                        if (videoFragment!= null && videoFragment.getFullScreenController() != null) {
                            if (videoFragment.getFullScreenController().isShowing()) {
                                videoFragment.getFullScreenController().hideController();
                            }
                            videoFragment.getFullScreenController().setOnShowListener(mCtaPopupWindow);
                        }
                        // The navigation bar height is passed as the last argument only when a
                        // navigation bar exists; otherwise 0 is passed.
                        if (NavigationUtils.haveNavigation(OfflineVideoPlayerActivity.this)) {
                            mCtaPopupWindow.showAtLocation(mContainerView, 0,
                                    DeviceUtils.getInstance().getNavigationBarHeight());
                        }else {
                            mCtaPopupWindow.showAtLocation(mContainerView, 0,0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Removing first keeps at most one pending mCtaRunnable, so repeated calls restart the delay
     * instead of queueing duplicates.
     */
    private void sendShowCtaPw(long delayMillis) {
        mUIHandler.removeCallbacks(mCtaRunnable);
        mUIHandler.postDelayed(mCtaRunnable, delayMillis);
    }

    /**
     * Plays only when every permission is already granted, and finishes if handleIntent rejects
     * the intent. Otherwise it requests them with code 1; results come back through
     * onRequestPermissionsResult or, for code 1, onActivityResult, and both lead back here or to
     * handleIntent.
     */
    private void grantPermission() {
        if (PermissionUtils.isAllPermissionGrant(this)) {
            FrameworkApplication.initPermissionModule();
            if (!handleIntent()) {
                finish();
            }
        } else {
            PermissionUtils.requestAllPermissions(this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The first runnable repeats grantPermission's granted branch; the second calls
        // grantPermission again, which re-checks and may request again.
        PermissionUtils.onRequestPermissionsResult(this, new Runnable() {
            @Override
            public void run() {
                FrameworkApplication.initPermissionModule();
                if (!handleIntent()) {
                    finish();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                grantPermission();
            }
        }, requestCode, permissions, grantResults);
    }

    /**
     * Returns false when no PlayInfo can be built from the intent, or in screensaver mode when the
     * service lookup finds anything other than exactly one match; in that case playback has
     * already been started, yet the caller still finishes. A banned local file shows error dialog
     * 401 and returns true, so the activity stays open without playing.
     */
    private boolean handleIntent() {
        mIntent = getIntent();
        Player.PlayInfo play_info = Player.PlayInfo.fromIntent(mIntent);
        if (play_info == null)
            return false;

        if (play_info.isOnline()) {
            Log.i(TAG, "online video use saved cp config");
            videoFragment.playByIntent(mIntent);
        } else {
            Uri uri = mIntent.getData();
            Log.i(TAG, "local play, no cp info loaded, Url: " + uri);

            if (isBannedMedia(uri)) {
                OnErrorAlertDialog.build(this, null, 401).show();
                return true;
            }

            // Only local playback gets the calling package attached as "ref" before the intent
            // reaches the fragment.
            mIntent.putExtra("ref", MiuiUtils.getCallingPackage(this));
            videoFragment.playByIntent(mIntent);
        }
        // isScreenSaver is set only after playback has been started; onResume, onPause and the
        // input handlers all branch on it.
        isScreenSaver = getIntent().getBooleanExtra(INTENT_KEY_BOOLEAN_SCREENSAVER, false);
        if (isScreenSaver) {
            final PackageManager pm = this.getPackageManager();
            final Intent screen_saver_intent = new Intent("com.miui.gallery.ACTION_SCREENSAVER");
            final List<ResolveInfo> services_list = pm.queryIntentServices(screen_saver_intent, 0);
            // Example: no matching services or two of them both return false here, so the caller
            // finishes.
            if (services_list == null || services_list.size() != 1) {
                Log.e(TAG, "handleIntent: found screen_saver: " + (services_list == null ? 0 : services_list.size()));
                return false;
            }
            final ResolveInfo bind_info = services_list.get(0);
            String bindServicePackage = bind_info.serviceInfo.packageName;
            String bindServiceName = bind_info.serviceInfo.name;
            final ComponentName bindServiceComponent = new ComponentName(bindServicePackage, bindServiceName);
            //bind the screensaver service
            final Intent client_intent = new Intent();
            client_intent.setComponent(bindServiceComponent);

            // With flags 0, bindService does not create the service itself. mScreenSaverBound is
            // set without checking the return value; onDestroy uses it to unregister
            // mSuicideReceiver and unbind.
            bindService(client_intent, mConnection, 0);
            mScreenSaverBound = true;
            IntentFilter finishFilter = new IntentFilter(ACTION_KILL);
            registerReceiver(mSuicideReceiver, finishFilter);
        }
        mIsFromCameraAndLocked = getIntent().getBooleanExtra(KEY_SHOW_PLAYER_WHEN_LOCKED, false);
        clearTopIfNeed();
        return true;
    }

    private boolean isBannedMedia(Uri uri) {
        if (uri == null)
            return false;

        String uri_string = uri.toString().toLowerCase();
        if (TextUtils.isEmpty(uri_string))
            return false;

        if (uri_string.startsWith("file:///")) {
            String ext_name = Player.Utils.getExtensionNameFromUrl(uri_string);
            mStatisticsMap.clear();
            mStatisticsMap.put("media_type", ext_name);
            TrackerUtils.trackMiDev("v2_local_play", "media_play", 1, mStatisticsMap);

            String banned_media_type = VideoDataORM.getSettingStringValue(this, "banned_media", ".rmvb,.rm");
            if (!TextUtils.isEmpty(banned_media_type)) {
                String[] media_types = banned_media_type.split(",");
                for (String mediaType : media_types) {
                    if (!TextUtils.isEmpty(mediaType) && uri_string.endsWith(mediaType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Listens for screen-off while holding the activity only through a weak reference. start and
     * stop do nothing once that reference is cleared.
     */
    private class SysEventMonitor extends BroadcastReceiver {


        private WeakReference<Context> mRef = null;

        public SysEventMonitor(Context context) {
            mRef = new WeakReference<Context>(context);
        }

        public void start() {
            if (mRef == null || mRef.get() == null)
                return;

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mRef.get().registerReceiver(this, filter);
        }

        public void stop() {
            if (mRef == null || mRef.get() == null)
                return;

            mRef.get().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "onReceive(): " + intent.getAction());
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Removing before sending leaves at most one EVENT_SCREEN_OFF queued.
                mUIHandler.removeMessages(EVENT_SCREEN_OFF);
                mUIHandler.sendEmptyMessage(EVENT_SCREEN_OFF);

                boolean fromCameraAndLocked = getIntent().getBooleanExtra(KEY_SHOW_PLAYER_WHEN_LOCKED, false);
                // A camera-locked launch loses FLAG_SHOW_WHEN_LOCKED on screen-off, unless it is
                // running as a screensaver.
                if (fromCameraAndLocked && !isScreenSaver) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            }
        }
    }

    /**
     * When the caller is another package, sends the finish broadcast, limited to this app's own
     * package. An empty or null caller, or this app itself, sends nothing.
     */
    private void clearTopIfNeed() {
        String callingPackage = getCallingPackage();
        if (!TextUtils.isEmpty(callingPackage) && !callingPackage.equals(getPackageName())) {
            // started by another app: ask the main player to finish
            Intent intent = new Intent("com.miui.video_finish_activity");
            intent.setPackage(getPackageName());
            getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * The five lock-screen and keep-awake flags are always added or removed together: true clears
     * them, false adds them.
     */
    public void setWindowFlags(boolean clear) {
        int flag = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        if (clear){
            getWindow().clearFlags(flag);
        }
        else {
            getWindow().addFlags(flag);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent: " + intent);
        super.onNewIntent(intent);
        // setIntent must come first because checkAndHandleIntent and handleIntent read
        // getIntent().
        setIntent(intent);
        checkAndHandleIntent();

        // A resume and pause pair is recorded right away to count the new intent as a page access.
        UIStatistics.atActivtyResume(this, "OfflineVideoPlayerActivity");
        UIStatistics.atActivtyPause(this, "OfflineVideoPlayerActivity");
        Statistics.recordUiAccessCalculateEvent(this);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        UIStatistics.atActivtyResume(this, "OfflineVideoPlayerActivity");

        super.onResume();
        // The flags are added only while in the foreground, and onPause removes them again.
        if (mIsFromCameraAndLocked || isScreenSaver) {
            setWindowFlags(false);
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        UIStatistics.atActivtyPause(this, "OfflineVideoPlayerActivity");
        super.onPause();
        if (mIsFromCameraAndLocked || isScreenSaver) {
            setWindowFlags(true);
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop: " + this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy Start");
        if (mEventMonitor != null)
            mEventMonitor.stop();
        if (mScreenSaverBound) {
            try{
                unregisterReceiver(mSuicideReceiver);
            }catch (Exception e){
                Log.e(TAG, "fail to unregister receiver!");
            }
            unbindService(mConnection);
        }
        Log.i(TAG, "Super onDestroy start");
        super.onDestroy();
        Log.i(TAG, "Super onDestroy end");
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (OnErrorAlertDialog.sDialog != null) {
            if (OnErrorAlertDialog.sDialog.isShowing()) {
                OnErrorAlertDialog.sDialog.dismiss();
            }
            OnErrorAlertDialog.sDialog = null;
        }
        mCtaPopupWindow = null;
    }

    @Override
    protected void initBase() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is also called explicitly after the default back handling.
        finish();
    }

    /**
     * Read by onResume, onPause, both input dispatchers and SysEventMonitor; it stays false until
     * handleIntent has started playback.
     */
    private boolean isScreenSaver = false;
    private boolean mScreenSaverBound = false;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (isScreenSaver && event.getAction() == KeyEvent.ACTION_DOWN &&
                (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                        keyCode != KeyEvent.KEYCODE_VOLUME_UP)) {
            mUIHandler.removeCallbacks(finishRunnable);
            mUIHandler.post(finishRunnable);
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (videoFragment.onKeyDown(event)) {
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Both callbacks are empty; the connection exists only so the screensaver service can be bound
     * and unbound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDispatthTouch)
            return false;
        isDispatthTouch = true;
        if (isScreenSaver) {
            mUIHandler.removeCallbacks(finishRunnable);
            mUIHandler.post(finishRunnable);
            isDispatthTouch = false;
            return true;
        }
        boolean ret = super.dispatchTouchEvent(ev);
        isDispatthTouch = false;
        return ret;
    }

    private BroadcastReceiver mSuicideReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_KILL)) {
                finish();
            }
        }
    };

    /**
     * Opens the home screen in a new task and finishes. Callers remove it before posting, so a
     * burst of input queues it only once.
     */
    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            finish();
        }
    };
    private boolean isDispatthTouch = false;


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
    public String getPageName() {
        // No page name is reported.
        return null;
    }

    @Override
    public void runAction(String action, int what, Object obj) {

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full screen turns status-bar dark mode off, and any other state turns it on.
        if (AppUtils.isFullScreen(null, newConfig)) {
            MiuiUtils.setStatusBarDarkMode(this, false);
        } else {
            MiuiUtils.setStatusBarDarkMode(this, true);
        }
        if (mCtaPopupWindow != null) {
            // The popup is told only whether the new orientation is landscape.
            mCtaPopupWindow.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        // A visible full-screen controller is hidden on rotation, and its popup window is closed
        // in both cases.
        if (videoFragment != null && videoFragment.getMediaController() instanceof FullScreenVideoController) {
            if (((FullScreenVideoController) videoFragment.getMediaController()).isShowing()) {
                videoFragment.hideController();
            }
            ((FullScreenVideoController) videoFragment.getMediaController()).hidePopupWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 matches the code used in grantPermission's request, so returning here
            // re-checks permissions.
            case 1:
                grantPermission();
                break;

            default:
                break;
        }
    }
}
