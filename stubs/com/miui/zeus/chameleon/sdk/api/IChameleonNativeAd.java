/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.sdk.api;

import android.view.View;

public interface IChameleonNativeAd {
    void load(String params) throws Exception;

    View getView(View reuseView, IBitmapCreator bitmapCreator) throws Exception;

    void getViewAsync(View reuseView, IBitmapCreator bitmapCreator, IAdViewGenerateListener listener) throws Exception;

    String getTagId();

    String getKeyId();

    void pauseExposureMonitor() throws Exception;

    void resumeExposureMonitor() throws Exception;

    void destroy() throws Exception;

    String getPassBack() throws Exception;
}
