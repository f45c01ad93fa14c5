/*
 * Holds shared string keys and values for launch, play-source and download-vendor tags, plus two
 * small integer constants, and works out the offline download directory once when the class loads.
 * Offline_Dir is the only non-final field and the static block is its only writer here, so its
 * value depends on the application context being ready before Constants is first touched.
 */
package com.miui.video.common.model;

import android.os.Environment;

import java.io.File;

import com.miui.video.framework.FrameworkApplication;

public class Constants {


    public static final String EXPIRED_UPGRADE_BROADCAST = "com.miui.video_force_upgrade";
    public static final String LAUNCH_FROM = "launch";
    public static final String PFROM_AUTO_NEXT = "auto_next";
    public static final String PFROM_COMMON_PAGE = "common";
    public static final String PFROM_HISTORY_PAGE = "history";
    public static final String PFROM_FAVOR_PAGE = "favor";
    public static final String PFROM_OFFLINE_PAGE = "offline";
    public static final String PFROM_USER_NEXT = "user_next";
    public static final String PFROM_USER_CLICK = "user_click";
    public static final String REF = "ref";

    public static final String SolvovanBossSender = "solvovan";
    public static final String PLAY_FROM = "pfrom";
    public static final String MOMO_SENDER = "live";
    public static final String PRIVATE_KEY_MOMO = "YOUR_MOMO_PRIVATE_KEY";

    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    public static final String DOWNLOAD_VENDOR_SYSTEM = "system";
    public static final String DOWNLOAD_VENDOR_INNER = "inner";


    public static final String Miui_Video_Dir ="MIUI/Video/files/";
    /**
     * Left null when the static block cannot resolve a downloads directory, so readers must handle
     * null.
     */
    public static String Offline_Dir;
    public static final int ONE_NUM = 1;
    public static final int TWO_NUM = 2;

    static {
        // Runs once, when Constants is first loaded. If no application context or external files
        // directory exists by then, Offline_Dir stays null for the rest of the process.
        if(FrameworkApplication.getAppContext() != null) {
            File downloadsDir = FrameworkApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadsDir != null) {
                // For a downloads directory of /data/x/files/Download this gives
                // /data/x/files/Download/offline/, ending in a slash so a file name can be
                // appended directly.
                Offline_Dir = downloadsDir.getAbsolutePath() + "/offline/";
            }
        }
    }
}
