/*
 * Application base that stores itself in static fields on creation and then sets up in two stages:
 * initBase prepares singletons, framework logging and networking, device and theme helpers, and
 * the activity lifecycle listener, and initModule starts UI statistics and, when AppConfig reports
 * online video enabled, loads plugin info. Only in the process whose name equals the package name
 * does it also wire statistics, read A/B test values, check the account and start BssManager. The
 * static getters hand the stored context, the application and a lazily made Handler to other code,
 * and return null before onCreate runs.
 */
package com;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.Settings;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.core.CPreference;
import com.miui.video.core.base.event.WidgetEventDispatcher;
import com.miui.video.core.feature.bss.BssManager;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.ThemeUtils;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;
import com.solvovan.independent.plugin.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Iterator;
import java.util.List;

public class IDTApplication extends FrameworkApplication {
    public static final String APP_NAME = "IDTApplication";
    /**
     * Assigned at the start of onCreate; initModule passes it to UIStatistics, so calling
     * initModule earlier passes null.
     */
    private static Application mApplication;
    private static Context mAppContext;
    /**
     * Created on the first getGlobalHandler call with the no-argument constructor, so it binds to
     * the looper of whichever thread calls first.
     */
    private static Handler globalHandler;

    /**
     * Defaults that hold unless initOnlineVideo runs in the core process and replaces them with
     * values from Settings.
     */
    public static int AB_TEST_ID = 180;
    public static String SELECT_SCHEME_KEY = "select_cp_key";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Both statics must be set before initBase and initModule, which read them instead of
        // this.
        mAppContext = this;
        mApplication = this;

        initBase();
        initModule();
    }

    private void initBase() {
        SingletonManager.init(mAppContext);

        boolean isMIUISuppport = false;
        FrameworkConfig.getInstance().initBase(mAppContext, 0, APP_NAME, false, getString(R.string.theme_id), isMIUISuppport);
        FrameworkConfig.getInstance().initLogs(APP_NAME, 1, "logs");
        FrameworkConfig.getInstance().initNetwork(0, 20000, 4096, 0, false);

        DeviceUtils.getInstance().init(mAppContext);
        ThemeUtils.getInstance().init(mAppContext);
        // Clears the first-install flag on the first launch, so every later launch reads false.
        if (CPreference.getInstance().getFirstInstall()){
            CPreference.getInstance().setFirstInstall(false);
        }

        initActivityLifecycleListener();
    }

    public static void initModule() {
        UIStatistics.init(mApplication);
        if (isOnlineVideoEnabled()) {
            initOnlineVideo();
        }
    }

    private static void initOnlineVideo() {
        SingletonManager.get(PluginInfoConfig.class).load(false);
        // Statistics, A/B test, account and BssManager setup happen only in the core process;
        // other processes stop after loading plugin info.
        if(isCoreProcess(mAppContext)){
            StatisticsUtils.getInstance().setListener(SingletonManager.get(WidgetEventDispatcher.class).asStatisticsHandler());
            MiStatInterface.registerABTest(mAppContext);
            AB_TEST_ID = Settings.getABTestId(mAppContext);
            SELECT_SCHEME_KEY = Settings.getABTestSchemeKey(mAppContext);

            UserManager.getInstance().checkAccountChanged();
            BssManager.getInstance().init(mAppContext);
        }
    }

    public static Handler getGlobalHandler() {
        if (globalHandler == null){
            globalHandler = new Handler();
        }
        return globalHandler;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Returns true only when the current pid is listed with a process name equal to the package
     * name, or the fixed fallback name if the package name is empty; a null context gives false.
     * For example, a secondary process named with a ":remote" suffix after the package name fails
     * the name match and gets false.
     */
    public static boolean isCoreProcess(Context context) {
        boolean flag = false;
        if (context != null) {
            String packagename = context.getPackageName();
            if (TextUtils.isEmpty(packagename))
                packagename = "com.miui.video.baipai";
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            int pid = android.os.Process.myPid();
            Iterator<ActivityManager.RunningAppProcessInfo> it = processInfos.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = it.next();
                if (runningAppProcessInfo.pid == pid && packagename.equals(runningAppProcessInfo.processName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
    /**
     * Reads AppConfig through SingletonManager, which initBase initializes before initModule is
     * reached from onCreate.
     */
    private static boolean isOnlineVideoEnabled() {
        AppConfig appConfig = SingletonManager.get(AppConfig.class);
        return appConfig.isOnlineEnabled();
    }
}
