/* Stand-in for part of the chameleon native-ad SDK (not served by any registry): just the members the tree calls. No ad is served: the ad plugin never loads, so every load reports a failure to its listener. */
package com.miui.zeus.chameleon.sdk.api;

/** Makes the bitmaps of an ad view for the host (no member is called in the tree). */
public interface IBitmapCreator {
}
