/*
 * Abstract base for plain activities. It reports the page lifecycle to PageUtils and UIStatistics,
 * passing getPageName() on each call. It also dismisses dialogs held by CoreDialogUtils when the
 * activity is destroyed. On back press it opens the link carried in the launching intent's
 * back_scheme extra, if there is one.
 */
package com.miui.video.core.ext;

import android.content.Intent;
import android.os.Bundle;

import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.core.CUtils;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.ext.BaseActivity;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.TxtUtils;

public abstract class CoreActivity extends BaseActivity implements PageUtils.IPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageUtils.getInstance().onCreatePage(getIntent(),getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIStatistics.atActivtyResume(this, getPageName());
        PageUtils.getInstance().onResumePage(getIntent(),getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIStatistics.atActivtyPause(this, getPageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreDialogUtils.dismiss(mContext);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the back_scheme link opens as this activity leaves.
        backScheme(getIntent());
    }

    private void backScheme(Intent intent) {
        if(intent != null) {
            String link = intent.getStringExtra("back_scheme");
            // A missing or empty back_scheme extra opens nothing; the outer check also covers a
            // null intent.
            if (!TxtUtils.isEmpty(link)) {
                CUtils.getInstance().openLink(mContext, link, null, null, null, 0);
            }
        }
    }

    @Override
    public String getCallingAppRef() {
        // The calling app ref is worked out by PageUtils from the launching intent.
        return PageUtils.getInstance().getAppRef(getIntent());
    }
}
