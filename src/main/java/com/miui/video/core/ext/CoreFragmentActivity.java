/*
 * Abstract FragmentActivity base with lifecycle reporting like the other Core activities. On
 * create it calls onCreatePage. On resume it records statistics and, if isCanFocus allows, binds
 * to ActivityFocusManager, updates its category and calls onResumePage. Pause and destroy notify
 * the focus manager, destroy also dismisses CoreDialogUtils dialogs, and back press opens the
 * back_scheme link. It has no status bar, no foreground flag, no splash exception and no
 * LayerUtils dismissal.
 */
package com.miui.video.core.ext;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.core.CUtils;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.ext.BaseFragmentActivity;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public abstract class CoreFragmentActivity extends BaseFragmentActivity implements
        PageUtils.IPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every page registers at creation, with no page-name exception.
        PageUtils.getInstance().onCreatePage(getIntent(), getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIStatistics.atActivtyResume(this, getPageName());
        // When isCanFocus returns false, binding, the category update and onResumePage are
        // skipped, but the statistics resume is still recorded.
        if(isCanFocus()) {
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
        // Sets category 1 in full screen and 0 otherwise; onConfigurationChanged reruns it.
        setActivityCategory(AppUtils.isFullScreen(mContext, null)? 1 : 0);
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
        // Called even when isCanFocus prevented binding in onResume.
        ActivityFocusManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreDialogUtils.dismiss(mContext);
        ActivityFocusManager.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so a back_scheme link opens as the activity
        // leaves.
        backScheme(getIntent());
    }

    private void backScheme(Intent intent) {
        if(intent != null) {
            String link = intent.getStringExtra("back_scheme");
            // A null intent or an empty or missing extra opens nothing.
            if (!TxtUtils.isEmpty(link)) {
                CUtils.getInstance().openLink(mContext, link, null, null, null, 0);
            }
        }
    }

    @Override
    public String getCallingAppRef() {
        return PageUtils.getInstance().getAppRef(getIntent());
    }
}
