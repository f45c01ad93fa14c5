/*
 * Base AppCompat activity that ties the page lifecycle to UIStatistics, PageUtils and
 * ActivityFocusManager. onResume always records the page. Unless isCanFocus() is overridden to
 * return false, it also binds this activity in ActivityFocusManager, sets its category from the
 * full-screen state and reports the page resume to PageUtils. onPause and onDestroy notify the
 * manager again. initBase builds a status bar view and adds it to the content view.
 */
package com.miui.video.common.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.common.ui.UIStatusBar;
import com.miui.video.framework.core.BaseAppCompatActivity;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.DialogUtils;
import com.miui.video.framework.utils.SDKUtils;

public abstract class CoreAppCompatActivity extends BaseAppCompatActivity implements PageUtils.IPage {

    /**
     * Created in initBase, and null before that runs.
     */
    private UIStatusBar vUIStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageUtils.getInstance().onCreatePage(getIntent(), getPageName());
    }

    protected void onResume() {
        super.onResume();
        UIStatistics.atActivtyResume(this, getPageName());
        // Subclasses that return false from isCanFocus still get statistics, but they are not
        // bound, categorised or reported to PageUtils on resume.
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
        // The full-screen state can change with the configuration, so the category is worked out
        // again.
        initActivityCategory();
    }

    protected void initActivityCategory() {
        boolean fullScreen = AppUtils.isFullScreen(mContext, null);
        int category = fullScreen ? ActivityFocusManager.ACTIVITY_CATEGORY_FULL_SCREEN : ActivityFocusManager.ACTIVITY_CATEGORY_DEFAULT;
        setActivityCategory(category);
    }

    /**
     * @param type 一级
     */
    public void setActivityMessageType(int type) {
        ActivityFocusManager.getInstance().setCurrentMessageType(this, type);
    }

    /**
     * @param category 二级
     */
    public void setActivityCategory(int category) {
        ActivityFocusManager.getInstance().setCurrentActivityCategory(this, category);
    }

    @Override
    public String getCallingAppRef() {
        return PageUtils.getInstance().getAppRef(getIntent());
    }

    protected void onPause() {
        super.onPause();
        UIStatistics.atActivtyPause(this, getPageName());
        ActivityFocusManager.getInstance().onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dialogs tied to this context are dismissed before the manager drops the activity.
        DialogUtils.dismiss(mContext);
        ActivityFocusManager.getInstance().onDestroy(this);
    }

    protected void initBase() {
        vUIStatusBar = new UIStatusBar(this);
        vUIStatusBar.setGravity(Gravity.CENTER);
        // The bar is shown as soon as the base is set up, so subclasses that don't want it must
        // override initBase.
        applyStatusBar(true);
    }

    public void applyStatusBar(boolean isShowStatusBar) {
        // The view is added only when SDKUtils.equalAPI_19_KITKAT() holds and the status bar
        // height is above zero.
        if (isShowStatusBar && SDKUtils.equalAPI_19_KITKAT() && DeviceUtils.getInstance().getScreenStatusBarHeight() > 0) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            // The bar is full width and as tall as the status bar. Calling this twice with true
            // adds a view that already has a parent, which ViewGroup rejects with an exception.
            contentView.addView(vUIStatusBar, ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getInstance().getScreenStatusBarHeight());
        }
    }

    public UIStatusBar getStatusBar() {
        return vUIStatusBar;
    }

}
