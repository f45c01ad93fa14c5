/*
 * Static helpers that detect the MIUI system and its version, style the status bar, digest the
 * app's own signature, check foreground state, install an APK silently, resolve an activity's
 * caller and open the security center's permission declaration screen. The version name and the
 * incremental build string are read lazily from system properties into two static fields, and
 * every version check shares those caches. Dark-mode status bar styling remembers the last mode
 * applied to each activity and calls setStatusBarTransparent before it sets its own flags.
 * showDeclare records whether the declaration screen started, and isUseMiuiCta reports that result
 * later.
 */
package com.miui.video.framework.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.WLReflect;
import com.miui.video.common.launcher.ApkInstallCallBack;
import com.miui.video.framework.R;
import com.miui.video.framework.log.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import miui.os.BuildV9;

public class MiuiUtils {

    public static final String MIUI_DEV = "dev";
    public static final String MIUI_ALPHA = "alpha";
    public static final String MIUI_STABLE = "stable";

    public static final String V5 = "V5";
    public static final String V6 = "V6";
    public static final String V7 = "V7";
    public static final String V8 = "V8";
    public static final String V9 = "V9";
    public static final String V10 = "V10";
    public static final String V11 = "V11";
    private static final String TAG = "MiuiUtils";
    /**
     * Cached version name. It stays empty until a property read returns something non-empty, so a
     * device with no such property reads it again on every call.
     */
    private static String mMIUIVersion = "";
    /**
     * Cached incremental build string, filled the same lazy way by getMIUIVersionCode.
     */
    private static String mMIUIVersionCode = "";
    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String MIUI_BUILD_VERSION_INCREMENTAL = "ro.build.version.incremental";
    private static final String ACTION_SYSTEM_PERMISSION_DECLARE = "miui.intent.action.SYSTEM_PERMISSION_DECLARE";
    private static final String MAIN_PURPOSE = "main_purpose";
    private static final String USE_NETWORK = "use_network";
    private static final String RUNTIME_PERM = "runtime_perm";
    private static final String RUNTIME_PERM_DESC = "runtime_perm_desc";
    private static final String USER_AGREEMENT = "user_agreement";
    private static final String MIUI_EULA = "https://video.example/mvideo/user_agreement.html";
    private static final String PRIVACY_POLICY = "privacy_policy";
    private static final String MIUI_PRIVACY = "https://privacy.example/all/";
    private static final String PACKAGE_SECURITYCENTER = "com.miui.securitycenter";

    public static boolean isMIUI() {
        // True when the version-name property is non-empty or the incremental build string
        // contains any of the listed tokens. Calling getMIUIVersion here also fills the name cache
        // for later checks.
        return !TxtUtils.isEmpty(getMIUIVersion()) || Build.VERSION.INCREMENTAL.contains("JLB") || Build.VERSION.INCREMENTAL.contains("MA")
                || Build.VERSION.INCREMENTAL.contains("HA")|| Build.VERSION.INCREMENTAL.contains("HB")|| Build.VERSION.INCREMENTAL.contains("HC")|| Build.VERSION.INCREMENTAL.contains("HD")|| Build.VERSION.INCREMENTAL.contains("HE")|| Build.VERSION.INCREMENTAL.contains("HF")|| Build.VERSION.INCREMENTAL.contains("HI")|| Build.VERSION.INCREMENTAL.contains("HJ")|| Build.VERSION.INCREMENTAL.contains("HH")|| Build.VERSION.INCREMENTAL.contains("HK");
    }

    public static String getMIUIVersion() {
        if (TxtUtils.isEmpty(mMIUIVersion)) {
            mMIUIVersion = WLReflect.getSystemProperties(MIUI_VERSION_NAME);
        }
        return mMIUIVersion;
    }

    public static int getMIUIVersionInt() {
        if (TxtUtils.isEmpty(mMIUIVersion)) {
            mMIUIVersion = WLReflect.getSystemProperties(MIUI_VERSION_NAME);
        }
        int ret = -1;
        // Any other name, including an empty one, returns -1; V11 and later give their number.
        if (V5.equalsIgnoreCase(mMIUIVersion)) {
            ret = 5;
        } else if (V6.equalsIgnoreCase(mMIUIVersion)) {
            ret = 6;
        } else if (V7.equalsIgnoreCase(mMIUIVersion)) {
            ret = 7;
        } else if (V8.equalsIgnoreCase(mMIUIVersion)) {
            ret = 8;
        } else if (V9.equalsIgnoreCase(mMIUIVersion)) {
            ret = 9;
        } else if (V10.equalsIgnoreCase(mMIUIVersion)) {
            ret = 10;
        } else if (isMIUIV11Above()) {
            // Only names of the form V plus a number of 11 or more reach this point. The leading
            // character is dropped and the rest is parsed, with 11 as the fallback; for example
            // "V12" becomes "12", which gives 12.
            ret = FormatUtils.parseInt(mMIUIVersion.substring(1), 11);
        }
        return ret;
    }

    /**
     * True for the names listed here and for V11 and later. Any other name returns false.
     */
    public static boolean isMIUIV8Above() {
        if (TxtUtils.isEmpty(mMIUIVersion)) {
            mMIUIVersion = WLReflect.getSystemProperties(MIUI_VERSION_NAME);
        }
        return V8.equalsIgnoreCase(mMIUIVersion) ||
                V9.equalsIgnoreCase(mMIUIVersion) ||
                V10.equalsIgnoreCase(mMIUIVersion) ||
                isMIUIV11Above();
    }

    public static boolean isMIUIV9Above() {
        if (TxtUtils.isEmpty(mMIUIVersion)) {
            mMIUIVersion = WLReflect.getSystemProperties(MIUI_VERSION_NAME);
        }
        return V9.equalsIgnoreCase(mMIUIVersion) ||
                V10.equalsIgnoreCase(mMIUIVersion) ||
                isMIUIV11Above();
    }

    public static boolean isMIUIV11Above() {
        if (TxtUtils.isEmpty(mMIUIVersion)) {
            mMIUIVersion = WLReflect.getSystemProperties(MIUI_VERSION_NAME);
        }
        // Matches an exact "V11", or any name of two or more characters that starts with V or v
        // and whose remainder parses to 11 or more. "V12" parses to 12 and passes, "V9" parses to
        // 9 and fails, and a remainder that cannot be parsed falls back to 0 and fails.
        return V11.equalsIgnoreCase(mMIUIVersion) ||
                (!TxtUtils.isEmpty(mMIUIVersion) && mMIUIVersion.length() > 1
                        && Character.toUpperCase(mMIUIVersion.charAt(0)) == 'V'
                        && FormatUtils.parseInt(mMIUIVersion.substring(1), 0) >= 11);
    }

    public static String getMIUIVersionCode() {
        if (TxtUtils.isEmpty(mMIUIVersionCode)) {
            mMIUIVersionCode = WLReflect.getSystemProperties(MIUI_BUILD_VERSION_INCREMENTAL);
        }
        return mMIUIVersionCode;
    }

    public static boolean equalMIUIViersionCode(int versionCode) {
        boolean ret = false;
        mMIUIVersionCode = getMIUIVersionCode();
        try {
            // Only the first dot-separated segment of the build string is compared, and it passes
            // when it is greater than or equal to versionCode. For example, "9.6.1" against 9
            // gives true and against 10 gives false. Any exception is logged and the result stays
            // false.
            if (FormatUtils.parseInt(mMIUIVersionCode.split("\\.")[0], 0) >= versionCode) {
                ret = true;
            }
        } catch (Exception ex) {
            LogUtils.d(TAG, ex);
        }
        return ret;
    }

    /**
     * 是否有miui系统文件
     *
     * @return boolean
     */
    public static boolean hasMiuiSystemApk() {
        String[] miuiApks = {
                "/system/app/miui.apk",
                "/system/priv-app/miui.apk",
                "/system/app/miui/miui.apk",
                "/system/priv-app/miui/miui.apk"
        };
        // Finding any one of the four paths is enough.
        for (String miuiApk : miuiApks) {
            File f = new File(miuiApk);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是移植miui设备
     *
     * @return boolean
     */
    public static boolean isXMS() {
        // Matches a device that carries a MIUI system APK but shows none of the version markers
        // that isMIUI checks.
        return hasMiuiSystemApk() && !isMIUI();
    }

    /**
     * 获得MIUI开发构建类型
     *
     * @return "dev" "alpha" "stable"
     */
    public static String getMIUIVersionType() {
        // The flags are tested in the order stable, alpha, development. When none of them is set,
        // the result falls back to stable.
        if (BuildV9.IS_STABLE_VERSION) {
            return MIUI_STABLE;
        }
        if (BuildV9.IS_ALPHA_BUILD) {
            return MIUI_ALPHA;
        }
        if (BuildV9.IS_DEVELOPMENT_VERSION) {
            return MIUI_DEV;
        }
        return MIUI_STABLE;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Context context, boolean translucent) {
        // Contexts that are not activities are ignored. The flag change only takes effect once the
        // modified parameters are written back through setAttributes.
        if (context instanceof Activity) {
            Window win = ((Activity) context).getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (translucent) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    /**
     * Last dark-mode value applied to each activity. Weak keys let a finished activity be
     * collected without an explicit removal.
     */
    private static WeakHashMap<Activity, Boolean> mActiivtyMap = new WeakHashMap<Activity, Boolean>();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarDarkMode(Context context, boolean darkMode) {
        LogUtils.trackerLog(TAG, "setStatusBarDarkMode darkMode=" + darkMode + "  context=" + context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            // A repeated call with the same mode for the same activity returns here, before any
            // transparency or flag work.
            if (mActiivtyMap.containsKey(activity)) {
                boolean mode = mActiivtyMap.get(activity).booleanValue();
                if (mode == darkMode) {
                    return;
                }
            }
            // The mode is recorded before the window is changed, so a failure in the reflective
            // part below still counts as applied.
            mActiivtyMap.put(activity, darkMode);
            // setStatusBarTransparent can overwrite the system UI visibility. It therefore has to
            // run before the visibility is read below, or the light-status-bar flag would be lost.
            setStatusBarTransparent(activity);

            Window window = activity.getWindow();
            try {
                // On API 23, as SDKUtils reports it, the light-status-bar flag is set for dark
                // mode so that status bar icons draw dark, and it is cleared otherwise.
                if(SDKUtils.equalAPI_23_MARSHMALLOW()){
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    int visibility = window.getDecorView().getSystemUiVisibility();
                    if(darkMode) {    //设置状态栏中字体的颜色为黑色
                        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }else {
                        visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    window.getDecorView().setSystemUiVisibility(visibility);
                }

                Class clazz = window.getClass();
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Method[] methods = clazz.getDeclaredMethods();
                for(Method method : methods){
                }
                // The MIUI extra flag value is read from a static field and passed to
                // setExtraFlags as both value and mask. Dark mode therefore sets the flag and
                // light mode clears only that flag. On windows without these members the lookup
                // throws, and the exception is only printed.
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFunction = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFunction.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    public static boolean isMIUISystemSignature(Context context) {
        // Compares the digest returned by getMIUISystemSignature with the stored constant.
        return TxtUtils.equals(MIUI_SIGN_MD5, getMIUISystemSignature(context));
    }
    private static final String MIUI_SIGN_MD5 = "88daa889de21a80bca64464243c9ede6";
    /**
     * Digests the calling app's own package, not a system package. CipherUtils.MD5 is applied to
     * the character form of the first signature. The result is null for a null context, a missing
     * package or an empty signature list.
     */
    public static String getMIUISystemSignature(Context context) {
        String sign = null;
        PackageInfo pi;
        if (context == null) {
            return sign;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pi.signatures != null && pi.signatures.length > 0) {
                Signature sig = pi.signatures[0];
                sign = CipherUtils.MD5(sig.toCharsString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.catchException(TAG, e);
        }
        return sign;
    }


    /**
     * 判断APP是否在前台
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the topmost task is requested, and the result is true when that task's top
            // activity belongs to this package. Any exception, a null context included, gives
            // false.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo task : taskList) {
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignore) {
            return false;
        }
    }

    public static void installApkSilence(Context context, String apkPath, ApkInstallCallBack callBack) {
        try {
            // Reports through the callback and stops when neither the caller nor this app holds
            // INSTALL_PACKAGES. callBack is used unchecked on every path, so it must be non-null.
            context.enforceCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES, null);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            callBack.onCallInstallException(e);
            return;
        }
        try {
            IPackageInstallObserver.Stub opi = new OPackageInstall();
            // The success callback fires as soon as installPackage returns, not when the install
            // finishes. The observer passed in only logs the return code.
            WLReflect.installPackage(context.getPackageManager(), Uri.fromFile(new File(apkPath)), opi, 2, context.getPackageName());
            callBack.onCallInstallSuccess();
        } catch (Exception e) {
            callBack.onCallInstallException(e);
        }
    }

    /**
     * Prefers the referrer's host on API 22 as SDKUtils reports it, and falls back to
     * getCallingPackage when that is empty. It returns an empty string rather than null for a null
     * activity or when no caller is found.
     */
    public static String getCallingPackage(Activity activity) {
        String callingPackageName = null;
        try {
            if (activity == null) {
                return "";
            }
            if (SDKUtils.equalAPI_22_LOLLIPOP_MR1()) {
                if (activity.getReferrer() == null) {
                    callingPackageName = "";
                } else {
                    callingPackageName = activity.getReferrer().getHost();
                }
            }
            if (TextUtils.isEmpty(callingPackageName)) {
                callingPackageName = activity.getCallingPackage();
            }
            LogUtils.d(TAG, "called activity Name:" + activity.getLocalClassName() + " calling package Name:" + callingPackageName);
            if (TextUtils.isEmpty(callingPackageName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If an exception occurs after a referrer host was already found, that host is still
            // returned at the end.
            if (TextUtils.isEmpty(callingPackageName)) {
                return "";
            }
        }
        return callingPackageName;
    }

    public static boolean isForceMMApkInstallEnabled(Context ctx) {
        // True only when the market package is installed with a versionCode at or above the
        // threshold. A missing package gives false.
        PackageInfo pi = AppUtils.getPackageInfo(ctx, "com.xiaomi.market");
        if (pi != null && pi.versionCode >= 1914291) {
            return true;
        }
        return false;
    }

    public static boolean isUseMarketSDK(Context ctx) {
        // Same check as isForceMMApkInstallEnabled, but with a higher versionCode threshold.
        PackageInfo pi = AppUtils.getPackageInfo(ctx, "com.xiaomi.market");
        if (pi != null && pi.versionCode >= 1914651) {
            return true;
        }
        return false;
    }

    public static void setStatusBarTransparent(Activity context) {
        try {
            // Does nothing when AppMagicConfig.isForMiUi is set. Otherwise the visibility is
            // replaced by LAYOUT_FULLSCREEN alone, which clears any flags set earlier, such as the
            // light status bar.
            if (!AppMagicConfig.isForMiUi) {
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                // Sets DecorView's semi-transparent status bar color to transparent through
                // reflection. If the class or field is absent, the exception is printed and the
                // earlier steps stay in effect.
                Class<?> decorViewCls = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewCls.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(context.getWindow().getDecorView(), Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer handed to the silent install. It only logs the package name and return code.
     */
    public static class OPackageInstall extends IPackageInstallObserver.Stub {
        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            LogUtils.d(TAG, "packageInstalled", "packageName= " + packageName + "  returnCode= " + returnCode);
        }
    }

    /**
     * Deletion counterpart that only logs. It is not used within this class.
     */
    public static class OPackageUninstall extends IPackageDeleteObserver.Stub {
        @Override
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            LogUtils.d(TAG, "packageDeleted", "packageName= " + packageName + "  returnCode= " + returnCode);
        }
    }

    /**
     * Compares the incremental build string with version one dot-separated segment at a time,
     * returning true when the build is at or above version. The shorter array is copied into one
     * of the longer length, and its extra slots stay null. For example, build "9.6.1" against
     * "9.7" pads to ["9","7",null], and 6 < 7 gives false before the null slot is reached.
     */
    public static boolean isMiuiVersionCodeEqualsInt(String version) {
        String [] versionCode = MiuiUtils.getMIUIVersionCode().split("\\.");
        String [] curVersion = version.split("\\.");
        boolean result;
        int minLength = Math.min(versionCode.length, curVersion.length);
        int maxLength = Math.max(versionCode.length, curVersion.length);
        if(versionCode.length < maxLength) {
            String [] retVersion = new String[maxLength];
            System.arraycopy(versionCode, 0, retVersion, 0, versionCode.length);
            result = compareIntArray(retVersion, curVersion);
        } else if(curVersion.length < maxLength) {
            String [] retVersion = new String[maxLength];
            System.arraycopy(curVersion, 0, retVersion, 0, curVersion.length);
            result = compareIntArray(versionCode, retVersion);
        } else {
            result = compareIntArray(versionCode, curVersion);
        }
        return result;
    }

    /**
     * Walks the segments from the first one, and the first unequal pair decides the result. When
     * every segment is equal, res stays true, so equal versions count as a match. The break on the
     * last index ends the loop no earlier than the loop condition would.
     */
    private static boolean compareIntArray(String [] miui, String [] curver){
        boolean res = true;
        for(int i = 0; i < miui.length; i++) {
            if (FormatUtils.parseInt(miui[i], 0) > FormatUtils.parseInt(curver[i], 0)) {
                res = true;
                break;
            } else if (FormatUtils.parseInt(miui[i], 0) < FormatUtils.parseInt(curver[i], 0)) {
                res = false;
                break;
            } else {
                if(i == miui.length - 1) {
                    break;
                }
            }
        }
        return res;
    }

    public static final int MIUI_SECURITY_RESULTCODE_X = -1;
    public static final int MIUI_SECURITY_RESULTCODE_0 = 0;
    public static final int MIUI_SECURITY_RESULTCODE_1 = 1;
    public static final int MIUI_SECURITY_REQUESTCODE = 999;
    /**
     * Set true only after the declaration activity starts, and reset to false when starting it
     * throws.
     */
    private static boolean isUseMiuiCta = false;
    /**
     * Returns false for a null context or when the activity cannot be started. The result comes
     * back to the caller's onActivityResult under request code 999.
     */
    public static boolean showDeclare(Activity context) {
        boolean result = false;
        do {
            if (null == context) {
                break;
            }

            Locale locale = context.getResources().getConfiguration().locale;
            Intent intent = new Intent(ACTION_SYSTEM_PERMISSION_DECLARE);
            // The intent is aimed at the security center package only, so a declaration handler in
            // another package is never used here.
            intent.setPackage(PACKAGE_SECURITYCENTER);
            intent.putExtra(MAIN_PURPOSE,
                    context.getResources().getString(R.string.declare_info));
            intent.putExtra(USE_NETWORK, true);
            // The receiver pairs runtimePerms and permDesc by index, so both arrays must keep the
            // same length and order.
            String[] runtimePerms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission_group.STORAGE};
            intent.putExtra(RUNTIME_PERM, runtimePerms);
            String[] permDesc = {context.getResources().getString(R.string.declare_read_phone_state),context.getResources().getString(R.string.declare_get_accounts),context.getResources().getString(R.string.declare_storage)};
            intent.putExtra(RUNTIME_PERM_DESC, permDesc);
            // The agreement and privacy links get the device's language and country appended
            // through getLocalURL.
            intent.putExtra(USER_AGREEMENT, getLocalURL(MIUI_EULA, locale));
            intent.putExtra(PRIVACY_POLICY, getLocalURL(MIUI_PRIVACY, locale));
            try {
                context.startActivityForResult(intent, MIUI_SECURITY_REQUESTCODE);
                isUseMiuiCta = true;
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
                isUseMiuiCta = false;
                break;
            }
        } while (false);
        return result;
    }

    public static boolean isSupportMiuiDeclare(Context context) {
        boolean result = false;
        do {
            if (null == context) {
                break;
            }

            Intent intent = new Intent(ACTION_SYSTEM_PERMISSION_DECLARE);
            // True when any activity resolves the declaration action. Unlike showDeclare, this
            // query does not restrict the target package.
            List<ResolveInfo> app = context.getPackageManager().queryIntentActivities(intent, 0);
            result = EntityUtils.isNotEmpty(app);
        } while (false);

        return result;
    }

    /**
     * A null or empty url, or a null locale, returns the url unchanged.
     */
    public static String getLocalURL(String url, Locale locale) {
        if (TxtUtils.isEmpty(url) || (null == locale)) {
            return url;
        }

        String curUrl = url;
        if (curUrl.toLowerCase().startsWith("http://")) {
            curUrl = "http://" + curUrl.substring("http://".length());
        }
        if (curUrl.toLowerCase().startsWith("https://")) {
            curUrl = "https://" + curUrl.substring("https://".length());
        }
        if (curUrl.indexOf("?") >= 0) {
            curUrl = curUrl + "&lang=" + locale.getLanguage() + "_" + locale.getCountry();
        } else if (curUrl.endsWith("/")) {
            curUrl = curUrl + locale.getLanguage() + "_" + locale.getCountry();
        } else {
            curUrl = curUrl + "?lang=" + locale.getLanguage() + "_" + locale.getCountry();
        }

        return curUrl;
    }

    /**
     * Reports the outcome of the most recent showDeclare call, or false if it was never called.
     */
    public static boolean isUseMiuiCta(){
        return isUseMiuiCta;
    }

}
