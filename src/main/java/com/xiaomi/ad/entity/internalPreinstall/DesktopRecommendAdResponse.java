/*
 * Binds AdResponseEntityBaseV30 to DesktopRecommendAdInfo items and adds only a tag override and a
 * static deserialize. That method hands the JSON text, this class and the tag to GsonUtils.
 */
package com.xiaomi.ad.entity.internalPreinstall;

import com.xiaomi.ad.entity.contract.AdResponseEntityBaseV30;
import com.xiaomi.ad.entity.util.GsonUtils;

public class DesktopRecommendAdResponse extends AdResponseEntityBaseV30<DesktopRecommendAdInfo> {
    private static final String TAG = "DesktopRecommendAdResponse";
    private static final double GSON_CONTENT_VERSION = 1.0D;

    @Override
    protected String getTag() {
        return TAG;
    }

    public static final DesktopRecommendAdResponse deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(DesktopRecommendAdResponse.class, jsonStr, TAG);
    }
}
