/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.sdk;

import com.miui.zeus.chameleon.sdk.api.IBitmapCreator;

/** Hands the host bitmap creator to the plugin. */
final class BitmapCreatorWrapper implements IBitmapCreator {
    final IBitmapCreator mCreator;

    BitmapCreatorWrapper(IBitmapCreator creator) {
        mCreator = creator;
    }
}
