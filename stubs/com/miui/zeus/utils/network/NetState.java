/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.network;

public enum NetState {
    NONE, WIFI, MN2G, MN3G, MN4G
}
