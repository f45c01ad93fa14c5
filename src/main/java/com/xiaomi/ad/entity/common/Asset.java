/*
 * Holds one asset record parsed from JSON by GsonUtils: a url, a digest, a material type and a
 * pass-back string, each exposed through a getter.
 */
package com.xiaomi.ad.entity.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.ad.entity.contract.GsonEntityBase;
import com.xiaomi.ad.entity.util.GsonUtils;

public class Asset extends GsonEntityBase {
    private static final double GSON_CONTENT_VERSION = 1.0;
    private static final String TAG = "Asset";

    /**
     * This private no-argument constructor lets Gson create instances by reflection while other
     * code cannot build empty assets; the annotation silences the unused warning.
     */
    @SuppressWarnings("unused")
    private Asset() {

    }

    /**
     * Maps to the JSON key "ex" rather than to the field name.
     */
    @Expose
    @SerializedName("ex")
    private String adPassBack;

    @Expose
    private String url;

    public String getAdPassBack() {
        return adPassBack;
    }

    public void setAdPassBack(String adPassBack) {

    }

    public String getUrl() {
        return url;
    }

    public String getDigest() {
        return digest;
    }

    @Expose
    private String digest;

    public String getMaterialType() {
        return materialType;
    }

    @Expose
    private String materialType;

    @Override
    protected String getTag() {
        return TAG;
    }

    public static final Asset deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(Asset.class, jsonStr, TAG);
    }

}
