/*
 * Checks and requests the app's fixed list of runtime permissions through reflection, then drives
 * the dialogs shown after a request. The static block picks the list once from
 * AppMagicConfig.isForMiUi. checkSelfPermission and requestPermissions look up the same-named
 * Context or Activity methods once and cache them in static fields, and the list-wide helpers loop
 * through them. The callback overload either runs the granted action, offers a retry dialog, or
 * sends a user who chose not to be asked again to the app's settings. Refusing in either dialog
 * finishes the activity.
 */
package com.miui.video.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.framework.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    public static final int REQUEST_CODE = 0x01;

    public static final int REQUEST_CODE_LOCATION = 20;

    /**
     * Filled once by the static block: three entries, including GET_ACCOUNTS, for the MiUi build,
     * and two otherwise.
     */
    private static String[] RUNTIME_PERMISSIONS;

    /**
     * Resolved from the class of the first context passed in and then reused for every later
     * context. getMethod finds inherited public methods, so any Context subclass that has the
     * method works.
     */
    private static Method CHECK_SELF_PERMISSION = null;

    private static Method REQUEST_PERMISSIONS = null;
    static {
        if (AppMagicConfig.isForMiUi) {
            RUNTIME_PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.GET_ACCOUNTS
            };
        } else {
            RUNTIME_PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
            };
        }
    }

    /**
     * Returns false at the first missing permission. result starts false, so it becomes true only
     * after at least one check passes.
     */
    public static boolean isAllPermissionGrant(Context context) {
        boolean result = false;
        for (String permission : RUNTIME_PERMISSIONS) {
            if (checkSelfPermission(context, permission)) {
                result = true;
            } else {
                return false;
            }
        }
        return result;
    }

    /**
     * Requests only the permissions not yet held. If everything is granted the array is empty and
     * requestPermissions does nothing.
     */
    public static void requestAllPermissions(Activity activity, int requestCode) {
        List<String> toRequestPermissionList = new ArrayList<String>();
        for (String permission : RUNTIME_PERMISSIONS) {
            if (!checkSelfPermission(activity, permission)) {
                toRequestPermissionList.add(permission);
            }
        }
        String[] toRequsetPermissionsArray = new String[toRequestPermissionList.size()];
        toRequestPermissionList.toArray(toRequsetPermissionsArray);
        requestPermissions(activity, toRequsetPermissionsArray, requestCode);
    }

    /**
     * False if any result is not granted. Null or empty results, such as an interrupted request,
     * count as granted.
     */
    public static boolean onRequestPermissionsResult(Activity activity,
                                                     int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * The scan stops at the first denial. Null results count as granted, and afterGrant must then
     * be non-null.
     */
    public static void onRequestPermissionsResult(Activity activity,
            Runnable afterGrant, Runnable requestPermission,
            int requestCode, String[] permissions, int[] grantResults) {

        boolean isGrant = true;

        if (grantResults != null) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGrant = false;
                    if (SDKUtils.equalAPI_23_MARSHMALLOW()) {
                        // On API 23+, a denied permission for which the system would show no
                        // rationale means the user asked not to be asked again. Offering a retry
                        // would change nothing, so the user is routed to settings instead and the
                        // method returns.
                        if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                            showForceGrantPermissionDialog(activity);
                            return;
                        }
                    }
                    break;
                }
            }
        }

        if (isGrant) {
            afterGrant.run();
        } else {
            DialogUtils.showGrantPermissionDialog(activity, R.string.permission_title, R.string.permission_content,
                    R.string.permission_refuse, R.string.permission_retry,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismiss(activity);
                            if (requestPermission != null) {
                                requestPermission.run();
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismiss(activity);
                            activity.finish();
                        }
                    }
            );
        }
    }

    /**
     * If the context class has no checkSelfPermission method, as on Android before 6.0, the
     * permission is treated as granted. Any failure while invoking the method counts as denied.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        boolean result = true;
        try {
            if (CHECK_SELF_PERMISSION == null) {
                CHECK_SELF_PERMISSION = context.getClass().getMethod("checkSelfPermission", String.class);
            }
        } catch (NoSuchMethodException e) {
            return result;
        }
        try {
            int value = (Integer) CHECK_SELF_PERMISSION.invoke(context, permission);
            result = value == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Does nothing for a null or empty array. Reflection failures are printed and swallowed, so no
     * result callback will follow in that case.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (permissions != null && permissions.length > 0) {
            for (String s : permissions) {
            }
            try {
                if (REQUEST_PERMISSIONS == null) {
                    REQUEST_PERMISSIONS = activity.getClass().getMethod("requestPermissions", String[].class, int.class);
                }
                REQUEST_PERMISSIONS.invoke(activity, permissions, requestCode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    //强制申请权限，拒绝则只能退出activity
    private static void showForceGrantPermissionDialog(final Activity activity) {
        // The settings button opens the app's own details screen with REQUEST_CODE, so the
        // activity can check permissions again when it comes back.
        DialogUtils.showGrantPermissionDialog(activity, R.string.permission_title, R.string.permission_content2,
                R.string.permission_refuse, R.string.permission_open_settings,
                v -> {
                    DialogUtils.dismiss(activity);
                    Intent localIntent = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // A "package" URI built from the app's package name is what directs the
                        // details screen at this app.
                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                    }
                    activity.startActivityForResult(localIntent, REQUEST_CODE);
                },
                v -> {
                    DialogUtils.dismiss(activity);
                    activity.finish();
                }
        );
    }
}
