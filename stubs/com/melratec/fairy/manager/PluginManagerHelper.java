// Stand-in for the plugin-loader framework (com.melratec.fairy): the installed-plugin registry. The
// stand-in host installs no plugins, so it lists none.
package com.melratec.fairy.manager;

import com.melratec.fairy.content.PluginDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PluginManagerHelper {
    /**
     * Nothing ever adds to this list, so every lookup here finds no plugin: false, null or an
     * empty list.
     */
    private static final List<PluginDescriptor> sPlugins = new ArrayList<>();

    public static boolean isInstalled(String packageName) {
        for (PluginDescriptor d : sPlugins) {
            if (d.getPackageName() != null && d.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static PluginDescriptor getPluginDescriptorByClassName(String className) {
        for (PluginDescriptor d : sPlugins) {
            if (className != null && d.getPackageName() != null && className.startsWith(d.getPackageName() + ".")) {
                return d;
            }
        }
        return null;
    }

    public static List<PluginDescriptor> getPlugins() {
        return new ArrayList<>(sPlugins);
    }
}
