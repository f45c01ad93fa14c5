package com.solvovan.apps.boss.api;

import com.google.gson.annotations.SerializedName;

/**
 * One asset of the user from /user/list_assets. Purchase type "1" is VIP, "2" a single video;
 * start time and duration are in seconds.
 */
public class UserAsset {
    @SerializedName("asset_id")
    private long assetId;
    @SerializedName("purchase_type")
    private String purchaseType;
    @SerializedName("start_time")
    private long startTime;
    private long duration;

    public long getAssetId() {
        return assetId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }
}
