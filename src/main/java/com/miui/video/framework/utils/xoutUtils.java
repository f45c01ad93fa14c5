/*
 * Opens the DislikeManagerV2 ad feedback window for a given extra data string, with results
 * reported through the supplied IAdFeedbackListener.
 */
package com.miui.video.framework.utils;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.feedback.DislikeManagerV2;
import com.xiaomi.ad.feedback.IAdFeedbackListener;

public class xoutUtils {

    /**
     * Selects the online config key when true and the staging one when false; nothing here changes
     * it, so the online key is used.
     */
    private static boolean isLine = true;

    private static String online_ConfigKey = "systemadsolution_commonadevents";
    private static String debugConfigkey = "systemadsolution_commonadeventsstaging";

    private static String packagename = "com.miui.systemMivaVan";



    public static void showDislikeWindow(Context cc, String exdata, IAdFeedbackListener mIAdFeedbackListener) {

        Log.d("", "showDislikeWindow: "+cc.getApplicationContext().getPackageName());

        // Any exception from the window call is printed and swallowed, so the caller gets no
        // failure signal.
        try {
            DislikeManagerV2.getInstance(cc.getApplicationContext())
                    .showDislikeWindow(
                            mIAdFeedbackListener,
                            packagename,
                            isLine ? online_ConfigKey : debugConfigkey,
                            exdata
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
