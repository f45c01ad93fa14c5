/*
 * Stores a position string per path in the "local_slide" preferences file through one shared
 * instance. Values are saved, read and removed using the path as the key, and a path with nothing
 * stored reads as an empty string.
 */
package com.miui.video.corelocalvideo.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSlideSPHelper {
    // 本地位置记录sp
    public static final String SP_LOCAL = "local_slide";
    private static final String TAG = "LocalSlideSPHelper";

    private SharedPreferences sp;
    public static LocalSlideSPHelper mInstance;

    /**
     * Double-checked locking creates one shared instance, and later calls ignore their context
     * argument.
     */
    public static LocalSlideSPHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocalSlideSPHelper.class) {
                if (mInstance == null) {
                    mInstance = new LocalSlideSPHelper(context);
                }
            }
        }
        return mInstance;
    }

    private LocalSlideSPHelper(Context context) {
        sp = context.getSharedPreferences(SP_LOCAL, Context.MODE_PRIVATE);
    }

    public void saveLocalPos(String path, String pos) {
        sp.edit().putString(path, pos).apply();
    }

    public String readLocalPos(String path) {
        return sp.getString(path, "");
    }

    public void removeLocalPos(String path) {
        sp.edit().remove(path).apply();
    }
}
