/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.common.plugin.api;

public interface IPluginChameleonNativeAdListener {
    void onAdLoadFailed() throws Exception;

    void onAdLoadSucceeded() throws Exception;

    void onAdImpressed() throws Exception;

    void onAdClicked() throws Exception;

    void onAdClosed() throws Exception;
}
