/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.pm.manager;

import java.util.Collections;
import java.util.Map;

/** The ad plugin manager: no plugin is installed with this stand-in. */
public final class PluginFactory {
    private static final PluginManager MANAGER = new PluginManager() {
        @Override
        public Map<String, IPlugin> getPlugins() {
            return Collections.emptyMap();
        }
    };

    public static PluginManager getPluginManager() {
        return MANAGER;
    }
}
