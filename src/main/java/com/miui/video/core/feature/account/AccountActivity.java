package com.miui.video.core.feature.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miui.video.common.account.UserManager;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.ext.CoreFragmentActivity;
import com.miui.video.framework.utils.MiuiUtils;

public class AccountActivity extends CoreFragmentActivity {

    private static final String TAG = "AccountActivity";
    private static final String BASE_HOST_URI = "file:///android_asset/html/";

    private View vTitleTop;
    private TextView vTitle;
    private TextView vUserAgreement;
    private TextView vPrivacyCondition;
    private TextView vLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
    }

    @Override
    protected void initBase() {
        // Dark status-bar mode gives dark status icons, which suit the black title text set in
        // initViewsValue.
        MiuiUtils.setStatusBarDarkMode(this, true);

    }

    @Override
    public void runAction(String action, int delayTime, Object object) {
        Log.d(TAG, "runAction: action = " + action);
    }

    @Override
    public void onUIRefresh(String action, int arg2, Object obj) {
        Log.d(TAG, "onUIRefresh: action = " + action);
    }

    @Override
    public void initFindViews() {
        // These fields are used without null checks in initViewsValue and initViewsEvent, so this
        // lookup must run before either of them.
        vTitleTop = findViewById(R.id.title_top);
        vTitle = (TextView) findViewById(R.id.title_top_name);
        vUserAgreement = (TextView) findViewById(R.id.v_user_agreement);
        vPrivacyCondition = (TextView) findViewById(R.id.v_privacy_condition);
        vLogout = (TextView) findViewById(R.id.v_logout);
    }

    @Override
    public void initViewsValue() {
        vTitle.setText(R.string.account_title);
        // Resources.getColor(int) is the older form without a theme argument; the title is always
        // drawn in the fixed black colour resource.
        vTitle.setTextColor(getResources().getColor(R.color.c_black));
    }

    @Override
    public void initViewsEvent() {
        vTitleTop.setOnClickListener(eClick);
        vUserAgreement.setOnClickListener(eClick);
        vPrivacyCondition.setOnClickListener(eClick);
        vLogout.setOnClickListener(eClick);
    }

    @Override
    public String getPageName() {
        return null;
    }


    /**
     * Dispatch compares the clicked view by reference against the stored fields, so only the four
     * views registered in initViewsEvent trigger an action and any other view does nothing.
     */
    View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == vTitleTop) {
                AccountActivity.this.finish();
            } else if (v == vUserAgreement) {
                goH5(UserUriBuilder.getEulaUrl());
            } else if (v == vPrivacyCondition) {
                goH5(UserUriBuilder.getPrivacyUrl());
            } else if (v == vLogout) {
                // Logout runs before finish so the account is already cleared when the screen goes
                // away.
                UserManager.getInstance().logout();
                AccountActivity.this.finish();
            }
        }
    };


    /**
     * 跳转到威当网页
     * */
    private void goH5(String targeturl) {
        // The mv://h5internal link goes through the app's router, which hands it to the app that shows it.
        CUtils.getInstance().openLink(mContext, targeturl, null, null, null, 0);
    }


}
