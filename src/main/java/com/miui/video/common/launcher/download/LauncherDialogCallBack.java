package com.miui.video.common.launcher.download;

/**
 * Told which button of the APK download dialog was pressed (the dialog's *_CODE values).
 */
public interface LauncherDialogCallBack {
    void onDialogButtonClicked(int buttonCode);
}
