/*
 * Holds app-wide configuration that is read at startup: the channel, the app type and the version,
 * taken from the build-config class by reflection and from the package manager, plus the
 * online-server switch persisted through VideoDataORM. SingletonManager creates the shared
 * instance and calls init once. init runs its steps in a fixed order because initAppPlatform may
 * clear AppMagicConfig.isForMiUi, which sets the default used by initOnlineServerState, and
 * initCMCCVersion already triggers that read through isUserOpenedOnlineServer. The static getters
 * all go through SingletonManager.get, so they read the shared instance's channel and type.
 */
package com.miui.video.common.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.data.Settings;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.unline.OnlineServerStatisticsUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import miui.os.BuildV9;

public class AppConfig implements SingletonClass {

    private static final String TAG = "AppConfig";

    public final static String APP_TYPE_ALPHA = "alpha";
    public final static String APP_TYPE_FORMAL = "formal";
    public final static String APP_TYPE_ALPHA_DEBUG = "alpha_debug";

    public final static String VERSION_POSTFIX_STABLE = "90";
    public final static String VERSION_POSTFIX_ALPHA = "00";
    public final static String CHANNEL_ROM = "miphone";
    private static final boolean IS_BEFORE_JULY = false;
    /**
     * Static so the settings helpers below can reach it; it stays null until init runs.
     */
    private static Context mContext;
    private String mAppChannel = CHANNEL_ROM;
    private String mAppType = "";

    /**
     * Fixed at class load from the platform build flags and never reassigned; it is true only for
     * the customization build on the three listed device flags.
     */
    public static final boolean IS_CMCC_BUILD = BuildV9.IS_CM_CUSTOMIZATION && (BuildV9.IS_C1 || BuildV9.IS_A4 || BuildV9.IS_D1);
    public static boolean IS_MIUI_SYSTEM = true;

    public boolean iSOnlineServerForceOn;

    /**
     * Filled by checkAppVersion; VersionCode may be adjusted there rather than copied as-is.
     */
    public static String VersionName = "0";
    public static int VersionCode = 0;

    private boolean isUserOpenedOnlineServer;
    /**
     * Cache flag: while false, isUserOpenedOnlineServer reloads the stored switch before
     * answering.
     */
    private boolean validOnlineServerState;

    private static boolean sEnabledOnCMCCVersion = false;

    public static String APPLICATION_ID;


    public String getApplicationId() {
        return null;
    }

    static {
        // Resolves APPLICATION_ID at class load from the build-config class's public static field;
        // if the class or field is missing, it falls back to the context's package name, or to the
        // literal default when no context is set.
        try {
            Class classTage = Class.forName("com.miui.video.BuildConfig");
            Field field = classTage.getField("APPLICATION_ID");
            APPLICATION_ID = (String) field.get(classTage);
        } catch (Exception e) {
            e.printStackTrace();
            if(mContext!=null){
                APPLICATION_ID = mContext.getPackageName();
            }else {
                APPLICATION_ID = "com.miui.video";
            }
        }
    }

    /**
     * Passing false forces the next isUserOpenedOnlineServer call to re-read the stored flag.
     */
    public void setValidOnlineServerState(boolean state) {
        validOnlineServerState = state;
    }

    public AppConfig() {
    }

    /**
     * True if the user switch is on; otherwise only on a MIUI system that is either not a CMCC
     * build, or a CMCC build on a non-ROM channel, or a CMCC build already enabled by
     * initCMCCVersion.
     */
    public boolean isOnlineEnabled() {
        return isUserOpenedOnlineServer() || (IS_MIUI_SYSTEM && (!IS_CMCC_BUILD || (IS_CMCC_BUILD && isUnVersion()) || (IS_CMCC_BUILD && sEnabledOnCMCCVersion)));
    }

    public static boolean isUnVersion() {
        // Case-insensitive, so a channel of "MIPHONE" still counts as the ROM channel.
        return !CHANNEL_ROM.equalsIgnoreCase(getChannel());
    }

    public static String getChannel() {
        return SingletonManager.get(AppConfig.class).mAppChannel;
    }

    public static boolean isAlphaMode() {
        return APP_TYPE_ALPHA.equals(SingletonManager.get(AppConfig.class).mAppType);
    }

    public static boolean isDebugMode() {
        return APP_TYPE_ALPHA_DEBUG.equals(SingletonManager.get(AppConfig.class).mAppType);
    }

    /**
     * Only writes storage; mAppType is loaded in checkAppVersion, so isAlphaMode and isDebugMode
     * see the new type only after a later init.
     */
    public void setAppType(String type) {
        VideoDataORM.addSettingSync(mContext, "key_application_type", type);
    }

    private void setUserOpenOnlineServer(boolean online) {
        Settings.setOnlineServerOn(mContext, online);
    }

    public boolean isUserOpenedOnlineServer() {
        if (!validOnlineServerState) initOnlineServerState();
        return isUserOpenedOnlineServer;
    }

    @Override
    public void init(Context context) {
            mContext = context;
            // A Throwable from any step skips the remaining steps and leaves their fields at their
            // defaults.
            try {
                IS_MIUI_SYSTEM = MiuiUtils.isMIUI() || MiuiUtils.isXMS();
                initAppPackageName();
                initAppChannel();
                initAppPlatform();
                initCMCCVersion();
                checkAppVersion();
                initOnlineServerState();
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    /**
     * Does nothing unless the platform flavor is non-empty; the "third" channel clears isForMiUi
     * and pulls ids, tracker key and network values into AppMagicConfig, while the link scheme is
     * read for every channel.
     */
    private void initAppPlatform() {
        try {
            Class<?> classTage = Class.forName("com.miui.video.BuildConfig");
            Field field_platform = classTage.getField("FLAVOR_platform");
            Field field_channel = classTage.getField("FLAVOR_channel");
            String brand = (String) field_platform.get(classTage);
            if (!TxtUtils.isEmpty(brand)) {
                LogUtils.trackerLog(TAG, "initAppChannel success platform = " + brand);
                if(brand.equalsIgnoreCase("miui")){
                    iSOnlineServerForceOn = false;
                }else {
                    iSOnlineServerForceOn = false;
                }
                if(TxtUtils.equals((String) field_channel.get(classTage),"third")){
                    AppMagicConfig.isForMiUi = false;
                    AppConfigUtils.initMiInfo(classTage,brand);
                    AppConfigUtils.initTrackerConfigKey(classTage);
                    AppConfigUtils.initWxInfo(classTage);
                    AppConfigUtils.initNetWorkInfo(classTage);
                }
                AppConfigUtils.initLinkScheme(classTage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAppPackageName() {
        try {
            Class classTage = Class.forName("com.miui.video.BuildConfig");
            Field field_PACKAGE = classTage.getField("APPLICATION_ID");
            APPLICATION_ID = (String) field_PACKAGE.get(classTage);
        } catch (Exception e) {
            e.printStackTrace();
            if(mContext!=null){
                APPLICATION_ID = mContext.getPackageName();
            }else {
                APPLICATION_ID = "com.miui.video";
            }
        }
    }

    private void initOnlineServerState() {

        // The stored switch defaults to false only on a MIUI system, for a MiUi build that is also
        // a CMCC build; every other case defaults to true.
        if (IS_MIUI_SYSTEM && AppMagicConfig.isForMiUi) {
            if (IS_CMCC_BUILD) {
                isUserOpenedOnlineServer = VideoDataORM.getSettingBooleanValue(mContext, "online_server_on", false);
            } else {
                isUserOpenedOnlineServer = VideoDataORM.getSettingBooleanValue(mContext, "online_server_on", true);
            }
        } else {
            isUserOpenedOnlineServer = VideoDataORM.getSettingBooleanValue(mContext, "online_server_on", true);
        }
        validOnlineServerState = true;
    }

    private void initCMCCVersion() {
        // On a CMCC build where the user switch is off, this forces the stored switch off and
        // then, unless enabled earlier, turns it on automatically 15 days after the first recorded
        // launch.
        LogUtils.trackerLog(TAG, "Phone is cm? " + IS_CMCC_BUILD + " isUserOpenedOnlineServer() = " + isUserOpenedOnlineServer());
        if (IS_CMCC_BUILD && !isUserOpenedOnlineServer()) {
            String value = VideoDataORM.getSettingStringValue(mContext, "enable_cmcc_version", "");
            Log.d("config", "operator:" + value);
            // The first run stores "0" here, since this branch is reached only when IS_CMCC_BUILD
            // is true, so sEnabledOnCMCCVersion stays false.
            if (TextUtils.isEmpty(value)) {
                VideoDataORM.addSettingSync(mContext, "enable_cmcc_version", IS_CMCC_BUILD ? "0" : "1");
            } else {
                sEnabledOnCMCCVersion = VideoDataORM.getSettingBooleanValue(mContext, "enable_cmcc_version", false);
            }

            setUserOpenOnlineServer(false);

            if (!sEnabledOnCMCCVersion) {
                long firstTime = VideoDataORM.getSettingLongValue(mContext, "key_cmcc_app_first_launch_time", -1);
                long realTime = getRealTimeNow();

                // A clock that is not past the release point stores -1, so the next launch again
                // finds no valid first time and records it again.
                if (firstTime < 0) {
                    VideoDataORM.addSetting(mContext, "key_cmcc_app_first_launch_time", String.valueOf(realTime > 0 ? realTime : -1));
                    setUserOpenOnlineServer(false);
                } else if (Settings.isSwitchTheSettingsByUser(mContext, "key_server_on_modify")) {
                    setUserOpenOnlineServer(isUserOpenedOnlineServer());
                    return;
                } else if (TimeUnit.DAYS.toMillis(15) + firstTime < realTime) {
                    VideoDataORM.addSettingSync(mContext, "enable_cmcc_version", "1");
                    sEnabledOnCMCCVersion = true;
                    setUserOpenOnlineServer(true);
                    Settings.setSwitchTheSettingsByUser(mContext, "key_server_on_modify", false);
                    OnlineServerStatisticsUtils.switchStateInInnernal("cm_15days_auto_open", true);
                }
            }

            LogUtils.trackerLog(TAG, "end online on cm? " + sEnabledOnCMCCVersion);
        }
    }

    private void initAppChannel() {
        try {
            Class classTage = Class.forName("com.miui.video.BuildConfig");
            Field field_CHANNEL = classTage.getField("CHANNEL");
            String channel = (String) field_CHANNEL.get(classTage);
            if (!TxtUtils.isEmpty(channel)) {
                mAppChannel = channel;
                LogUtils.trackerLog(TAG, "initAppChannel success channel = " + mAppChannel);
            } else {
                LogUtils.d(TAG, "initAppChannel Fail reflect is empty channel = " + mAppChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "initAppChannel Fail channel = " + mAppChannel);
        }
    }

    /**
     * Returns -1 when the device clock is not after a fixed calendar point, which callers treat as
     * an unknown time.
     */
    private long getRealTimeNow() {
        long now = new GregorianCalendar().getTimeInMillis();//当前时间毫秒数
        long releaseDay = new GregorianCalendar(2017, 1, 1).getTimeInMillis();//发布日期毫秒数
        return now <= releaseDay ? -1 : now;
    }

    private void checkAppVersion() {
        // The stored type defaults to formal, so a missing setting uses the stable postfix of 90.
        mAppType = VideoDataORM.getSettingStringValue(mContext, "key_application_type", APP_TYPE_FORMAL);
        try {
            // Any failure, such as a missing package entry, is swallowed and leaves the fields
            // with whatever they had been given so far.
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            VersionName = info.versionName;
            VersionCode = info.versionCode;
            int req_postFix = Integer.parseInt(VERSION_POSTFIX_STABLE);
            if (APP_TYPE_ALPHA.equals(mAppType) || APP_TYPE_ALPHA_DEBUG.equals(mAppType)) {
                req_postFix = Integer.parseInt(VERSION_POSTFIX_ALPHA);
            }
            // force the last two digits of the version code into the range of the app type
            if (VersionCode % 100 - req_postFix > 9 || VersionCode % 100 - req_postFix < 0) {
                // Formal example: 1234567 ends in 67, and 67 - 90 < 0, so it becomes 1234590;
                // 1234595 ends in 95, is within 0..9 of 90, and is kept. Alpha example: 1234512
                // ends in 12, and 12 - 0 > 9, so it becomes 1234500.
                VersionCode = VersionCode / 100 * 100 + req_postFix;
            }
        } catch (Exception e) {
        }
    }

}
