/*
 * Application subclass that adds the video SDK, analytics, ad-download service and shortcut
 * recording to the base startup, then registers foreground and background reporting, starts a
 * background copy of history and favourites, loads CP info and starts statistics clients.
 * TencentAppMagicConfig.init runs before super.onCreate, ahead of all base setup, and the calls
 * after super rely on the context the base class stores. attachBaseContext installs MultiDex right
 * after the base context is attached, before onCreate runs.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.mivavan.AdSdkDownloadServiceManager;
import com.galdevik.utils.BUtils;
import com.galdevik.utils.TencentAppMagicConfig;
import com.galdevik.utils.TencentDataUtils;
import com.galdevik.utils.TencentStatistics;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.logger.EventSubject;
import com.miui.video.core.feature.usergrowth.UserGrowthUtils;
import com.miui.video.core.statistics.MiDevLogger;
import com.miui.video.core.statistics.SolvoVanLogger;
import com.miui.video.core.statistics.StatisticsParse;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.statistics.StatisticsUtils2;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.videoplayer.framework.cp.CPInfoConfig;
import com.tencent.odk.StatService;
import com.tencent.qqlive.multimedia.TVKSDKMgr;

public class TencentMiApplication extends IDTApplication {

    /**
     * Sent as the app key to TVKSDKMgr.initSdk, together with an empty second value.
     */
    private static final String TENCENT_APPKEY = "YOUR_TENCENT_APP_KEY";

    @Override
    public void onCreate() {
        TencentAppMagicConfig.init();//腾讯魔改，这里处理魔改项
        super.onCreate();

        TVKSDKMgr.setDebugEnable(false);
        // getAppContext returns a usable context here only because super.onCreate stored it above.
        TVKSDKMgr.initSdk(getAppContext(), TENCENT_APPKEY, "");

        TencentStatistics.initTecentOMGSDK(this);

        BUtils.getInstance();
        StatService.init(this, "YOUR_STAT_APP_KEY", "2498");
        AdSdkDownloadServiceManager.connectService(this);
        TencentStatistics.recordShortCut(this);

        SingletonManager.get(EventSubject.class).registered(UserGrowthUtils.getInstance());

        // Each switch to foreground or background sends a boss_app_action event carrying the
        // matching action type and the self call type; destroyed activities are ignored.
        addAppStatusChangedListener(new FrameworkApplication.OnAppStatusChangedListener() {
            @Override
            public void onAppForeground(Activity curActivity) {
                StatService.trackCustomKVEvent(getApplicationContext(), "boss_app_action",
                        TencentStatistics.getProperties(TencentStatistics.ACTION_TYPE_VALUE_FOREGROUND, TencentStatistics.CALL_TYPE_VALUE_SELF));
            }
            
            @Override
            public void onAppBackground() {
                StatService.trackCustomKVEvent(getApplicationContext(), "boss_app_action",
                        TencentStatistics.getProperties(TencentStatistics.ACTION_TYPE_VALUE_BACKGROUND, TencentStatistics.CALL_TYPE_VALUE_SELF));
            }
            
            @Override
            public void onAcivityDestoryed(Activity activity) {
            }
        });

        // 数据迁移
        copyDataToSolvoVan();

        // 获取cp数据
        SingletonManager.get(CPInfoConfig.class).load(false);

        // 统计 相关
        StatisticsUtils2.getInstance().addListener(new StatisticsParse())
                .registerClient(new MiDevLogger(6))
                .registerClient(new SolvoVanLogger(7))
                .startStatistics();

        FrameworkPreference.getInstance().initDeveloperOptions();
    }

    /**
     * Runs on an IO task so onCreate does not wait; history is copied before favourites, and both
     * read the application the base class stored.
     */
    private void copyDataToSolvoVan() {
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                TencentDataUtils.copyAllHistoryData(TencentMiApplication.getApplication());
                TencentDataUtils.copyAllFavouriteData(TencentMiApplication.getApplication());
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super.attachBaseContext because it needs the attached base context, and
        // before onCreate so classes in secondary dex files can be loaded during startup.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
