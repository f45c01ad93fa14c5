/*
 * Registers, at most once, a broadcast receiver that lets a sender switch SdkConfig's debug and
 * staging modes or dump version information to the log. register is called from ChameleonSdk.init
 * and builds a filter with the five action strings. onReceive maps each action to one SdkConfig
 * setter or to dumpInfo. dumpInfo only logs the stored last versions next to the current plugin
 * and SDK versions, without acting on them.
 */
package com.miui.zeus.chameleon.sdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.zeus.logger.d;
import com.miui.zeus.pm.manager.IPlugin;
import com.miui.zeus.pm.manager.PluginFactory;
import com.miui.zeus.utils.e_2;
import com.miui.zeus.utils.m;

import java.util.Map;

final class Debugger {
    private static final String TAG = "Debugger";
    /**
     * Name of the m-backed preference store from which dumpInfo reads the last recorded versions.
     */
    private static final String CHAMELEON_SDK_MONITOR = "chameleon_sdk_monitor";
    /**
     * A sender must use exactly these action strings, and each one must appear both in the filter
     * built by register and in onReceive's chain to have any effect.
     */
    public static final String DEBUGGER_INTENT_DEBUG_ON = "com.xiaomi.ad.intent.DEBUG_ON";
    public static final String DEBUGGER_INTENT_DEBUG_OFF = "com.xiaomi.ad.intent.DEBUG_OFF";
    public static final String DEBUGGER_INTENT_STAGING_ON = "com.xiaomi.ad.intent.STAGING_ON";
    public static final String DEBUGGER_INTENT_STAGING_OFF = "com.xiaomi.ad.intent.STAGING_OFF";
    public static final String DEBUGGER_INTENT_DUMP = "com.xiaomi.ad.intent.DUMP";
    private static final String SDK_VERSION = "sdkVersion";
    private static final String PLUGIN_VERSION = "pluginVersion";

    private static volatile boolean sIsRegistered;

    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    final String action = intent.getAction();
                    Log.i(d.h(TAG), "action = " + action);
                    if (DEBUGGER_INTENT_DEBUG_ON.equals(action)) {
                        SdkConfig.setDebugOn(true);
                    } else if (DEBUGGER_INTENT_DEBUG_OFF.equals(action)) {
                        SdkConfig.setDebugOn(false);
                    } else if (DEBUGGER_INTENT_STAGING_ON.equals(action)) {
                        SdkConfig.setStagingOn(true);
                    } else if (DEBUGGER_INTENT_STAGING_OFF.equals(action)) {
                        SdkConfig.setStagingOn(false);
                    } else if (DEBUGGER_INTENT_DUMP.equals(action)) {
                        dumpInfo();
                    } else {
                        d.c(TAG, "Unknown action: " + action);
                    }
                } catch (Throwable ignored) {

                }
            }
        }
    };

    private Debugger() {

    }

    public static synchronized void register() {
        if (!sIsRegistered) {
            // The flag is set before registerReceiver, so if registration throws, later calls
            // still skip it and the receiver stays unregistered.
            sIsRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(DEBUGGER_INTENT_DEBUG_ON);
            filter.addAction(DEBUGGER_INTENT_DEBUG_OFF);
            filter.addAction(DEBUGGER_INTENT_STAGING_ON);
            filter.addAction(DEBUGGER_INTENT_STAGING_OFF);
            filter.addAction(DEBUGGER_INTENT_DUMP);
            // Only a sender holding DUMP (the shell, the system) reaches these switches.
            e_2.getApplicationContext().registerReceiver(RECEIVER, filter, Manifest.permission.DUMP, e_2.D());
        }
    }

    static void dumpInfo() {
        m sharedPreference = new m(CHAMELEON_SDK_MONITOR);
        // Missing keys read back as the default "", so a run with nothing stored logs empty last
        // versions.
        String lastSdkVersion = sharedPreference.j(SDK_VERSION, "");
        String lastPluginVersion = sharedPreference.j(PLUGIN_VERSION, "");

        Map<String, IPlugin> pluginList = PluginFactory.getPluginManager().getPlugins();
        // Logs one line per entry in the plugin manager's map; with no plugins loaded, nothing is
        // logged.
        for (Map.Entry<String, IPlugin> iPlugin : pluginList.entrySet()) {
            Log.i(d.h(TAG), String.format("pluginPackageName:%s, hostPackageName:%s" +
                            "lastPluginVersion:%s, lastSdkVersion:%s, curPluginVersion:%s, curSdkVersion:%s",
                    iPlugin.getValue().getPackageName(), e_2.getApplicationContext().getPackageName(),
                    lastPluginVersion, lastSdkVersion, iPlugin.getValue().getVersion().toString(),
                    SdkConfig.SDK_VERSION.toString()));
        }
    }
}
