/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.task.action;

import com.google.gson.annotations.Expose;

/** What the landing-page service is asked to do for an ad. */
public abstract class Action {
    public boolean mIsForwardWhenSuccess;
    public AdTrackInfo mAdTrackInfo;

    /** The ad tracking values, read from JSON. */
    public static class AdTrackInfo {
        @Expose
        String adPassback;
        @Expose
        String configKey;
        @Expose
        String apkChannel;
        @Expose
        String ref;
        @Expose
        String appClientId;
        @Expose
        String appSignature;
        @Expose
        String nonce;
    }
}
