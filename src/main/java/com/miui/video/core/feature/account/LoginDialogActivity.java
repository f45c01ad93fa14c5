/*
 * Transparent full-screen login dialog offering login channels, currently only WX. Tapping a
 * channel makes AccountFactory create the matching handler, and its login gets the callback
 * registered in the static mAccountResultCallback. A static reference to the dialog view lets
 * resetViewStatus refresh it from outside without an instance.
 */
package com.miui.video.core.feature.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

import com.miui.video.common.account.AccountTypeContans;
import com.miui.video.core.R;
import com.miui.video.core.entity.LoginChannelEntity;
import com.miui.video.core.ui.UILoginDialog;
import com.miui.video.framework.impl.IAccountAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoginDialogActivity extends Activity {
    private static final String TAG = "LoginDialogActivity";
    /**
     * Set in initView, so getContext returns null until onCreate has run.
     */
    private LoginDialogActivity mContext;
    /**
     * Static so the static resetViewStatus can reach the view without an instance. It is null
     * before onCreate and again after onDestroy.
     */
    private static UILoginDialog uiLogin;
    /**
     * Static so it can be set before the activity exists. It is read only when a channel is
     * tapped, so registering it just after startActivity still works.
     */
    private static WeakReference<AccountFactory.IAccountResultCallback> mAccountResultCallback;//弱引用防止内存泄露

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Stretches the window to full screen so a touch outside the dialog content can close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();

    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance's view, so a newer dialog instance that
        // replaced it keeps its reference.
        if (uiLogin == findViewById(R.id.ui_login)) {
            uiLogin = null;
        }
        super.onDestroy();
    }

    private void initView() {
        mContext = this;
        setFinishOnTouchOutside(true);

        // 初始化数据
        List<LoginChannelEntity> entities = new ArrayList<>();

        // 设置微信登录图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_wx);
        // Each entry carries the integer channel code that the click handler turns back into an
        // account type.
        LoginChannelEntity wxEntity = new LoginChannelEntity("", bitmap, AccountTypeContans.parseType2Int(AccountTypeContans.Type.WX));
        entities.add(wxEntity);

        uiLogin = (UILoginDialog) findViewById(R.id.ui_login);
        // Tapping the root view (outside the channel buttons) closes the dialog.
        uiLogin.setOnClickListener(v -> {
            mContext.finish();
        });
        uiLogin.setViews(v -> {
            finish();
        }, entities, loginChannelEntity -> {
            // create returns null for a channel with no handler, hence the check before login.
            IAccountAction iAccountAction = new AccountFactory().create(mContext, AccountTypeContans.getType(loginChannelEntity.getChannel()));
            // A caller may give no callback (or it may have been collected): the login still
            // starts, and its result then reaches nobody.
            if (iAccountAction != null) {
                iAccountAction.login(mContext, mAccountResultCallback != null ? mAccountResultCallback.get() : null);
            }
        });

    }

    public static void setAccountResultCallback(AccountFactory.IAccountResultCallback accountResultCallback) {
        mAccountResultCallback = new WeakReference<>(accountResultCallback);
    }

    public LoginDialogActivity getContext() {
        return mContext;
    }

    /**
     * 重新检查登录本地保存状态
     * */
    public static void resetViewStatus() {
        // Does nothing when no dialog is showing.
        if (null != uiLogin) {
            uiLogin.resetViewStatus();
        }
    }
}
