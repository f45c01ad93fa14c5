/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.common.plugin.api;

public interface IBatchedPluginChameleonNativeAd {
    void loadBatched(String params) throws Exception;
}
