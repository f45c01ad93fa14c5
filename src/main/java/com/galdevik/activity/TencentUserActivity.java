/*
 * Hosts a TencentMineFragment as its whole content. onCreate sets a dark status bar, inflates
 * user_ui and places the fragment in the user_fragment container; the remaining base-class hooks
 * do nothing.
 */
package com.galdevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galdevik.mine.TencentMineFragment;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.framework.utils.MiuiUtils;
import com.tencent.qqlivexiaomi.R;

public class TencentUserActivity extends CoreAppCompatActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TencentUserActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiuiUtils.setStatusBarDarkMode(this, true);
        setContentView(R.layout.user_ui);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment f = new TencentMineFragment();
        // replace removes any fragment already in user_fragment, so each onCreate, including one
        // after a recreation, leaves a single freshly made TencentMineFragment there.
        transaction.replace(R.id.user_fragment, f);
        transaction.commit();
    }

    @Override
    public void initFindViews() {
    }

    @Override
    public void initViewsValue() {
    }

    @Override
    public void initViewsEvent() {
    }

    @Override
    public String getPageName() {
        // Returns no page name, unlike the about screen, which reports a fixed name.
        return null;
    }

    @Override
    public void runAction(String action, int what, Object obj) {
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
    }

    @Override
    protected void initBase() {
    }
}
