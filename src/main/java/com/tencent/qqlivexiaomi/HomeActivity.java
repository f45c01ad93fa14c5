/*
 * Entry activity that, when created, calls the shortcut utility and, if started through its own
 * intent action, logs the launcher source, asks for a splash screen and records an app-opened
 * event. Any other start is only logged. An app-exit event is recorded on destroy, and the base
 * class receives a fixed route string as its main URL.
 */
package com.tencent.qqlivexiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixtetix.plugin.activity.PluginMainActivity;
import com.galdevik.utils.TencentShortCutUtil;
import com.galdevik.utils.TencentStatistics;
import com.miui.video.core.feature.ad.splash.SplashFetcher;
import com.miui.video.framework.log.LogUtils;
import com.tencent.odk.StatService;

public class HomeActivity extends PluginMainActivity {

    private static final String TAG = "TencentHomeActivity";
    private static final String TENCENT_URL = "mv://Main?url=channel/qq";

    /**
     * Reuses the caller's intent with its action and extras, only retargeting it at this activity,
     * and returns that same intent object.
     */
    public static Intent createIntent(Context from, Intent it) {
        return it.setClass(from, HomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs unconditionally before the launch check, so non-launcher starts also reach it.
        TencentShortCutUtil.createShortCut(this, null);
        if (isLaunchFromLauncher()) {
            LogUtils.d(TAG, "LaunchFromLauncher");
            TencentStatistics.recordOpenFrom(this, "launcher_home");
            SplashFetcher.showSplashIfNecessary(this, true);
            // 1 = app opened
            StatService.trackCustomKVEvent(getApplicationContext(), "boss_app_action", TencentStatistics.getProperties(TencentStatistics.ACTION_TYPE_VALUE_LAUNCHER, TencentStatistics.CALL_TYPE_VALUE_SELF));
        } else {
            LogUtils.d(TAG, "LaunchFromSolvoVan");
        }
    }

    /**
     * The empty body means permission results are neither handled here nor passed to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Returns true only when the action equals this activity's fully qualified name, ignoring
     * case; a null, empty or other action, such as the standard MAIN action, returns false.
     */
    private boolean isLaunchFromLauncher() {

        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action) && "com.tencent.qqlivexiaomi.HomeActivity".equalsIgnoreCase(action)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String getMainUrl() {
        return TENCENT_URL;
    }

    @Override
    protected void onDestroy() {
        // The exit event is sent after superclass teardown, using the application context.
        super.onDestroy();
        // 2 = app closed
        StatService.trackCustomKVEvent(getApplicationContext(), "boss_app_action", TencentStatistics.getProperties(TencentStatistics.ACTION_TYPE_VALUE_EXIT, TencentStatistics.CALL_TYPE_VALUE_SELF));
    }
}
