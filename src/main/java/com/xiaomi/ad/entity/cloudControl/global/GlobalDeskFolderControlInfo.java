/*
 * Holds the nested folder settings of a global cloud-control response as Gson-filled fields,
 * including a list of AdConfig entries, with getters and a static parse helper.
 */
package com.xiaomi.ad.entity.cloudControl.global;

import com.google.gson.annotations.Expose;
import com.xiaomi.ad.entity.contract.GsonEntityBase;
import com.xiaomi.ad.entity.util.GsonUtils;

import java.util.List;

public class GlobalDeskFolderControlInfo extends GsonEntityBase {
    private static final double GSON_CONTENT_VERSION = 1.0;
    private static final String TAG = "GlobalDeskFolderControlInfo";

    @Expose
    private String queryType;

    @Expose
    private boolean isCloseAd;

    /**
     * Stays null when the JSON has no configs key; GlobalCloudControlAdResponse then returns its
     * shared empty list, and it uses its constants for a null queryType or refresh.
     */
    @Expose
    private List<AdConfig> configs;

    @Expose
    private String refresh;

    public String getQueryType() {
        return queryType;
    }

    public boolean isCloseAd() {
        return isCloseAd;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public List<AdConfig> getConfigs() {
        return configs;
    }

    public String getRefresh() {
        return refresh;
    }

    public static final GlobalDeskFolderControlInfo deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(GlobalDeskFolderControlInfo.class, jsonStr, TAG);
    }

}
