/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.sdk.api;

public interface IChameleonNativeAdListener {
    void onAdLoadFailed(IChameleonNativeAd ad);

    void onAdLoadSucceeded(IChameleonNativeAd ad);

    void onAdImpressed(IChameleonNativeAd ad);

    void onAdClicked(IChameleonNativeAd ad);

    void onAdClosed(IChameleonNativeAd ad);
}
