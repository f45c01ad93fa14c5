/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.sdk;

import com.miui.zeus.chameleon.common.plugin.api.IBatchedPluginChameleonNativeAd;
import com.miui.zeus.chameleon.common.plugin.api.IPluginChameleonNativeAd;
import com.miui.zeus.logger.d;

/** Loads the ad plugin. With this stand-in there is no plugin: every proxy is null. */
final class PluginHelper {
    private static final PluginHelper INSTANCE = new PluginHelper();

    static PluginHelper getInstance() {
        return INSTANCE;
    }

    void asyncLoadPlugin() {
        d.c("PluginHelper", "no ad plugin is installed");
    }

    IPluginChameleonNativeAd createPluginChameleonNativeAdProxyBocked() {
        return null;
    }

    IBatchedPluginChameleonNativeAd createPluginChameleonNativeAdManagerProxyBocked() {
        return null;
    }
}
