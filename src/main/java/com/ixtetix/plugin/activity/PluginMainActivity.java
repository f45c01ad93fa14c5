/*
 * Abstract screen that hosts the plugin feed: onCreate sets the layout, initFindViews creates a
 * PluginFeedChannelFragment, and initViewsValue gives it the subclass's getMainUrl() as its "link"
 * argument and runs it in v_fragment_layout. initFindViews has to run before initViewsValue, which
 * uses the fragment it creates. UITracker page tracing starts on create, restarts on each new
 * intent and is cleared after back is pressed.
 */
package com.ixtetix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixtetix.plugin.feature.BCodes;
import com.miui.video.core.UITracker;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.core.feature.feed.FeedData;
import com.solvovan.independent.plugin.R;

public abstract class PluginMainActivity extends CoreAppCompatActivity {

    private static final String ACTION_MAIN = "android.intent.action.MAIN";

    private PluginFeedChannelFragment mFragment;

    private FeedData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UITracker.tracePage(this);

        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UITracker.traceClean(this);
        // Replacing the stored intent makes later getIntent() calls see this intent instead of the
        // one that first launched the activity.
        setIntent(intent);
        UITracker.tracePage(this);
    }

    @Override
    public void runAction(String action, int what, Object obj) {

    }

    @Override
    public void initFindViews() {
        mFragment = new PluginFeedChannelFragment();
    }

    @Override
    public void initViewsValue() {
        // FeedData is built only once, from the intent current at that moment; later calls keep
        // the first instance.
        if (this.mData == null) {
            this.mData = new FeedData(mContext, this, getIntent());
        }
        Bundle b = new Bundle();
        b.putString("link", getMainUrl());
        mFragment.setArguments(b);
        runFragment(R.id.v_fragment_layout, mFragment, 1, false);
    }

    /**
     * Subclasses supply the URL passed to the fragment as its "link" argument.
     */
    protected abstract String getMainUrl();

    @Override
    public void initViewsEvent() {

    }

    @Override
    public String getPageName() {
        return BCodes.PAGE_MAINACTIVITY;
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UITracker.traceClean(this);
    }

}
