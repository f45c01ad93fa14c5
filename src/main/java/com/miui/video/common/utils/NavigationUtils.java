/*
 * Decides whether the device shows a software navigation bar and toggles bar visibility for an
 * activity. The base answer comes from the window manager service, queried once by reflection when
 * the class loads and kept in hasNavigationBar; haveNavigation then excludes the case where the
 * full-screen gesture setting hides the bar. On A8 builds a separate path ignores that cached
 * value and instead treats an exact 16:9 physical screen as having no bar. The show and hide
 * methods rewrite the decor view's system UI flags while keeping the light-status-bar bit.
 */
package com.miui.video.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.miui.video.common.internal.AppConfig;
import com.miui.video.framework.utils.SDKUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import miui.os.BuildV9;

public class NavigationUtils {

    private static final String TAG = "NavigationUtils";

    /**
     * Evaluated once during static initialization, so a change in the device's bar state is not
     * seen until the process restarts.
     */
    private static boolean hasNavigationBar = isNavigationDevice();
    //a8被选择性适配过，个别项目被强制适配，需要单独处理
    public static boolean haveNavigation(Context context) {
        // A8 builds use the screen-ratio check; other builds need both a reported bar and the
        // gesture setting switched off.
        if (BuildV9.IS_A8) {
            return hasNavBarA8(context);
        } else {
            return hasNavigationBar && !isFroceFsgNavigationBar(context);
        }
    }

    //a8被强制适配特殊处理
    private final static int W_WINDOW = 9;
    /**
     * With W_WINDOW, the short and long side terms of the 9:16 ratio that hasNavBarA8 treats as
     * having no bar.
     */
    private final static int H_WINDOW = 16;

    /**
     * Compares the real display size against 9:16: for 1080x1920, 9*1920 and 16*1080 are both
     * 17280, so no bar is assumed. Any other ratio reports a bar unless the gesture setting is on,
     * and an exception leaves the default true. Before JELLY_BEAN_MR1 the metrics stay zero, so 0
     * equals 0 and no bar is reported.
     */
    private static boolean hasNavBarA8(Context context) {
        boolean hasNavBar = true;
        try {
            final WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = mWindowManager.getDefaultDisplay();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealMetrics(mDisplayMetrics);
            }

            //按照显示屏的最大边计算
            int longSize = Math.max(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
            int shortSize = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
            if ((W_WINDOW * longSize) == (H_WINDOW * shortSize)) {
                //没有navigationbar,不需要计算
                hasNavBar = false;
            } else if (isFroceFsgNavigationBar(context)) {
                //隐藏了navigationbar
                hasNavBar = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavBar;
    }

    /**
     * 全屏模式
     * Hide the Navigation Bar
     */
    public static void hideNavigationBar(Activity activity) {
        // Hides the navigation and status bars in sticky immersive mode; setSystemUiVisibility
        // replaces the whole flag set, so the current light-status-bar bit is copied over or dark
        // status icons would be lost.
        try {
            View decor = activity.getWindow().getDecorView();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            int currentVisibility = decor.getSystemUiVisibility();
            if ((currentVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the Navigation Bar
     */
    public static void showNavigationBar(Activity activity) {
        // Lays content out behind the bars while letting them show; the light-status-bar bit is
        // carried over for the same reason as in hideNavigationBar.
        try {
            View decor = activity.getWindow().getDecorView();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            int currentVisibility = decor.getSystemUiVisibility();
            if ((currentVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            decor.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 导航栏是否可以滑出
     */
    public static boolean isNavigationBarCanMove() {
        // Delegates entirely to SDKUtils.equalAPI_25_NOUGAT().
        return SDKUtils.equalAPI_25_NOUGAT();
    }

    /**
     * Reads, by reflection, the global setting whose key is held in
     * MiuiSettings.Global.FORCE_IMMERSIVE_NAV_BAR; false when the class, field or method is absent
     * or the call throws.
     */
    public static boolean getIsAutoHideNavigationBar(Context context) {
        boolean isAutoHide = false;
        try {
            Class<?> MiuiSettingsClass = Class.forName("android.provider.MiuiSettings$Global");
            Field forceNavField = MiuiSettingsClass.getDeclaredField("FORCE_IMMERSIVE_NAV_BAR");
            Method getBoolean = MiuiSettingsClass.getDeclaredMethod("getBoolean", ContentResolver.class, String.class);
            Object MiuiSettingsObj = MiuiSettingsClass.newInstance();
            isAutoHide = (Boolean) getBoolean.invoke(MiuiSettingsObj, context.getContentResolver(), forceNavField.get(forceNavField.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAutoHide;
    }

    /**
     * Same reflective read as getIsAutoHideNavigationBar but for FORCE_FSG_NAV_BAR, and it returns
     * false without reflection when AppConfig.IS_MIUI_SYSTEM is false.
     */
    private static boolean isFroceFsgNavigationBar(Context context) {
        boolean isAutoHide = false;
        try {
            if (!AppConfig.IS_MIUI_SYSTEM) {
                return isAutoHide;
            }
            Class<?> MiuiSettingsClass = Class.forName("android.provider.MiuiSettings$Global");
            Field forceNavField = MiuiSettingsClass.getDeclaredField("FORCE_FSG_NAV_BAR");
            Method getBoolean = MiuiSettingsClass.getDeclaredMethod("getBoolean", ContentResolver.class, String.class);
            Object MiuiSettingsObj = MiuiSettingsClass.newInstance();
            isAutoHide = (Boolean) getBoolean.invoke(MiuiSettingsObj, context.getContentResolver(), forceNavField.get(forceNavField.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAutoHide;
    }

    /**
     * Fetches the "window" service binder, converts it to IWindowManager and calls
     * hasNavigationBar. If any reflective step throws, it guesses from hardware keys: a missing
     * back or home key implies a software bar.
     */
    private static boolean isNavigationDevice() {
        boolean result;
        try {
            Class<?> ServiceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = ServiceManagerClass.getDeclaredMethod("getService", String.class);
            IBinder windowManagerIBinder = (IBinder) getServiceMethod.invoke(ServiceManagerClass.newInstance(), "window");

            Class<?> IWindowManagerStubClazz = Class.forName("android.view.IWindowManager$Stub");
            Method asInterfaceMethod = IWindowManagerStubClazz.getDeclaredMethod("asInterface", IBinder.class);
            Object iWindowManager = asInterfaceMethod.invoke(IWindowManagerStubClazz, windowManagerIBinder);

            Class<?> clazz = iWindowManager.getClass();
            Method method = clazz.getDeclaredMethod("hasNavigationBar");
            Boolean hasNav = (Boolean) method.invoke(iWindowManager);
            if (hasNav && BuildV9.IS_A8) {

            }
            result = hasNav;
        } catch (Exception e) {
            Log.e(TAG, "isNavigationDevice: e = " + e.getMessage());
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            if (!hasBackKey || !hasHomeKey) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * A large or extra-large screen-size class counts as a tablet; false if the configuration
     * cannot be read.
     */
    public static boolean isTabletDevice(Context context) {
        boolean result = false;
        try {
            result = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
