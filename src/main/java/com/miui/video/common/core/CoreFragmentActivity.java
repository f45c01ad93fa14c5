/*
 * Base fragment-hosting activity with the same page, statistics and focus flow as
 * CoreAppCompatActivity. onResume records the page and, unless isCanFocus() returns false, binds
 * the activity in ActivityFocusManager, sets its category and reports the page to PageUtils. Here,
 * setting the category also re-initialises DeviceUtils screen data. onDestroy only notifies the
 * focus manager, and no status bar view is added.
 */
package com.miui.video.common.core;

import android.content.res.Configuration;
import android.os.Bundle;

import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.framework.ext.BaseFragmentActivity;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;

public abstract class CoreFragmentActivity extends BaseFragmentActivity implements PageUtils.IPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageUtils.getInstance().onCreatePage(getIntent(), getPageName());
    }

    protected void onResume() {
        super.onResume();
        UIStatistics.atActivtyResume(this, getPageName());
        // Subclasses returning false skip binding, categorisation and the PageUtils resume report,
        // but the statistics call above still runs.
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
        // Runs the category and screen refresh again after rotation or resizing, when the
        // full-screen state and screen size may differ.
        initActivityCategory();
    }

    protected void initActivityCategory() {
        boolean fullScreen = AppUtils.isFullScreen(mContext, null);
        int category = fullScreen ? ActivityFocusManager.ACTIVITY_CATEGORY_FULL_SCREEN : ActivityFocusManager.ACTIVITY_CATEGORY_DEFAULT;
        setActivityCategory(category);
        // Screen data is refreshed with every category update, both on resume and on configuration
        // change.
        DeviceUtils.getInstance().initScreen(this);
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
        // Unlike CoreAppCompatActivity, no dialogs are dismissed here.
        ActivityFocusManager.getInstance().onDestroy(this);
    }
}
