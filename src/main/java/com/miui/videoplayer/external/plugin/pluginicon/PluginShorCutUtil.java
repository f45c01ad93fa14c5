package com.miui.videoplayer.external.plugin.pluginicon;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Checks the launcher's desktop for a shortcut (before Android O, where shortcuts are launcher
 * favourites holding the shortcut intent).
 */
public class PluginShorCutUtil {
    private static final String[] LAUNCHER_FAVORITES = {
            "content://com.miui.home.launcher.settings/favorites?notify=true",
            "content://com.android.launcher3.settings/favorites?notify=true",
            "content://com.android.launcher2.settings/favorites?notify=true",
    };

    /**
     * True when a launcher favourite's intent carries the given action.
     */
    public static boolean hasShortcut(Context context, String action) {
        for (String favorites : LAUNCHER_FAVORITES) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse(favorites), new String[]{"intent"},
                        "intent like ?", new String[]{"%" + action + "%"}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                // this launcher is not installed or does not share its favourites
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
