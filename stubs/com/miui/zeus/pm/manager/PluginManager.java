/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.pm.manager;

import java.util.Map;

public interface PluginManager {
    Map<String, IPlugin> getPlugins();
}
