package com.miui.videoplayer.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which plugins were started through the plugin loader in this process.
 */
public class APFLoaderPluginManager {
    private static final Set<String> sLoadedPlugins = Collections.synchronizedSet(new HashSet<String>());

    public static void putPluginLoaderMark(String pluginId) {
        if (pluginId != null) {
            sLoadedPlugins.add(pluginId);
        }
    }
}
