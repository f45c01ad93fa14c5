/*
 * Wraps a JSON response that GsonUtils parses into a status code and an optional
 * GlobalDeskFolderControlInfo read from the "global_desktopfolder" key. The queryType, refresh and
 * configs accessors use the nested value only when both the nested object and that value are
 * non-null, and otherwise fall back to class constants. isCloseAd falls back only when the nested
 * object itself is missing, and it logs that case.
 */
package com.xiaomi.ad.entity.cloudControl.global;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.ad.entity.contract.GsonEntityBase;
import com.xiaomi.ad.entity.util.GsonUtils;
import com.xiaomi.ad.internal.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class GlobalCloudControlAdResponse<T> extends GsonEntityBase {
    private static final double GSON_CONTENT_VERSION = 1.0;
    private static final String TAG = "GlobalCloudControlAdResponse";

    private static int RESULT_OK = 0;

    private static final String QUERY_TYPE = "GetAdWithOpenFolder";
    private static final String REFRESH = "slide";
    /**
     * One empty list instance is shared by every response that lacks configs, so anything added to
     * it shows up for all of them.
     */
    private static final List<AdConfig> CONFIGS = new ArrayList<>();
    private static final boolean IS_CLOSEAD = true;

    /**
     * Starts at -1, so a JSON body without a code leaves isSuccessful false.
     */
    @Expose
    private int code = -1;

    @Expose
    @SerializedName("global_desktopfolder")
    private GlobalDeskFolderControlInfo appStoreDesktopfolder;

    @Override
    protected String getTag() {
        return TAG;
    }

    public int getCode() {
        return code;
    }

    public GlobalDeskFolderControlInfo getAppStoreDesktopfolder() {
        return appStoreDesktopfolder;
    }

    public String getQueryType() {
        if (appStoreDesktopfolder != null && appStoreDesktopfolder.getQueryType() != null) {
            return appStoreDesktopfolder.getQueryType();
        }
        return QUERY_TYPE;
    }

    public String getRefresh() {
        if (appStoreDesktopfolder != null && appStoreDesktopfolder.getRefresh() != null) {
            return appStoreDesktopfolder.getRefresh();
        }
        return REFRESH;
    }

    public List<AdConfig> getConfigs() {
        if (appStoreDesktopfolder != null && appStoreDesktopfolder.getConfigs() != null) {
            return appStoreDesktopfolder.getConfigs();
        }
        return CONFIGS;
    }

    /**
     * Defaults to true; when the nested object is null, the log line prints
     * "appStoreDesktopfolder=null".
     */
    public boolean isCloseAd() {
        boolean result = IS_CLOSEAD;
        if (appStoreDesktopfolder != null) {
            result = appStoreDesktopfolder.isCloseAd();
        } else {
            MLog.e(TAG, "appStoreDesktopfolder=" + appStoreDesktopfolder);
        }
        return result;
    }

    public final boolean isSuccessful() {
        return code == RESULT_OK;
    }

    public static final GlobalCloudControlAdResponse deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(GlobalCloudControlAdResponse.class, jsonStr, TAG);
    }

}
