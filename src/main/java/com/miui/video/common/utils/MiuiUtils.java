/*
 * Static helpers for an Android app running on MIUI: they detect the MIUI build and its type,
 * adjust window and status-bar flags, check the app's signing certificate, request package
 * installs through a reflective helper, and derive device and user identifiers. Identifier lookups
 * share process-wide cached fields for the version, MAC address and device id, so the first
 * non-empty read is reused until the process ends. getUid chains the identifier methods,
 * preferring the device id, then the Wi-Fi MAC, then ANDROID_ID. Several methods reach hidden
 * platform classes by reflection and report failure as false, null or an empty string rather than
 * throwing.
 */
package com.miui.video.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.WLReflect;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class MiuiUtils {
    private static final String TAG = "MiuiUtils";
    public static final String V8 = "V8";
    public static final String MIUI_STABLE = "stable";
    public static final String MIUI_ALPHA = "alpha";
    public static final String MIUI_DEV = "dev";
    /**
     * Lazily filled caches for getMIUIVersion, getMacAddress and getDeviceId; an empty string
     * means not yet read, so an empty result is queried again on the next call.
     */
    private static String mMIUIVersion = "";
    private static String macAddress = "";
    private static String mImeiId = "";

    private static final String MIUI_SIGN_MD5 = "88daa889de21a80bca64464243c9ede6";
    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * True when the MIUI version property is non-empty, or when the build's incremental version
     * string contains any one of the listed two- or three-letter markers.
     */
    public static boolean isMIUI() {
        return !TxtUtils.isEmpty(getMIUIVersion()) ||
            Build.VERSION.INCREMENTAL.contains("JLB") ||
            Build.VERSION.INCREMENTAL.contains("MA") ||
            Build.VERSION.INCREMENTAL.contains("HA") ||
            Build.VERSION.INCREMENTAL.contains("HB") ||
            Build.VERSION.INCREMENTAL.contains("HC") ||
            Build.VERSION.INCREMENTAL.contains("HD") ||
            Build.VERSION.INCREMENTAL.contains("HE") ||
            Build.VERSION.INCREMENTAL.contains("HF") ||
            Build.VERSION.INCREMENTAL.contains("HI") ||
            Build.VERSION.INCREMENTAL.contains("HJ") ||
            Build.VERSION.INCREMENTAL.contains("HH") ||
            Build.VERSION.INCREMENTAL.contains("HK");
    }

    /**
     * Reads the system property through WLReflect once and keeps it; if the property comes back
     * empty, the next call reads it again.
     */
    public static String getMIUIVersion() {
        if (TxtUtils.isEmpty(mMIUIVersion)) {
            mMIUIVersion = WLReflect.getSystemProperties(MIUI_VERSION_NAME);
        }
        return mMIUIVersion;
    }

    /**
     * Checks the BuildV9 flags in the order stable, alpha, development, so a build with several
     * flags set reports the first one; when none is set it still reports stable.
     */
    public static String getMIUIVersionType() {
        return miui.os.BuildV9.IS_STABLE_VERSION ? MIUI_STABLE : miui.os.BuildV9.IS_ALPHA_BUILD ? MIUI_ALPHA : miui.os.BuildV9.IS_DEVELOPMENT_VERSION ? MIUI_DEV : MIUI_STABLE;
    }

    /**
     * Sets or clears only the translucent-status bit in the window's layout flags, leaving every
     * other flag as it was; the change takes effect through setAttributes. A non-Activity context
     * is ignored because it has no window.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Context activity, boolean on) {
        if (activity instanceof Activity) {
            Window win = ((Activity) activity).getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    /**
     * True only when the MD5 of this app's first signing certificate equals the fixed constant; a
     * null result from getMIUISystemSignature never matches.
     */
    public static boolean isMIUISystemSignature(Context context) {
        return TxtUtils.equals(MIUI_SIGN_MD5, getMIUISystemSignature(context));
    }

    /**
     * Returns null when the context is null, the package lookup fails or no signature is present;
     * otherwise the MD5 of the first certificate's char-string form.
     */
    public static String getMIUISystemSignature(Context context) {
        String sign = null;
        if (null != context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (null != packageInfo.signatures && packageInfo.signatures.length > 0) {
                    sign = CipherUtils.MD5(packageInfo.signatures[0].toCharsString());
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.catchException(TAG, e);
            }
        }
        return sign;
    }

    /**
     * Asks for only the top running task and compares its top activity's package with this app's;
     * any exception, such as a refused permission or a null service, yields false.
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo item : runningTaskInfos) {
                if (item.topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns false early when the caller lacks the install-packages permission. Otherwise hands
     * the file URI to WLReflect.installPackage with an OPackageInstall observer; true means the
     * request was issued without an exception, not that installation finished, since the outcome
     * only arrives later in packageInstalled.
     */
    public static boolean installApk(Context context, String apkPath) {
        boolean flag = false;
        try {
            context.enforceCallingOrSelfPermission("android.permission.INSTALL_PACKAGES", null);
        } catch (Exception e) {
            LogUtils.catchException("MiuiUtils", e);
            return flag;
        }
        try {
            OPackageInstall opi = new OPackageInstall();
            PackageManager pm = context.getPackageManager();
            WLReflect.installPackage(pm, Uri.fromFile(new File(apkPath)), opi, 2, context.getPackageName());
            flag = true;
        } catch (Exception e) {
            LogUtils.catchException("MiuiUtils", e);
        }
        return flag;
    }

    /**
     * Binder callback that only logs the package name and result code of an install.
     */
    public static class OPackageInstall extends IPackageInstallObserver.Stub {

        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            LogUtils.d(TAG, "packageInstalled", "packageName= " + packageName + "  returnCode= " + returnCode);
        }
    }

    /**
     * Binder callback that only logs the package name and result code of a delete.
     */
    public static class OPackageUninstall extends IPackageDeleteObserver.Stub {

        @Override
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            LogUtils.d(TAG, "packageDeleted", "packageName= " + packageName + "  returnCode= " + returnCode);
        }
    }

    /**
     * Prefers the referrer's host when SDKUtils.equalAPI_22_LOLLIPOP_MR1() holds, falls back to
     * getCallingPackage when that is empty, and turns null into an empty string so callers never
     * receive null.
     */
    public static String getCallingPackage(Activity activity) {
        if (activity == null)
            return "";
        String callingPackgeName = null;
        if (SDKUtils.equalAPI_22_LOLLIPOP_MR1()) {
            if (activity.getReferrer() == null) {
                callingPackgeName = "";
            } else {
                callingPackgeName = activity.getReferrer().getHost();
            }
        }
        if (TextUtils.isEmpty(callingPackgeName)) {
            callingPackgeName = activity.getCallingPackage();
        }
        LogUtils.d(TAG, "called activity Name:" + activity.getLocalClassName() + " calling package Name:" + callingPackgeName);
        if (callingPackgeName == null) {
            callingPackgeName = "";
        }
        return callingPackgeName;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached device id when present, otherwise runs the full lookup in getDeviceId.
     */
    public static String getImeiId(Context context) {
        if (!TextUtils.isEmpty(mImeiId)) {
            return mImeiId;
        } else {
            return getDeviceId(context);
        }
    }

    /**
     * Returns "0" for a null or empty input instead of hashing it.
     */
    public static String getImeiMd5(String imei){
        if (imei != null && imei.length() > 0) {
            return CipherUtils.MD5(imei);
        }
        return "0";
    }

    /**
     * Resolves a stable device id: a fresh telephony id is preferred, an empty one falls back to
     * the cache, then to the value persisted under "last_valid_device_id". Example: telephony
     * returns empty, the cache is empty and the stored value is "X", so "X" is returned and
     * cached.
     */
    public static String getDeviceId(Context context) {
        String newId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                newId = tm.getDeviceId();
            } catch (Exception ex) {
                Log.d("AccountUtils", ex.getLocalizedMessage());
            }
        }
        // Telephony gave nothing but an earlier call succeeded, so the cached id is reused without
        // touching storage.
        if (TextUtils.isEmpty(newId) && !TextUtils.isEmpty(mImeiId)) {
            return mImeiId;
        }
        if (!TextUtils.isEmpty(newId) && TextUtils.equals(newId, mImeiId)) {
            return mImeiId;
        }
        // The app's own settings store is checked first; the system settings table is read only
        // when it has nothing, and a value found there is copied into the app store so later calls
        // skip the system read.
        String oldId = VideoDataORM.getSettingStringValue(context, "last_valid_device_id", "");
        if (TextUtils.isEmpty(oldId)) {
            try {
                oldId = Settings.System.getString(context.getContentResolver(), "last_valid_device_id");
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(oldId)) {
                VideoDataORM.addSetting(context, "last_valid_device_id", oldId);
            }
        }

        // An empty fresh id keeps the stored one; a different non-empty fresh id replaces the
        // stored one so it survives a later telephony failure.
        if (TextUtils.isEmpty(newId)) {
            newId = oldId;
        } else if (!TextUtils.equals(newId, oldId)) {
            VideoDataORM.addSetting(context, "last_valid_device_id", newId);
        }
        mImeiId = newId;
        return mImeiId;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info once and caches it; a null connection
     * info leaves the cache empty so the next call tries again.
     */
    public static String getMacAddress(Context context) {
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
                return macAddress;
            } else {
                return macAddress;
            }
        } else {
            return macAddress;
        }
    }

    /**
     * Falls back from device id to MAC address to ANDROID_ID, returning null when all three are
     * empty.
     */
    public static String getUid(Context context) {
        String uid = getImeiId(context);
        if (TextUtils.isEmpty(uid)) {
            if (!TextUtils.isEmpty(getMacAddress(context))) {
                uid = getMacAddress(context);
            } else if (!TextUtils.isEmpty(getAndroidId(context))) {
                uid = getAndroidId(context);
            } else {
                uid = null;
            }
        }
        return uid;
    }

    /**
     * Returns the host address of the first non-loopback address across all interfaces, which may
     * be IPv4 or IPv6 depending on enumeration order; null when there is none or enumeration
     * throws.
     */
    public static String getLocalIPAddress() {
        try {
            for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration.hasMoreElements(); ) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Error", ex.toString());
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
        return null;
    }

    /**
     * Returns the name of the first account whose type equals "com.xiaomi", an empty string if
     * that name is empty, and null when no account matches, the account list is null or
     * AccountManager throws.
     */
    public static final String getXiaomiUserId(Context context) {
        String userId = null;
        Account[] accounts;
        try {
            AccountManager accountManager = AccountManager.get(context);
            accounts = accountManager.getAccounts();
            if (null == accounts) {
                return null;
            }
        } catch (Exception e) {
            return userId;
        }
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].type.equals("com.xiaomi")) {
                Account ret = accounts[i];
                userId = TextUtils.isEmpty(ret.name) ? "" : ret.name;
                break;
            }
        }
        return userId;
    }


    /**
     * Calls the hidden SystemProperties.get(String) by reflection; any reflection failure leaves
     * the empty string as the result.
     */
    public static String getSystemProperties(String key) {
        String value = "";
        try {
            Class osSystem = Class.forName("android.os.SystemProperties");
            Method getInvoke = osSystem.getMethod("get", new Class[]{String.class});
            value = (String) getInvoke.invoke(osSystem, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Uses the window's setExtraFlags(value, mask) with the dark-mode flag as the mask: passing
     * the flag as value sets it, passing 0 clears it, and no other extra flag changes. Returns
     * true only when every reflective step succeeded; a null window or a framework without these
     * members yields false.
     */
    public static boolean setStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                Log.d("Exception", "setStatusBarLightMode.e.msg = " + e.getMessage());
            }
        }
        return result;
    }
}
