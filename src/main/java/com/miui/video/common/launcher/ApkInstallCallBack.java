package com.miui.video.common.launcher;

/**
 * Result of handing an APK to the silent installer: the call went through, or it threw.
 */
public interface ApkInstallCallBack {
    void onCallInstallSuccess();

    void onCallInstallException(Exception e);
}
