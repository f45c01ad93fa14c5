/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.pm.manager;

public interface IPlugin {
    String getPackageName();

    Object getVersion();
}
