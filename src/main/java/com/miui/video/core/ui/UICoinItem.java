/*
 * Card for a TinyCardEntity that shows a background image, a title and optional cash and coin
 * amounts, and opens the card's target link when tapped. SetData must be called before a click or
 * setCashAndCoin, because it stores the entity in data and sets isUserCoin, and both later paths
 * read those fields. SetData passes the entity's values to setViews, which loads the image with
 * Glide and installs the click listener. setCashAndCoin then fills the two subtitles, using the
 * card's background colour string as their text color. For user-coin cards, a click also makes
 * sure the user is logged in before opening the link.
 */
package com.miui.video.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.account.AccountFactory;
import com.miui.video.core.feature.account.LoginDialogUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICoinItem extends UIBase {
    private TextView vTitle;
    private LinearLayout vLayout;
    private TextView vSubTitle;
    private TextView vSubTitle2;
    /**
     * Entity bound by SetData; the click listener reads its target and target addition at click
     * time.
     */
    private TinyCardEntity data;
    /**
     * True only when the link host of the data's target is exactly "UserCoin". It gates the title,
     * both subtitles and the login step on click.
     */
    private boolean isUserCoin;
    private static final String TAG = "UICoinItem";

    public UICoinItem(Context context) {
        super(context);
    }

    public UICoinItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICoinItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_coin_item);
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);
        vSubTitle2 = (TextView) findViewById(R.id.v_subtitle2);
    }


    public void setViews(final String bgRes,String colorid, final String titleRes, final String desc1, final String desc2, final OnClickListener listener) {
        if (bgRes!= null) {
            // Glide loads the URL as a Bitmap and hands it to this target, which wraps it in a
            // drawable for vLayout's background.
            Glide.with(getContext()).as(Bitmap.class).load(bgRes).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), resource);
                    // View.setBackground exists only from API 16 (JELLY_BEAN), so on older
                    // versions the loaded image is not applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        vLayout.setBackground(drawable);
                    }
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        if (titleRes!= null) {
            // The title text and color are applied only to user-coin cards, and SetData sets
            // isUserCoin before calling here so the check sees the current card.
            if (isUserCoin){
                vTitle.setText(titleRes);
                // colorid is the entity's bgColour string. Color.parseColor throws on null or
                // malformed input such as "#12", which has neither 6 nor 8 hex digits. The
                // exception is caught, so the title keeps its current color.
                try {
                    vTitle.setTextColor(Color.parseColor(colorid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each setViews call replaces the earlier listener. The listener reads data and isUserCoin
        // when clicked, not when installed.
        vLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserCoin) {
                    // Without a network connection only a toast is shown and no link is opened.
                    if (!NetworkUtils.isNetworkConnected(getContext()))
                        ToastUtils.getInstance().showToast(R.string.v_network_failed);
                    else {
                        // A user who is already logged in goes straight to the link. Otherwise
                        // login is requested, and the link opens only from the success callback,
                        // while a failed login does nothing.
                        if (UserManager.getInstance().isLoginServer())
                            CUtils.getInstance().openLink(getContext(), data.getTarget(), data.getTargetAddition(), null, null, 0);
                        else {
                            // On MIUI builds the system account login is used, and the cast
                            // requires the context to be an Activity; other builds show the app's
                            // own login dialog.
                            if (AppMagicConfig.isForMiUi) {
                                UserManager.getInstance().requestSystemLoginWithCallback((Activity) getContext(), new UserManager.LoginResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        CUtils.getInstance().openLink(getContext(), data.getTarget(), data.getTargetAddition(), null, null, 0);
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            } else {
                                LoginDialogUtils.showLoginDialog(getContext(), new AccountFactory.IAccountResultCallback() {
                                    @Override
                                    public void onLoginSuccess(int type, UserInfo userInfo) {
                                        CUtils.getInstance().openLink(getContext(), data.getTarget(), data.getTargetAddition(), null, null, 0);

                                    }

                                    @Override
                                    public void onFailed(int code, int type, String msg) {

                                    }
                                });
                            }
                        }
                    }
                } else {
                    if (!NetworkUtils.isNetworkConnected(getContext()))
                        ToastUtils.getInstance().showToast(R.string.v_network_failed);
                    else {
                        CUtils.getInstance().openLink(getContext(), data.getTarget(), data.getTargetAddition(), null, null, 0);
                    }
                }
            }


        });
    }
    public void SetData(TinyCardEntity data1) {
        data = data1;
        // The target is parsed into a link entity and its host is compared case-sensitively. A
        // null host gives false, because equals(null) is false.
        isUserCoin = "UserCoin".equals(CEntitys.getLinkEntity(data.getTarget()).getHost());
        setViews(data.getImageUrl(),data.getbgColour(), data.getTitle(), data.getSubTitle(),null,null);
    }

    public void setCashAndCoin(String cash, String coin) {

        // An amount is shown only for user-coin cards, and only when it is neither empty nor the
        // literal "0". For example, cash "12" is shown as "12" followed by the v_cash_name string.
        if (!TxtUtils.isEmpty(cash) && !TxtUtils.equals(cash, "0") && isUserCoin) {
            vSubTitle.setVisibility(VISIBLE);
            vSubTitle.setText(cash + getContext().getString(R.string.v_cash_name));
            try {
                // data is non-null here because isUserCoin can only be true after SetData. A
                // colour string that cannot be parsed leaves the subtitle's previous color.
                vSubTitle.setTextColor(Color.parseColor(data.getbgColour()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onUserGrowthCashChanged: ===" + cash);
        } else {
            // INVISIBLE keeps the subtitle's space, so the card keeps its height whether or not
            // the amounts are present.
            vSubTitle.setVisibility(INVISIBLE);
        }
        if (!TxtUtils.isEmpty(coin) && !TxtUtils.equals(coin, "0") && isUserCoin) {
            vSubTitle2.setVisibility(VISIBLE);
            vSubTitle2.setText(coin + getContext().getString(R.string.v_coin_name));
            try {
                vSubTitle2.setTextColor(Color.parseColor(data.getbgColour()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onUserGrowthCashChanged: ===" + coin);
        } else {
            vSubTitle2.setVisibility(INVISIBLE);
        }
    }
}
