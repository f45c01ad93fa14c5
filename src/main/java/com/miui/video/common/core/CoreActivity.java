/*
 * Base activity that reports page lifecycle. On create and resume it passes the intent and
 * getPageName() to PageUtils, and on resume and pause it records the page in UIStatistics.
 */
package com.miui.video.common.core;

import android.os.Bundle;

import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.framework.core.BaseActivity;
import com.miui.video.framework.page.PageUtils;

public abstract class CoreActivity extends BaseActivity implements PageUtils.IPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageUtils.getInstance().onCreatePage(getIntent(), getPageName());
    }

    @Override
    public String getCallingAppRef() {
        return PageUtils.getInstance().getAppRef(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIStatistics.atActivtyResume(this, getPageName());
        PageUtils.getInstance().onResumePage(getIntent(), getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIStatistics.atActivtyPause(this, getPageName());
    }

    /**
     * The base hook is left empty, so, unlike CoreAppCompatActivity, no status bar view is added.
     */
    @Override
    protected void initBase() {
    }
}
