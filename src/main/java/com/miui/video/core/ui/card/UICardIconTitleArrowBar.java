/*
 * Renders a bar with a title, a subtitle, an arrow and a "new" badge, and handles taps on the
 * whole bar. A row drives it in one of two ways. A row with a positive base id supplies its own
 * title resource and link. Otherwise the first card in the row's list supplies the title,
 * subtitle, badge and link. onUIRefresh keeps the row in mRow, and the shared listener rereads it
 * at click time and takes the same branch; opening the link clears the checked flag behind the
 * badge. Subclasses can pass their own layout, which must contain the same view ids.
 */
package com.miui.video.core.ui.card;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.account.LoginDialogUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardIconTitleArrowBar extends UIRecyclerBase {
    private TextView vTitle;
    protected TextView vSubTitle;
    private ImageView vArrow;
    private TextView vNewFlag;
    private FeedRowEntity mRow;
    protected LinearLayout vLayout;


    public UICardIconTitleArrowBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_icontitle_arrowbar, style);
    }

    /**
     * Used by subclasses with their own layout; initFindViews looks up the same ids in it.
     */
    public UICardIconTitleArrowBar(Context context, ViewGroup parent, int layoutId, int style) {
        super(context, parent, layoutId, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);
        vArrow = (ImageView) findViewById(R.id.v_arrow);
        vNewFlag = (TextView) findViewById(R.id.v_new_icon);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                mRow = (FeedRowEntity) obj;
                // A positive base id means the row itself is the entry, so no card from its list
                // is read.
                if (mRow.getBaseId() > 0L) {
                    // getTitleRes is a string resource id. A value of 0 or less is treated as none
                    // and the title is blanked, because setText(int) with an invalid id would
                    // throw Resources.NotFoundException.
                    if (mRow.getTitleRes() > 0) {
                        vTitle.setText(mRow.getTitleRes());
                    } else {
                        vTitle.setText("");
                    }
                    vSubTitle.setText("");
                    vNewFlag.setVisibility(View.GONE);
                    vLayout.setOnClickListener(eClick);
                } else {
                    if (EntityUtils.isNotEmpty(mRow.getList(), 0)) {
                        TinyCardEntity tmp = mRow.getList().get(0);
                        if (tmp.getBaseId() > 0L) {
                        }
                        vTitle.setText(tmp.getTitle());
                        vSubTitle.setText(tmp.getSubTitle());
                        // A checked card turns the badge on, with the card's desc as the badge
                        // text.
                        if (tmp.isChecked()) {
                            vNewFlag.setText(tmp.getDesc());
                            vNewFlag.setVisibility(View.VISIBLE);
                        } else {
                            vNewFlag.setVisibility(View.GONE);
                        }
                        vLayout.setOnClickListener(eClick);
                    } else {
                        vTitle.setText("");
                        vSubTitle.setText("");
                        vNewFlag.setVisibility(View.GONE);
                        // The listener stays attached for an empty list. onClick then finds no
                        // card and does nothing.
                        vLayout.setOnClickListener(eClick);
                    }
                }
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EntityUtils.isNotNull(mRow)) {
                // The same branch choice as onUIRefresh, made again from mRow when the bar is
                // clicked.
                if (mRow.getBaseId() > 0L) {
                    CUtils.getInstance().openLink(mContext, mRow.getTarget(), mRow.getTargetAddition(), null, null, 0);
                    if (mRow.isChecked()) {
                        mRow.setChecked(false);
                        vNewFlag.setVisibility(View.GONE);
                    }
                } else {
                    if (EntityUtils.isNotEmpty(mRow.getList(), 0)) {
                        Bundle bundle = null;
                        TinyCardEntity tinyCardEntity = mRow.getList().get(0);
                        // A card that requires login sends a logged-out user to login instead of
                        // opening the link. Nothing is opened, so the user has to tap again after
                        // logging in.
                        if (tinyCardEntity.isLoginFirst() && !UserManager.getInstance().isLoginServer()) {
                            // The system login path casts mContext to Activity, so it needs an
                            // Activity context. Otherwise the in-app login dialog is shown.
                            if (AppMagicConfig.isForMiUi) {
                                UserManager.getInstance().requestSystemLogin((Activity) mContext, null);
                            } else {
                                LoginDialogUtils.showLoginDialog(mContext, null);
                            }
                        } else {
                            // Targets containing local_video get a bundle with launch set to mine,
                            // and every other target passes a null bundle.
                            if (tinyCardEntity.getTarget().contains("local_video")) {
                                bundle = new Bundle();
                                bundle.putString("launch", "mine");
                            }
                            CUtils.getInstance().openLink(mContext, tinyCardEntity.getTarget(), tinyCardEntity.getTargetAddition(), bundle, null, 0);
                            // The flag is cleared on the card object itself, so binding the same
                            // row again does not bring the badge back.
                            if (tinyCardEntity.isChecked()) {
                                tinyCardEntity.setChecked(false);
                                vNewFlag.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };

}
