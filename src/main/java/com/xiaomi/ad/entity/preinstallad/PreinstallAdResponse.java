/*
 * Types the shared response base with PreinstallInfo items and adds an exposed integer code read
 * from the same JSON. Besides that it holds the tag override and a static deserialize that passes
 * the text, this class and the tag to GsonUtils.
 */
package com.xiaomi.ad.entity.preinstallad;

import com.google.gson.annotations.Expose;
import com.xiaomi.ad.entity.contract.AdResponseEntityBaseV30;
import com.xiaomi.ad.entity.util.GsonUtils;

public class PreinstallAdResponse extends AdResponseEntityBaseV30<PreinstallInfo> {
    private static final String TAG = "PreinstallAdResponse";
    private static final double GSON_CONTENT_VERSION = 1.0D;
    @Expose
    private int code;

    public int getCode() {
        return this.code;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public static final PreinstallAdResponse deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(PreinstallAdResponse.class, jsonStr, TAG);
    }
}
