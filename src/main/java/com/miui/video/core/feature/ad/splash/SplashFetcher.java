/*
 * Decides when a launch splash shows and which kind: a system ad first, otherwise the app's own
 * image splash, shown either as an overlay on the main tab or as SplashActivity. A static block
 * listens to app status, and returning to the foreground on most screens calls
 * showSplashIfNecessary. That method shows a splash only once the user declaration is accepted or
 * not needed and, unless forced, only when the app has been away longer than the interval. The
 * next item is read from a cached string, and each display refreshes that cache from the server.
 * Static flags track what is showing, and weakly held dismiss listeners are told once, then
 * cleared, when the splash ends.
 */
package com.miui.video.core.feature.ad.splash;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import com.miui.msa.api.SystemSplashAd;
import com.miui.systemAdSolution.splashAd.IAdListener;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.launcher.SplashEntity;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SplashFetcher {
    private static final String TAG = "Splash-Fetcher";

    public static final String IS_SHOW_SPLASH = "show_splash";

    /**
     * Fallback gap of 3 × 60 × 1000 = 180000 ms, used when the server gives no positive interval.
     */
    private static final long DEFAULT_SHOW_TIME_INTERVAL = 3 * 60 * 1000L;

    /**
     * Settings key under which the server's last SplashEntity is stored as a string, to be read at
     * the next show.
     */
    private static final String ORM_KEY_AD_NEXT_AD = "ORM_KEY_AD_NEXT_AD";

    /**
     * Stays zero until the first showSplashIfNecessary call fills it in milliseconds, and is then
     * kept for the life of the process.
     */
    private static long sIntervalShow = 0;
    /**
     * Time stamp of the last foreground event, background event or show check; the gap since this
     * value decides whether an unforced splash is due.
     */
    private static long onLastAppForegroundTime = 0L;

    /**
     * showSplash sets the first flag, a loaded system ad sets the second and launchSplash sets the
     * third; notifySplashDismiss clears all three.
     */
    public static boolean sIsShowingSlpash = false;
    public static boolean sIsShowingAdSplash = false;
    public static boolean sIsShowingVideoSplash = false;

    /**
     * Entries are held weakly so registered screens can still be collected; entries whose referent
     * is gone are skipped when notifying.
     */
    private static List<WeakReference<OnSplashDismissListener>> sOnSplashDissmissListenerList = new ArrayList<>();

    static {
        FrameworkApplication.addAppStatusChangedListener(new FrameworkApplication.OnAppStatusChangedListener() {
            @Override
            public void onAppForeground(Activity curActivity) {
                String activityName = curActivity.getClass().getSimpleName();
                // Player, detail, settings and similar screens never trigger a splash when the app
                // returns to them, but the time stamp below is still refreshed.
                if ("LongVideoDetailActivity".equals(activityName)
                        || "ShortVideoDetailActivity".equals(activityName)
                        || "TvVideoDetailActivity".equals(activityName)
                        || "LocalPlayerActivity".equals(activityName)
                        || "OfflineVideoPlayerActivity".equals(activityName)
                        || "TencentLongVideoDetailActivity".equals(activityName)
                        || "ScreenShotActivity".equals(activityName)
                        || "ChargingActivity".equals(activityName)
                        || "VideoPlayerActivity".equals(activityName)
                        || "NewLongVideoDetailActivity".equals(activityName)
                        || "NewShortVideoDetailActivity".equals(activityName)
                        || "TopicDetailActivity".equals(activityName)
                        || "SettingActivity".equals(activityName)
                        || "SmallVideoHomeActivity".equals(activityName)
                        || "DFolderActivity".equals(activityName)
                        || "FrameLocalPlayActivity".equals(activityName)
                        ) {
                    LogUtils.d(TAG, "Ignore activity = " + activityName);
                } else {
                    showSplashIfNecessary(curActivity, false);
                }
                // Stamped after the check, so showSplashIfNecessary measures the gap from the
                // previous background or foreground event.
                onLastAppForegroundTime = System.currentTimeMillis();
            }

            @Override
            public void onAppBackground() {
                // Marks when the app left, so that on return the time away is the current time
                // minus this value.
                onLastAppForegroundTime = System.currentTimeMillis();
            }

            @Override
            public void onAcivityDestoryed(Activity activity) {

            }
        });
    }

    public static void showSplashIfNecessary(Activity activity, boolean isForce) {
        if (sIntervalShow <= 0) {
            long serverConfig = Settings.getBootAdInterval(activity);
            LogUtils.d(TAG, "server config = " + serverConfig);
            // The server value is in minutes. For example, 5 gives 5 × 1000 × 60 = 300000 ms, and
            // zero or a negative value falls back to 180000 ms.
            sIntervalShow = (serverConfig > 0) ? serverConfig * 1000 * 60 : DEFAULT_SHOW_TIME_INTERVAL;
        }
        LogUtils.d(TAG, "showSplashIfNecessaryactivity = " + activity
                + "; isForce = " + isForce
                + "; onTime = " + System.currentTimeMillis()
                + "; interval = " + sIntervalShow
        );
        if (Settings.isUserDeclarationAccepted(activity) || !AppMagicConfig.NEED_ACCEPT_DECLARATION) {
            if (isForce) {
                showSplash(activity);
            } else {
                // With the default 180000 ms interval, returning 200 s after going to the
                // background gives 200000 > 180000, so the splash shows; returning after 60 s
                // shows nothing.
                if (System.currentTimeMillis() - onLastAppForegroundTime > sIntervalShow) {
                    showSplash(activity);
                }
            }
        }
        // Refreshed whether or not a splash was shown, so each call within the interval restarts
        // the window.
        onLastAppForegroundTime = System.currentTimeMillis();
    }

    /**
     * Lets callers restart the interval window without showing anything.
     */
    public static void updateSplashTime() {
        onLastAppForegroundTime = System.currentTimeMillis();
    }

    /**
     * Returns the overall flag, which stays true from showSplash until notifySplashDismiss runs.
     */
    public static boolean isShowing() {
        return sIsShowingSlpash;
    }

    public interface FetchServerAdCallback {
        public void onFetch(SplashEntity splashEntity);

        public void onError();
    }

    /**
     * Ignores null and any listener already present, compared by identity, so each listener is
     * called at most once per dismissal.
     */
    public static void addOnSplashDismissListener(OnSplashDismissListener listener) {
        if (listener != null) {
            for (WeakReference<OnSplashDismissListener> wef : sOnSplashDissmissListenerList) {
                OnSplashDismissListener l = wef.get();
                if (l == listener) {
                    return;
                }
            }
            sOnSplashDissmissListenerList.add(new WeakReference<>(listener));
        }
    }

    /**
     * Looks the listener up by identity and removes the matching entry; nothing happens when the
     * listener is absent.
     */
    public static void unRegisterOnSplashDismissListener(OnSplashDismissListener listener) {
        WeakReference<OnSplashDismissListener> target = null;
        if (sOnSplashDissmissListenerList != null) {
            for (WeakReference<OnSplashDismissListener> wef : sOnSplashDissmissListenerList) {
                OnSplashDismissListener l = wef.get();
                if (l == listener) {
                    target = wef;
                }
            }
        }
        if (target != null) {
            sOnSplashDissmissListenerList.remove(target);
        }
    }

    /**
     * Clears all three flags, calls each live listener once and then empties the list, so later
     * dismissals reach only listeners added afterwards.
     */
    public static void notifySplashDismiss() {
        LogUtils.d(TAG, "notifySplashDismiss" + sOnSplashDissmissListenerList.size());
        sIsShowingSlpash = false;
        sIsShowingAdSplash = false;
        sIsShowingVideoSplash = false;
        for (WeakReference<OnSplashDismissListener> wef : sOnSplashDissmissListenerList) {
            OnSplashDismissListener listener = wef.get();
            if (null != listener) {
                LogUtils.d(TAG, listener + "onDismiss");
                listener.onDismiss();
            }
        }
        sOnSplashDissmissListenerList.clear();
        // 通知频道页显示对话框
        DataUtils.getInstance().runUIAction("com.miui.video.feed_channel_show_update_dialog",0,null);
    }

    /**
     * Drops listeners without calling them; an image tap uses this, so waiting screens are not
     * told of the dismissal.
     */
    public static void clearSplashDissmissListener() {
        sOnSplashDissmissListenerList.clear();
    }

    /**
     * A cached item is shown at once while the cache refreshes in the background. Without a cached
     * item, the system ad is requested. If that ad loads, the dismissal is posted to the UI
     * thread. If it fails, a server item is fetched and shown, provided the activity still exists.
     */
    private static void showSplash(Activity activity) {
        sIsShowingSlpash = true;
        SplashEntity splashEntity = getCachedAd();
        final WeakReference<Activity> wefActivity = new WeakReference<>(activity);
        if (isSplashEntityEmpty(splashEntity)) {
            logRequstAd();
            SystemSplashAd.requestAd(activity.getApplicationContext(), new IAdListener.Stub() {
                @Override
                public void onAdLoaded() {
                    sIsShowingAdSplash = true;
                    logOnAdLoaded();
                    reportSystemSplashLoaded();
                    reportSystemSplashDisappear();
                    // IAdListener.Stub callbacks arrive on a binder thread, so the dismissal and
                    // its listener calls are posted to the UI handler.
                    AsyncTaskUtils.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            notifySplashDismiss();
                        }
                    });
                }

                @Override
                public void onAdError() {
                    // Fetches an entity for immediate use, and each of its callbacks then starts a
                    // second fetch with no listener, only to refresh the cache.
                    getServerAdAndSave(new FetchServerAdCallback() {

                        @Override
                        public void onFetch(SplashEntity splashEntity) {
                            // Skipped if the activity was collected while the request was pending;
                            // then no splash shows and the dismissal is told at once.
                            if (!isSplashEntityEmpty(splashEntity) && wefActivity.get() != null) {
                                showSplashInner(splashEntity.itemList.get(0), wefActivity.get());
                            } else {
                                notifySplashDismiss();
                            }
                            getServerAdAndSave(null);
                        }

                        @Override
                        public void onError() {
                            notifySplashDismiss();
                            getServerAdAndSave(null);
                        }
                    });
                    logOnAdError();
                }
            });
        } else {
            LogUtils.d(TAG, "SplashEntity is Not Null");
            // Only the first item of the list is used.
            showSplashInner(splashEntity.itemList.get(0), activity);
            getServerAdAndSave(null);
        }
    }

    /**
     * Without settings, an item with an image URL gets the app's own splash. When settings has
     * useSystemSplash, the system ad is requested first and this item is the fallback if that
     * request errors. With any other settings, the app's splash shows directly.
     */
    private static void showSplashInner(final SplashEntity.Item item, Activity activity) {
        LogUtils.d(TAG, "on show splash ; item = " + item + "; activity = " + activity);
        final SplashEntity.Item.Settings settings = item.settings;
        final WeakReference<Activity> wefActivity = new WeakReference<>(activity);
        if (null == settings) {
            LogUtils.d(TAG, "on settings is null ; item = " + item + "; activity = " + activity);
            // With no image URL there is nothing to draw, so the splash is dismissed at once.
            if (null != item.imageUrl) {
                launchSplash(activity, item);
            } else {
                notifySplashDismiss();
            }
        } else {
            LogUtils.d(TAG, "on settings is Not null ; item = " + item + "; activity = " + activity);
            if (settings.useSystemSplash) {
                logRequstAd();
                SystemSplashAd.requestAd(activity.getApplicationContext(), new IAdListener.Stub() {
                    @Override
                    public void onAdLoaded() {
                        sIsShowingAdSplash = true;
                        logOnAdLoaded();
                        reportSystemSplashLoaded();
                        reportSystemSplashDisappear();
                        AsyncTaskUtils.runOnUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                notifySplashDismiss();
                            }
                        });
                    }

                    @Override
                    public void onAdError() {
                        logOnAdError();
                        // The fallback launch touches views, so it is posted to the UI thread and
                        // is skipped when the activity has been collected.
                        AsyncTaskUtils.runOnUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (null != wefActivity.get()) {
                                    launchSplash(wefActivity.get(), item);
                                } else {
                                    notifySplashDismiss();
                                }
                            }
                        });
                    }
                });
            } else {
                LogUtils.d(TAG, "useOurSplash ; item = " + item + "; activity = " + activity);
                launchSplash(activity, item);
            }
        }
    }

    /**
     * A null entity, a null list and an empty list all count as empty.
     */
    private static boolean isSplashEntityEmpty(SplashEntity splashEntity) {
        if (null == splashEntity || null == splashEntity.itemList || splashEntity.itemList.size() <= 0) {
            return true;
        }
        return false;
    }

    private static SplashEntity getCachedAd() {
        String nextAdString = VideoDataORM.getSettingStringValue(FrameworkApplication.getAppContext(), ORM_KEY_AD_NEXT_AD, "");
        LogUtils.d(TAG, "getCachedAd nextAdString = " + nextAdString);
        return SplashEntity.fromString(nextAdString);
    }

    /**
     * A null listener means the call only refreshes the cache. On success, the body as received
     * overwrites the cached value before the listener is called; on failure the cache is left
     * unchanged.
     */
    private static void getServerAdAndSave(final FetchServerAdCallback listener) {
        final long st = System.currentTimeMillis();
        CoreApi.get().getSplashEntity().enqueue(new HttpCallback<SplashEntity>() {

            @Override
            protected void onSuccess(Call<SplashEntity> call, Response<SplashEntity> response) {
                // Request time is measured from st, which is taken before enqueue.
                CReport.reportNetEnd(call, response, null, st);
                SplashEntity splashEntity = response.body();
                VideoDataORM.addSetting(FrameworkApplication.getAppContext(), ORM_KEY_AD_NEXT_AD, SplashEntity.toString(splashEntity));
                if (null != listener) {
                    listener.onFetch(splashEntity);
                }
            }

            @Override
            protected void onFail(Call<SplashEntity> call, HttpException error) {
                CReport.reportNetEnd(call, null, error, st);
                if (null != listener) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 显示页面
     */
    private static void launchSplash(Activity activity, SplashEntity.Item data) {
        // Set before showing; if showing throws, the catch below clears it again through
        // notifySplashDismiss.
        sIsShowingVideoSplash = true;
        reportSolvoVanSplashLoaded();
        try {
            // On the main tab the splash is laid over the current window; any other screen starts
            // SplashActivity.
            if (AppMagicConfig.MAIN_TAB_ACTIVITY_NAME.equals(activity.getClass().getSimpleName())) {
                showAsPopupWindow(activity, data);
            } else {
                showAsActivity(activity, data);
            }
        } catch (Throwable e) {
            // Any failure ends the splash state, then records the error and the image URL.
            notifySplashDismiss();
            e.printStackTrace();
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("throwable", e.toString());
            extras.put("dataUrl", data == null ? "" : data.imageUrl);
            TrackerUtils.trackMiDev("v2_splash", "show_splash_fail", 1L, extras);
        }
    }

    private static void showAsPopupWindow(Activity activity, final SplashEntity.Item data) {
        // The overlay is added to this decor view, and a skip tap or the end of the countdown
        // removes it.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final WeakReference<Activity> wefActivity = new WeakReference<>(activity);
        final UISplash uiSplashAd = new UISplash(activity);
        LogUtils.d(TAG, "showAtLocation ; activity = " + activity + ";data = " + data);
        uiSplashAd.updateView(activity, data);
        uiSplashAd.setAdOnCLickListener(new UISplash.AdOnClickListener() {
            @Override
            public void onImageClick() {
                if (null != wefActivity.get()) {
                    // Clears listeners without calling them, so screens waiting on the dismissal
                    // are not told when the link opens.
                    sOnSplashDissmissListenerList.clear();
                    CUtils.getInstance().openLink(wefActivity.get(), data.target, null, null, null, 0);
                    FReport.reportSplashDisappear(2, 2);
                }
            }

            @Override
            public void onCountDown(long times) {
                // The host counts as gone if it was collected or is finishing, and on API 17 and
                // up also if it is destroyed. Only a live host removes the overlay and ends the
                // splash when the count reaches zero.
                boolean isActivityFinished = true;
                if (wefActivity.get() != null) {
                    if (!wefActivity.get().isFinishing()) {
                        isActivityFinished = false;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!isActivityFinished) {
                        if (!wefActivity.get().isDestroyed()) {
                            isActivityFinished = false;
                        }else{
                            isActivityFinished = true;
                        }
                    }else{
                        isActivityFinished = true;
                    }
                }
                if (!isActivityFinished) {
                    if (times <= 0) {
                        decorView.removeView(uiSplashAd);
                        notifySplashDismiss();
                        FReport.reportSplashDisappear(2, 3);
                    }
                }

            }

            @Override
            public void onJumpClick() {
                // A skip tap removes the overlay and ends the splash without waiting for the
                // countdown.
                decorView.removeView(uiSplashAd);
                notifySplashDismiss();
                FReport.reportSplashDisappear(2, 1);
            }
        });

        decorView.addView(uiSplashAd);
    }

    private static void showAsActivity(Activity activity, final SplashEntity.Item data) {
        LogUtils.d(TAG, "showAsActivity ; activity = " + activity + ";data = " + data);
        // The item reaches SplashActivity as an intent extra, and that activity's onDestroy calls
        // notifySplashDismiss.
        activity.startActivity(SplashActivity.createIntent(activity, data));
    }

    private static void logRequstAd() {
        // Records each system ad request together with the device version fields and the current
        // interval.
        LogUtils.d(TAG, "requestSystemAd");
        HashMap<String, String> extras = generateVersionMap();
        extras.put("_interval", String.valueOf(sIntervalShow));
        TrackerUtils.trackMiDev("v2_splash", "request_system_ad", 1L, extras);
    }

    private static void logOnAdLoaded() {
        LogUtils.d(TAG, "onAdLoaded");
        TrackerUtils.trackMiDev("v2_splash", "on_ad_loaded", 1L, generateVersionMap());
    }

    private static void logOnAdError() {
        LogUtils.d(TAG, "onAdError");
        TrackerUtils.trackMiDev("v2_splash", "on_ad_error", 1L, generateVersionMap());
    }

    /**
     * 生成版本信息
     */
    private static HashMap<String, String> generateVersionMap() {
        // Builds a new map on each call, so callers such as logRequstAd can add keys of their own.
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("_miuiver", Build.VERSION.INCREMENTAL);
        extras.put("_model", Build.MODEL);
        extras.put("_andver", String.valueOf(Build.VERSION.SDK_INT));
        return extras;
    }

    private static void reportSystemSplashLoaded() {
        FReport.reportSplashExposure(1);
    }

    private static void reportSystemSplashDisappear() {
        FReport.reportSplashDisappear(1, 3);
    }

    private static void reportSolvoVanSplashLoaded() {
        FReport.reportSplashExposure(2);
    }

    /**
     * Called once per dismissal by notifySplashDismiss, which then forgets the listener, so a
     * screen must register again to hear about the next splash.
     */
    public interface OnSplashDismissListener {
        public void onDismiss();
    }
}
