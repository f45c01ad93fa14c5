/*
 * Holds the nested folder settings of a cloud-control response as plain fields filled by Gson,
 * with getters and a static parse helper.
 */
package com.xiaomi.ad.entity.cloudControl.cn;

import com.google.gson.annotations.Expose;
import com.xiaomi.ad.entity.contract.GsonEntityBase;
import com.xiaomi.ad.entity.util.GsonUtils;

public class CNDeskFolderControlInfo extends GsonEntityBase {
    private static final double GSON_CONTENT_VERSION = 1.0;
    private static final String TAG = "CNDeskFolderControlInfo";

    /**
     * Fields absent from the JSON keep Java defaults: null for queryType, false for both flags and
     * 0 for the millisecond value, which CNCloudControlAdResponse passes on unchanged.
     */
    @Expose
    private String queryType;

    @Expose
    private boolean isCloseAd;

    @Expose
    private boolean isOpenXout;

    @Expose
    private long xOutProtectionInMillis;

    public String getQueryType() {
        return queryType;
    }

    public boolean isCloseAd() {
        return isCloseAd;
    }

    public boolean isOpenXout() {
        return isOpenXout;
    }

    public long getXOutProtectionInMillis() {
        return xOutProtectionInMillis;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public static final CNDeskFolderControlInfo deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(CNDeskFolderControlInfo.class, jsonStr, TAG);
    }

}
