/*
 * Forwards an incoming link and then closes itself. onCreate sets a translucent status bar and
 * records a launcher statistic through StatService. initViewsValue then runs ACTION_STEP1_CLAUSE,
 * which hands the launching intent to BUtils.openIntentLink.
 */
package com.galdevik.activity;

import android.os.Bundle;

import com.galdevik.utils.BUtils;
import com.galdevik.utils.TencentStatistics;
import com.miui.video.core.ext.CoreActivity;
import com.miui.video.framework.utils.MiuiUtils;
import com.tencent.odk.StatService;
import com.tencent.qqlivexiaomi.R;

public class TencentIntentActivity extends CoreActivity {
    private static final String TAG = "TencentIntentActivity";
    private static final String ACTION_STEP1_CLAUSE = "ACTION_STEP1_CLAUSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent);
        MiuiUtils.setTranslucentStatus(mContext, true);
        // Logged on every creation, before the intent is forwarded.
        StatService.trackCustomKVEvent(getApplicationContext(), "boss_app_action", TencentStatistics.getProperties(TencentStatistics.ACTION_TYPE_VALUE_LAUNCHER, TencentStatistics.CALL_TYPE_VALUE_SELF));
    }

    @Override
    protected void initBase() {

    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void initViewsValue() {
        runAction(ACTION_STEP1_CLAUSE, 0, null);
    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * finish is called for any action, so even an unknown action ends this screen; only
     * ACTION_STEP1_CLAUSE passes the intent on first.
     */
    @Override
    public void runAction(String action, int what, Object obj) {
        if(ACTION_STEP1_CLAUSE.equals(action)){
            BUtils.getInstance().openIntentLink(this, getIntent());
        }
        finish();
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }
}
