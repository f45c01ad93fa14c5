/*
 * Full-screen host for one splash item, started by SplashFetcher through createIntent when the
 * splash is not laid over the main tab. onCreate reads the item from the intent, builds a UISplash
 * that fills the window and wires its callbacks. An image tap opens the item's target, while a
 * skip tap or the countdown reaching zero finishes the activity. Each exit path reports how the
 * splash went away, and onDestroy tells SplashFetcher that the splash has been dismissed.
 */
package com.miui.video.core.feature.ad.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.miui.video.common.launcher.SplashEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.UITracker;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.framework.statistics.FReport;

public class SplashActivity extends CoreAppCompatActivity {
    private static final String TAG = "Splash-Activity";
    private static final String INTENT_KEY_DATA = "intent_key_data";

    private UISplash vSplash;
    private SplashEntity.Item mData;

    /**
     * The item travels as a Serializable extra, and processIntent reads it back under the same
     * key.
     */
    public static Intent createIntent(Context context, SplashEntity.Item data) {
        Intent i = new Intent(context, SplashActivity.class);
        i.putExtra(INTENT_KEY_DATA, data);
        return i;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent();
        // Without an item processIntent() has finished the activity: nothing to show.
        if (null == mData) {
            return;
        }
        vSplash = new UISplash(this);
        vSplash.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(vSplash);
        initBase();
        initFindViews();
        initViewsValue();
        initViewsEvent();
        UITracker.tracePage(this);
    }

    private void processIntent() {
        mData = (SplashEntity.Item) getIntent().getSerializableExtra(INTENT_KEY_DATA);
        if (null == mData) {
            finish();
        }
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void initViewsValue() {
        vSplash.updateView(this, mData);
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the splash is showing
    }

    @Override
    public void initViewsEvent() {
        vSplash.setAdOnCLickListener(new UISplash.AdOnClickListener() {
            @Override
            public void onImageClick() {
                // Listeners are dropped before the link opens, so the notifySplashDismiss call in
                // onDestroy reaches no waiting screen after an image tap.
                SplashFetcher.clearSplashDissmissListener();
                CUtils.getInstance().openLink(SplashActivity.this, mData.target, null, null, null, 0);
                FReport.reportSplashDisappear(2, 2);
            }

            @Override
            public void onCountDown(long times) {
                // Finishes once the remaining time is zero or less; ticks that still have time
                // left do nothing here.
                if (times <= 0) {
                    finish();
                    FReport.reportSplashDisappear(2, 3);
                }
            }

            @Override
            public void onJumpClick() {
                finish();
                FReport.reportSplashDisappear(2, 1);
            }
        });
    }


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onUIRefresh(String key, int status, Object extra) {

    }

    @Override
    public void runAction(String key, int status, Object extra) {

    }

    @Override
    public void onDestroy() {
        // This runs however the activity ends, even when it finished early for lack of an item, so
        // SplashFetcher's showing flags are always reset and any remaining listeners are told.
        SplashFetcher.notifySplashDismiss();
        super.onDestroy();
    }
}
