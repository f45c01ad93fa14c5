/*
 * Abstract AppCompat base. Beyond the page and statistics hooks, it binds to ActivityFocusManager
 * while resumed and keeps a foreground flag. It tags itself with category 1 (full screen) or 0 on
 * resume and on configuration changes. It also manages a status-bar view that is attached to the
 * content view. initBase creates that view and then calls applyStatusBar. Pause and destroy both
 * notify the focus manager, and destroy also dismisses dialogs and layers.
 */
package com.miui.video.core.ext;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.core.CUtils;
import com.miui.video.core.ui.UIStatusBar;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.ext.BaseAppCompatActivity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.LayerUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.framework.utils.TxtUtils;

public abstract class CoreAppCompatActivity extends BaseAppCompatActivity implements
        PageUtils.IPage {

    /**
     * Set in onResume and cleared in onPause even when isCanFocus is false; read through
     * isFroeground.
     */
    private boolean isForeground;
    /**
     * Null until initBase runs; applyStatusBar and getStatusBar both rely on it.
     */
    private UIStatusBar vUIStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the page named "Splash-Activity" skips onCreatePage. Its onResume still calls
        // onResumePage when isCanFocus allows.
        if (!"Splash-Activity".equals(getPageName())) {
            PageUtils.getInstance().onCreatePage(getIntent(), getPageName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIStatistics.atActivtyResume(this, getPageName());
        isForeground = true;
        // A subclass returning false keeps the activity out of focus binding, the category update
        // and onResumePage. The statistics resume is still recorded above.
        if (isCanFocus()) {
            ActivityFocusManager.getInstance().bindCurrentActivity(this);
            initActivityCategory();
            PageUtils.getInstance().onResumePage(getIntent(), getPageName());
        }
    }

    protected boolean isCanFocus() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initActivityCategory();
    }

    protected void initActivityCategory() {
        // Category is 1 when AppUtils.isFullScreen reports full screen and 0 otherwise.
        // onConfigurationChanged reruns this so the value follows later changes.
        setActivityCategory(AppUtils.isFullScreen(mContext, null) ? 1 : 0);
    }

    public void setActivityMessageType(int type) {
        ActivityFocusManager.getInstance().setCurrentMessageType(this, type);
    }

    public void setActivityCategory(int category) {
        ActivityFocusManager.getInstance().setCurrentActivityCategory(this, category);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIStatistics.atActivtyPause(this, getPageName());
        isForeground = false;
        // Called even when isCanFocus kept the activity from binding in onResume.
        ActivityFocusManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreDialogUtils.dismiss(mContext);
        LayerUtils.getInstance().dismiss(mContext);
        ActivityFocusManager.getInstance().onDestroy(this);
    }

    public boolean isFroeground() {
        return isForeground;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backScheme(getIntent());
    }

    private void backScheme(Intent intent) {
        if (intent != null) {
            String link = intent.getStringExtra("back_scheme");
            if (!TxtUtils.isEmpty(link)) {
                CUtils.getInstance().openLink(mContext, link, null, null, null, 0);
            }
        }
    }

    @Override
    protected void initBase() {
        vUIStatusBar = new UIStatusBar(this);
        vUIStatusBar.setGravity(Gravity.CENTER);
        // The status bar is enabled as soon as the base initializes.
        applyStatusBar(true);
    }

    public void applyStatusBar(boolean enable) {
        try {
            // The view is attached only when enable is true, SDKUtils.equalAPI_19_KITKAT passes
            // and the device reports a positive status-bar height. In any other case the removal
            // branch runs. The view's enabled flag records whether it is attached, so a repeated
            // call with the same argument changes nothing.
            if (enable && SDKUtils.equalAPI_19_KITKAT() && DeviceUtils.getInstance().getScreenStatusBarHeight() > 0) {
                if (!vUIStatusBar.isEnabled()) {
                    ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                    // Width -1 is MATCH_PARENT, and the height equals the status-bar height.
                    contentView.addView(vUIStatusBar, -1, DeviceUtils.getInstance().getScreenStatusBarHeight());
                    vUIStatusBar.setEnabled(true);
                }
            } else {
                if (vUIStatusBar.isEnabled()) {
                    ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                    contentView.removeView(vUIStatusBar);
                    vUIStatusBar.setEnabled(false);
                }
            }
        } catch (Exception e) {
            LogUtils.catchException(this, e);
        }
    }

    public UIStatusBar getStatusBar() {
        return vUIStatusBar;
    }

    @Override
    public String getCallingAppRef() {
        return PageUtils.getInstance().getAppRef(getIntent());
    }
}
