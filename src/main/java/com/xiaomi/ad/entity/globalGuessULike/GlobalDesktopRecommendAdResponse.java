/*
 * Types the shared AdResponseEntityBaseV30 response with GlobalDesktopRecommendAdInfo as its item
 * class. It adds only the tag override and a static deserialize that passes the JSON text, this
 * class and the tag to GsonUtils.
 */
package com.xiaomi.ad.entity.globalGuessULike;

import com.xiaomi.ad.entity.contract.AdResponseEntityBaseV30;
import com.xiaomi.ad.entity.util.GsonUtils;

public class GlobalDesktopRecommendAdResponse extends AdResponseEntityBaseV30<GlobalDesktopRecommendAdInfo> {
    private static final String TAG = "GlobalDesktopRecommendAdResponse";
    private static final double GSON_CONTENT_VERSION = 1.0D;

    @Override
    protected String getTag() {
        return TAG;
    }

    public static final GlobalDesktopRecommendAdResponse deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(GlobalDesktopRecommendAdResponse.class, jsonStr, TAG);
    }
}
