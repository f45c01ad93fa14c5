// Stand-in for the plugin-loader framework (com.melratec.fairy): a plain stand-in of the plugin
// host. It loads no plugin APKs; it only remembers the application it was started with.
package com.melratec.fairy.core;

import android.app.Application;
import android.content.Context;

public class PluginLoader {
    private static Application sApplication;

    public static synchronized void initLoader(Application application) {
        if (sApplication == null) {
            sApplication = application;
        }
    }

    public static Context fixBaseContextForReceiver(Context base) {
        return base;
    }
}
