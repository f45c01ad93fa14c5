package com.miui.video.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.List;

/**
 * Storage volumes: the built-in storage and a removable sd card.
 */
public class StorageUtils {

    private static StorageVolume getVolume(Context context, boolean removable) {
        if (null == context) {
            return null;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (null == sm) {
            return null;
        }
        List<StorageVolume> volumes = sm.getStorageVolumes();
        for (StorageVolume volume : volumes) {
            if (volume.isRemovable() == removable) {
                return volume;
            }
        }
        return null;
    }

    private static String getPath(StorageVolume volume) {
        if (null == volume) {
            return null;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            File dir = volume.getDirectory();
            return null == dir ? null : dir.getAbsolutePath();
        }
        try {
            // Before API 30 the path is only reachable through the hidden getPath().
            return (String) StorageVolume.class.getMethod("getPath").invoke(volume);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The root of the removable card when removable is true, else of the built-in storage (which
     * falls back to the primary external storage directory).
     */
    public static String getStoragePath(Context context, boolean removable) {
        String path = getPath(getVolume(context, removable));
        if (null == path && !removable) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }

    public static String getExternalSdCardRoot(Context context) {
        return getStoragePath(context, true);
    }

    public static boolean isExternalSdcardMounted(Context context) {
        StorageVolume volume = getVolume(context, true);
        return null != volume && Environment.MEDIA_MOUNTED.equals(volume.getState()) && null != getPath(volume);
    }
}
