package com.miui.msa.api.landingPage;

/**
 * Mixes steady states such as UNINSTALLED and INSTALLED with transient download and install steps.
 * Reordering the constants changes their ordinal() values.
 */
public enum AppStatus {
    /**
     * App was not installed on device.
     */
    UNINSTALLED,

    /**
     * App was installed on device.
     */
    INSTALLED,

    /**
     * App download start.
     */
    DOWNLOAD_START,

    /**
     * App is downloading.
     */
    DOWNLOADING,

    /**
     * App download success. Which means app has been downloaded and can be installed later.
     */
    DOWNLOAD_SUCCESS,

    /**
     * App download failed.
     */
    DOWNLOAD_FAIL,

    /**
     * App download cancel.
     */
    DOWNLOAD_CANCEL,

    /**
     * App install start.
     */
    INSTALL_START,

    /**
     * App is installing.
     */
    INSTALLING,

    /**
     * App install success.
     */
    INSTALL_SUCCESS,

    /**
     * App install failed.
     */
    INSTALL_FAIL,

    /**
     * The download task of the app already exists.
     */
    TASK_EXIST,

    /**
     * App is unknown.
     */
    UNKNOWN,

    /**
     * Waiting status.
     */
    WAITING,
}
