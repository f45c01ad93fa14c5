/*
 * Wraps a JSON response that GsonUtils parses into a status code and an optional
 * CNDeskFolderControlInfo read from the "app_store_desktopfolder" key. Each accessor forwards to
 * that nested object when it is present and otherwise returns a fixed class default, so callers
 * still get values when the key is missing.
 */
package com.xiaomi.ad.entity.cloudControl.cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.ad.entity.contract.GsonEntityBase;
import com.xiaomi.ad.entity.util.GsonUtils;

public class CNCloudControlAdResponse<T> extends GsonEntityBase {
    private static final double GSON_CONTENT_VERSION = 1.0;
    private static final String TAG = "CNCloudControlAdResponse";

    private static int RESULT_OK = 0;

    private static final String QUERY_TYPE = "GetAdWithPageTurn";
    private static final boolean IS_CLOSEAD = true;
    private static final boolean IS_OPEN_XOUT = false;

    /**
     * Starts at -1, so a JSON body with no code leaves isSuccessful false, since success needs 0.
     */
    @Expose
    private int code = -1;

    @Expose
    @SerializedName("app_store_desktopfolder")
    private CNDeskFolderControlInfo appStoreDesktopfolder;

    @Override
    protected String getTag() {
        return TAG;
    }

    public int getCode() {
        return code;
    }

    public CNDeskFolderControlInfo getAppStoreDesktopfolder() {
        return appStoreDesktopfolder;
    }

    /**
     * Only a null nested object brings in the default; a nested object with no queryType yields
     * null here.
     */
    public String getQueryType() {
        if (appStoreDesktopfolder != null) {
            return appStoreDesktopfolder.getQueryType();
        }
        return QUERY_TYPE;
    }

    public boolean isCloseAd() {
        if (appStoreDesktopfolder != null) {
            return appStoreDesktopfolder.isCloseAd();
        }
        return IS_CLOSEAD;
    }

    public boolean isOpenXout() {
        if (appStoreDesktopfolder != null) {
            return appStoreDesktopfolder.isOpenXout();
        }
        return IS_OPEN_XOUT;
    }

    /**
     * With no nested object this returns -1; a nested object that lacks the value yields 0, the
     * long default.
     */
    public long getXOutProtectionInMillis() {
        if (appStoreDesktopfolder != null) {
            return appStoreDesktopfolder.getXOutProtectionInMillis();
        }
        return -1;
    }

    public final boolean isSuccessful() {
        return code == RESULT_OK;
    }


    public static final CNCloudControlAdResponse deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(CNCloudControlAdResponse.class, jsonStr, TAG);
    }

}
