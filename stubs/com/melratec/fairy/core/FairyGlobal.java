// Stand-in for the plugin-loader framework (com.melratec.fairy): global settings; the stand-in host
// has no plugin filter.
package com.melratec.fairy.core;

import android.content.Intent;

public class FairyGlobal {
    private static PluginFilter sFilter;

    public static boolean hasPluginFilter() {
        return sFilter != null;
    }

    public static boolean filterPlugin(Intent intent) {
        return sFilter != null && intent != null && intent.getPackage() != null && sFilter.accept(intent.getPackage());
    }
}
