/*
 * Builds an explicit VIEW intent for one of the app's activities and asks the launcher to pin a
 * shortcut that fires it. createIntent produces the kind of intent that createShortcut takes, and
 * createShortcut chooses how to pin by API level at run time.
 */
package com.miui.video.framework.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;

/**
 * Home screen shortcuts that open a link in one of the app's activities.
 */
public class ShortcutUtils {

    public static Intent createIntent(String packageName, String className, String link) {
        // ACTION_VIEW with an explicit component, so only the named activity receives the intent;
        // the link becomes its data Uri only when it is non-empty.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(packageName, className));
        if (!TxtUtils.isEmpty(link)) {
            intent.setData(Uri.parse(link));
        }
        // NEW_TASK lets the intent start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Asks the launcher to pin a shortcut; through the install broadcast before API 26. */
    public static void createShortcut(Context context, String title, Bitmap icon, Intent intent) {
        if (null == context || null == intent) {
            return;
        }
        // From API 26 on, pinning goes through ShortcutManager. When the manager is missing or the
        // launcher does not support pinning, nothing is done and nothing is reported.
        if (SDKUtils.equalAPI_26_OREO()) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (null != sm && sm.isRequestPinShortcutSupported()) {
                // The title serves as both the shortcut id and its label, so two shortcuts with
                // the same title share one id.
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, title)
                        .setShortLabel(title)
                        .setIntent(intent);
                if (null != icon) {
                    builder.setIcon(Icon.createWithBitmap(icon));
                }
                // The null callback means no result is delivered when the user accepts or declines
                // the pin.
                sm.requestPinShortcut(builder.build(), null);
            }
        } else {
            // Before API 26, the shortcut's name, icon and intent reach the launcher as extras of
            // this broadcast.
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            install.putExtra("duplicate", false);
            context.sendBroadcast(install);
        }
    }
}
