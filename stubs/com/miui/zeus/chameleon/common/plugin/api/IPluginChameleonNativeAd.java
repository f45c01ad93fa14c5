/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.common.plugin.api;

import android.view.View;

import com.miui.zeus.chameleon.sdk.api.IBitmapCreator;

public interface IPluginChameleonNativeAd {
    void init(String tagId, String configKey, String keyId, IPluginChameleonNativeAdListener listener) throws Exception;

    void load(String params) throws Exception;

    View getView(View reuseView, IBitmapCreator bitmapCreator) throws Exception;

    void pauseExposureMonitor() throws Exception;

    void resumeExposureMonitor() throws Exception;

    void destroy() throws Exception;

    String getPassBack() throws Exception;
}
