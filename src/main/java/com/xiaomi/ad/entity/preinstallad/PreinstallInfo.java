/*
 * Holds one preinstall ad parsed from JSON, with app ref, client id, signature and nonce alongside
 * title, icon, links and monitor URLs. The constructor is private; deserialize parses the text
 * through GsonUtils and then stores the raw JSON as passback. isInvalid compares the start and end
 * times, read through AdControl, with the clock to decide whether the ad is outside its window.
 */
package com.xiaomi.ad.entity.preinstallad;

import com.google.gson.annotations.Expose;
import com.xiaomi.ad.entity.common.AdControl;
import com.xiaomi.ad.entity.common.JumpControl;
import com.xiaomi.ad.entity.contract.AdInfoEntityBase;
import com.xiaomi.ad.entity.util.GsonUtils;
import com.xiaomi.ad.internal.common.util.MLog;

import java.util.List;

public class PreinstallInfo extends AdInfoEntityBase {
    private static final String TAG = "PreinstallInfo";
    private static final double GSON_CONTENT_VERSION = 1.0D;
    @Expose
    private String title;
    @Expose
    private String iconUrl;
    @Expose
    private String tagId;
    @Expose
    private int targetType;
    @Expose
    private String landingPageUrl;
    @Expose
    private String packageName;
    @Expose
    private JumpControl jumpControl;
    @Expose
    private AdControl adControl;
    @Expose
    private List<String> viewMonitorUrls;
    @Expose
    private List<String> clickMonitorUrls;
    @Expose
    private String appRef;
    @Expose
    private String appClientId;
    @Expose
    private String appSignature;
    @Expose
    private String nonce;
    private String passback;


    private PreinstallInfo() {
    }

    public AdControl getAdControl() {
        return this.adControl;
    }

    public int getTargetType() {
        return this.targetType;
    }

    /**
     * Same fallbacks as the other jump getters: mode 1, and a null callee, when jumpControl is
     * missing.
     */
    public int getMode() {
        return this.jumpControl != null ? this.jumpControl.getMode() : 1;
    }

    public String getCallee() {
        return this.jumpControl != null ? this.jumpControl.getCallee() : null;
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

    public long getStartTimeInMillis() {
        return this.adControl != null ? this.adControl.getStartTimeInMills() : -1L;
    }

    public long getEndTimeInMillis() {
        return this.adControl != null ? this.adControl.getEndTimeInMills() : -1L;
    }

    public int getAutoLaunch() {
        return this.jumpControl != null ? this.jumpControl.getAutoLaunch() : 0;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Returns true when the window is reversed or the current time lies outside it, with both
     * bounds inclusive. Without adControl both times are -1, so the window is -1 to -1 and any
     * real clock reading counts as invalid. For example, start 1000 and end 2000 is valid only for
     * clock readings 1000 through 2000.
     */
    public boolean isInvalid() {
        long startTime = this.getStartTimeInMillis();
        long endTime = this.getEndTimeInMillis();
        MLog.d("PreinstallInfo", "startTime=" + startTime + "&endTime=" + endTime + "&cureTime" + System.currentTimeMillis());
        if (startTime > endTime) {
            return true;
        }
        // The clock is read again here, separately from the log line above, so the logged time and
        // the checked time can differ slightly.
        long currentTime = System.currentTimeMillis();
        return startTime > currentTime || currentTime > endTime;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public String getPassback() {
        return this.passback;
    }

    private void setPassback(String passback) {
        this.passback = passback;
    }

    public String getAppRef() {
        return this.appRef;
    }

    public String getAppClientId() {
        return this.appClientId;
    }

    public String getAppSignature() {
        return this.appSignature;
    }

    public String getNonce() {
        return this.nonce;
    }

    /**
     * Returns null as is when GsonUtils yields null; otherwise the same input text is kept as
     * passback so getPassback can hand it back later.
     */
    public static final PreinstallInfo deserialize(String jsonStr) {
        PreinstallInfo adInfoEntity = GsonUtils.fromJsonString(PreinstallInfo.class, jsonStr, TAG);
        if (adInfoEntity != null) {
            adInfoEntity.setPassback(jsonStr);
        }

        return adInfoEntity;
    }

}
