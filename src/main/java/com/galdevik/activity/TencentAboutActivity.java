/*
 * Shows an about screen with the app name and installed version, and hides a debug switch behind
 * taps on the description text. initFindViews wires the back button to finish and the description
 * to a tap counter; once four taps are counted it flips the process-wide isOpenLog flag and turns
 * logging on or off in FrameworkPreference and in the TVKSDKMgr, OMGIDSdk and StatConfig SDKs.
 * Page tracking starts in onCreate and is cleared in onDestroy.
 */
package com.galdevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miui.video.core.UITracker;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.tencent.odk.player.StatConfig;
import com.tencent.omgid.OMGIDSdk;
import com.tencent.qqlive.multimedia.TVKSDKMgr;
import com.tencent.qqlivexiaomi.R;

public class TencentAboutActivity extends CoreAppCompatActivity {
    /**
     * Static, so the on/off state lasts for the whole process and is shared by every instance of
     * this screen, while mClickCount starts at zero for each new instance.
     */
    private static boolean isOpenLog = false;
    private int mClickCount;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TencentAboutActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UITracker.tracePage(this);
        MiuiUtils.setStatusBarDarkMode(this, true);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initFindViews() {
        String appName = getString(R.string.tencent_xiaomi);
        // The title is the about_title string followed directly by the app name, with no separator
        // added here.
        setTitle(getString(com.miui.video.core.R.string.about_title) + appName);
        TextView desc = (TextView) findViewById(R.id.tencent_desc);
        ImageButton back_button = (ImageButton) findViewById(com.miui.video.core.R.id.title_top_back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Stays null if the package lookup throws, and then the description shows the app name
        // alone.
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // every fourth tap toggles debug logging
                mClickCount++;
                // Checked with == and reset afterwards rather than taken modulo, so the count
                // never goes past four and taps in between do nothing.
                if(mClickCount == 4){
                    if(!isOpenLog){

                        isOpenLog = true;

                        ToastUtils.getInstance().showToast("打开腾讯log");
                        // Enabling sets four FrameworkPreference log states to true and then
                        // switches on debug in the three SDKs.
                        FrameworkPreference.getInstance().setControledLogState("network_log_event", true);
                        FrameworkPreference.getInstance().setControledLogState("tracker_log_state", true);
                        FrameworkPreference.getInstance().setControledLogState("closed_function_state", true);
                        FrameworkPreference.getInstance().setControledLogState("engine_mode_state", true);
                        TVKSDKMgr.setDebugEnable(true);
                        OMGIDSdk.setDebugEnabled(true);
                        StatConfig.setDebugEnable(true);
                    }else{
                        isOpenLog = false;
                        TVKSDKMgr.setDebugEnable(false);
                        OMGIDSdk.setDebugEnabled(false);
                        StatConfig.setDebugEnable(false);
                        // Disabling does not set those four states back to false one by one; it
                        // switches SDK debug off and then calls exitDeveloperOptions.
                        FrameworkPreference.getInstance().exitDeveloperOptions();
                        ToastUtils.getInstance().showToast("关闭腾讯log");
                    }
                    mClickCount = 0;
                }
            }
        });
        // Example: app name "Video" with versionName "2.1" shows "Video(2.1)"; a null or empty
        // version shows "Video".
        desc.setText(appName + (TextUtils.isEmpty(versionName) ? "" : "(" + versionName + ")"));
    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    protected void initBase() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with UITracker.tracePage in onCreate, ending tracking for this page.
        UITracker.traceClean(this);
    }

    @Override
    public String getPageName() {
        return "TencentAboutActivity";
    }

    @Override
    public void runAction(String action, int what, Object obj) {

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }
}
