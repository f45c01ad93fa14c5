/*
 * Application that calls PluginLoader.initLoader when its base context is attached, in the plugin
 * process and in every other process. It also passes each getBaseContext() result through
 * PluginLoader.fixBaseContextForReceiver before returning it.
 */
package com.melratec.fairy.core;

import android.app.Application;
import android.content.Context;

import com.melratec.fairy.util.ProcessUtil;

public class PluginApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (ProcessUtil.isPluginProcess(this)) {
            PluginLoader.initLoader(this);
        } else {
            // 仅主进程（宿主进程）初始化如下代码
            PluginLoader.initLoader(this);
        }
    }

    @Override
    public Context getBaseContext() {
        return PluginLoader.fixBaseContextForReceiver(super.getBaseContext());
    }

}
