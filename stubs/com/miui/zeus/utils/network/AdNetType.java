/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.network;

/** The network types an ad allows, as bit flags. */
public final class AdNetType {
    public static final int WIFI = 1;
    public static final int MOBILE_2G = 1 << 1;
    public static final int MOBILE_3G = 1 << 2;
    public static final int MOBILE_4G = 1 << 3;

    public static boolean isWifiSupported(int types) { return (types & WIFI) != 0; }
    public static boolean isMobile2GSupported(int types) { return (types & MOBILE_2G) != 0; }
    public static boolean isMobile3GSupported(int types) { return (types & MOBILE_3G) != 0; }
    public static boolean isMobile4GSupported(int types) { return (types & MOBILE_4G) != 0; }
}
