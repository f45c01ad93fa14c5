/*
 * Holds one recommended-app ad as parsed from JSON: the static deserialize method fills the
 * @Expose fields through GsonUtils, and the getters hand them back. Jump settings and the ad's
 * time window sit in nested JumpControl and AdControl objects. Several getters read through those
 * objects and return fixed fallbacks when either is absent, so callers need no null checks for
 * mode, callee, auto launch or the start and end times.
 */
package com.xiaomi.ad.entity.globalGuessULike;

import com.google.gson.annotations.Expose;
import com.xiaomi.ad.entity.common.AdControl;
import com.xiaomi.ad.entity.common.JumpControl;
import com.xiaomi.ad.entity.contract.AdInfoEntityBase;
import com.xiaomi.ad.entity.util.GsonUtils;

import java.util.List;

public class GlobalDesktopRecommendAdInfo extends AdInfoEntityBase {
    public static final String TAG = "GlobalDesktopRecommendAdInfo";
    private static final double GSON_CONTENT_VERSION = 1.0D;
    @Expose
    private String title;
    @Expose
    private String summary;
    @Expose
    private String iconUrl;
    @Expose
    private String tagId;
    @Expose
    private String appName;
    @Expose
    private int targetType;
    @Expose
    private long apkSize;
    @Expose
    private String categoryName;
    @Expose
    private String landingPageUrl;
    @Expose
    private String packageName;
    @Expose
    private JumpControl jumpControl;
    @Expose
    private AdControl adControl;
    @Expose
    private boolean showAdMark;
    @Expose
    private int adId;
    @Expose
    private List<String> viewMonitorUrls;
    @Expose
    private List<String> clickMonitorUrls;


    public AdControl getAdControl() {
        return this.adControl;
    }

    /**
     * Falls back to mode 1 when the JSON carried no jumpControl object; otherwise the nested value
     * is returned as is, and getCallee below uses null as its fallback.
     */
    public int getMode() {
        return this.jumpControl != null ? this.jumpControl.getMode() : 1;
    }

    public String getCallee() {
        return this.jumpControl != null ? this.jumpControl.getCallee() : null;
    }

    public String getSummary() {
        return this.summary;
    }

    public List<String> getViewMonitorUrls() {
        return this.viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return this.clickMonitorUrls;
    }

    public JumpControl getJumpControl() {
        return this.jumpControl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getLandingPageUrl() {
        return this.landingPageUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTagId() {
        return this.tagId;
    }

    public boolean isShowAdMark() {
        return this.showAdMark;
    }

    /**
     * Returns -1 when the JSON had no adControl; getEndTimeInMillis uses the same -1 fallback.
     */
    public long getStartTimeInMillis() {
        return this.adControl != null ? this.adControl.getStartTimeInMills() : -1L;
    }

    public long getEndTimeInMillis() {
        return this.adControl != null ? this.adControl.getEndTimeInMills() : -1L;
    }

    /**
     * Returns 0 rather than the nested value when jumpControl is absent.
     */
    public int getAutoLaunch() {
        return this.jumpControl != null ? this.jumpControl.getAutoLaunch() : 0;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Supplies the tag the base class asks for through this override; the same TAG string is
     * passed to GsonUtils in deserialize.
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public long getApkSize() {
        return this.apkSize;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getAdId() {
        return this.adId;
    }

    /**
     * Passes the class, the JSON text and TAG to GsonUtils, which builds the instance; what comes
     * back on bad or empty input is decided there and returned unchanged.
     */
    public static final GlobalDesktopRecommendAdInfo deserialize(String jsonStr) {
        return GsonUtils.fromJsonString(GlobalDesktopRecommendAdInfo.class, jsonStr, TAG);
    }


}
