/*
 * Shows the user's avatar and name, or a not-logged-in text, and starts a login flow when tapped.
 * onUIRefresh either draws the state at once or, when a session is saved but no user info is held
 * yet, asks an account action to check the user. Each login or check started here reports to one
 * callback, which stores the UserInfo, redraws through showAccount and forwards the result to the
 * listener set with setLoginCallback.
 */
package com.miui.video.core.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.account.AccountTypeContans;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.core.CEntitys;
import com.miui.video.core.R;
import com.miui.video.core.feature.account.AccountActivity;
import com.miui.video.core.feature.account.AccountFactory;
import com.miui.video.core.feature.account.LoginDialogUtils;
import com.miui.video.framework.impl.IAccountAction;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.framework.utils.ViewUtils;

public class UICardAccountBar extends UIRecyclerBase {

    private static final String TAG = "UICardAccountBar";
    private ImageView vUIIcon;
	private TextView vTitle;
	private View vAccountLayout;

	private ImageView vArrow;

	/**
	 * Null until a login or check succeeds, and cleared again after a failure; showAccount uses it
	 * to pick the name and icon.
	 */
	private UserInfo mUserInfo;

	private IAccountAction iAccountAction;

	private AccountFactory.IAccountResultCallback mIAccountResultCallback;

    public UICardAccountBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_accountbar, style);
    }

    @Override
    public void initFindViews() {
        vAccountLayout = findViewById(R.id.v_layout);
        vUIIcon = (UIImageView) findViewById(R.id.ui_img);
        vTitle = (TextView) findViewById(R.id.v_title);
        vArrow = (ImageView) findViewById(R.id.v_arrow);
    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {
        super.initViewsEvent();
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity){
            // MIUI builds on a MIUI system draw the current state first, so the bar is filled even
            // while a check below is pending.
            if (AppMagicConfig.isForMiUi && AppConfig.IS_MIUI_SYSTEM){
                showAccount();
            }
            // With a saved session, no cached user info and a saved auth type, the matching
            // account action checks the user, and the callback redraws.
            if (!TxtUtils.isEmpty(UserManager.getInstance().getSavedSession())) {
                if (mUserInfo == null) {
                    // With a saved auth type of -1, this branch neither checks nor redraws.
                    if (UserManager.getInstance().getSavedAuthType() != -1) {
                        iAccountAction = new AccountFactory().create(mContext, AccountTypeContans.getType(UserManager.getInstance().getSavedAuthType()));
                        iAccountAction.checkUserInfo(mContext, callback);
                    }
                }else {
                    showAccount();
                }
            } else {
                showAccount();
            }
            vAccountLayout.setOnClickListener(eClick);
        }
    }


    private View.OnClickListener eClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The click is recorded before any login path runs.
            StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_CLICK, CEntitys.getLinkEntity(CEntitys.createLinkHost("MiAccount", "op-mine")), null);
            // Non-MIUI builds open the account screen when already logged in to the server, and
            // show the login dialog otherwise.
            if (!AppMagicConfig.isForMiUi) {
                if (UserManager.getInstance().isLoginServer()) {
                    Intent intent = new Intent(mContext, AccountActivity.class);
                    mContext.startActivity(intent);
                } else {
                    LoginDialogUtils.showLoginDialog(mContext, callback);
                }
            }else {
                iAccountAction = new AccountFactory().create(mContext, AccountTypeContans.Type.MI);
                if (iAccountAction != null){
                    // The cast requires mContext to be an Activity; any other context throws
                    // ClassCastException.
                    iAccountAction.login((Activity)mContext, callback);
                }
            }
        }

    };

    public void setUserInfo(UserInfo userInfo){
        this.mUserInfo = userInfo;
    }

    private void showAccount(){
        // Treated as logged in when a Xiaomi account is logged in on a MIUI build, or when any
        // auth type is saved; a missing UserInfo then shows the default head with an empty name.
        if ((UserManager.getInstance().isLoginXiaomiAccount() && AppMagicConfig.isForMiUi) ||
                UserManager.getInstance().getSavedAuthType() != -1) {
            if (mUserInfo == null){
                vUIIcon.setImageResource(R.drawable.bg_user_head);
                vTitle.setText("");
            }else {
                vTitle.setText(mUserInfo.miUserName);
                if (mUserInfo.miIcon == null) {
                    vUIIcon.setImageResource(R.drawable.bg_user_head);
                }else {
                    vUIIcon.setImageBitmap(mUserInfo.miIcon);
                }
            }

        } else {
            vUIIcon.setImageResource(R.drawable.bg_user_head);
            vTitle.setText(R.string.v_not_login);
        }
    }

	public void setBackgroundColor(String hexColor){
		// The hex string is converted by ViewUtils.parseColor and applied to the card's root view.
		setBackgroundColor(ViewUtils.parseColor(hexColor));
	}

	public void setBackgroundColor(int setColor){
		vView.setBackgroundColor(setColor);
	}

	public void setDarkMode(boolean isDarkMode){
		// Dark mode uses black text and the _b arrow, otherwise white text and the _w arrow; views
		// that are null are skipped.
		if (isDarkMode){
			if (vTitle != null){
				vTitle.setTextColor(mContext.getResources().getColor(R.color.c_black));
			}
			if (vArrow != null){
				vArrow.setImageResource(R.drawable.ic_arrow_v11_b);
			}
		}else {
			if (vTitle != null){
				vTitle.setTextColor(mContext.getResources().getColor(R.color.c_white));
			}
			if (vArrow != null){
				vArrow.setImageResource(R.drawable.ic_arrow_v11_w);
			}
		}
	}


	AccountFactory.IAccountResultCallback callback = new AccountFactory.IAccountResultCallback() {

		@Override
		public void onLoginSuccess(int type, UserInfo userInfo) {
			setUserInfo(userInfo);
			showAccount();
			if (mIAccountResultCallback != null){
				mIAccountResultCallback.onLoginSuccess(type, userInfo);
			}
		}

		@Override
		public void onFailed(int errorCode, int channel, String msg) {
			Log.d(TAG, "onFailed: msg = " + msg);
			// On failure the login dialog state is reset and the cached user is cleared, so
			// showAccount falls back to the default head.
			LoginDialogUtils.resetViewStatus();
			setUserInfo(null);
			showAccount();
			if (mIAccountResultCallback != null){
				mIAccountResultCallback.onFailed(errorCode, channel, msg);
			}
		}
	};

	public void setLoginCallback(AccountFactory.IAccountResultCallback callback){
		this.mIAccountResultCallback = callback;
	}

	public void onDestroy(){
		// Drops the outer callback, so later login results are no longer forwarded.
		mIAccountResultCallback = null;
	}

}
