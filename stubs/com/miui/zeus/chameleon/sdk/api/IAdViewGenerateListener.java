/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.sdk.api;

import android.view.View;

public interface IAdViewGenerateListener {
    void onViewGenerated(IChameleonNativeAd ad, View view);
}
