/*
 * Binds one feed row to a card with a single image, a title and a bottom bar, and handles taps on
 * it. onUIRefresh with key ACTION_SET_VALUE and a FeedRowEntity stores the row and its first
 * entity, paints the background, fills the views and logs a display event. The two click listeners
 * read those stored fields when tapped: the card opens the entity's target link, and the feedback
 * controls open a negative-feedback dialog whose confirmation asks for the row to be deleted.
 * initFindViews must run before any refresh, because the refresh uses the views it looks up.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.feedback.NegativeFeedbackEntity;
import com.miui.video.core.ui.UINegativeFeedbackDialog;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.Map;

public class UICardTextBigImage extends UIRecyclerBase {
    private static final String TAG = "UICardTextBigImage";
    private TinyCardEntity mTinyCardEntity;
    private FeedRowEntity mRowEntity;
    /**
     * Read only inside onUIRefresh, so calling setShowFeedBackButton changes the card at the next
     * ACTION_SET_VALUE bind, not the views that are already filled.
     */
    private boolean isShowFeedBackButton = true;
    private ImageView vImg;
    private TextView vTitle;
    private UIGraphicFlowBottomBar vBottomBar;
    private View vExpandFeedback;

    public UICardTextBigImage(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_text_big_image, style);
    }

    public void setShowFeedBackButton(boolean showFeedBackButton) {
        isShowFeedBackButton = showFeedBackButton;
    }

    @Override
    public void initFindViews() {
        vImg = vView.findViewById(R.id.v_img);
        vTitle = vView.findViewById(R.id.v_title);
        vBottomBar = vView.findViewById(R.id.v_bottom_bar);
        vExpandFeedback = vView.findViewById(R.id.v_expand_feedback);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof FeedRowEntity) {
                mRowEntity = (FeedRowEntity) object;
                // An empty background string falls back to the c_0 color resource. Any other
                // string goes to Color.parseColor, which throws IllegalArgumentException for text
                // it cannot parse, and that exception is not caught here.
                if (TxtUtils.isEmpty(mRowEntity.getRowBg())) {
                    vView.setBackgroundColor(mContext.getResources().getColor(R.color.c_0));
                } else {
                    vView.setBackgroundColor(Color.parseColor(mRowEntity.getRowBg()));
                }
                // Only the first entity of the row is shown. If it is null, the views keep their
                // old content, but the card click listener is still attached and does nothing on
                // tap.
                mTinyCardEntity = mRowEntity.get(0);
                if (mTinyCardEntity != null) {
                    ImgUtils.load(vImg, mTinyCardEntity.getImageUrl());
                    vTitle.setText(mTinyCardEntity.getTitle());
                    String labelsHint = mTinyCardEntity.getHintBottom();
                    // Hints are comma separated, so "Sports,2 min" becomes ["Sports", "2 min"].
                    // String.split drops trailing empty parts, so "a,b," gives two items. An empty
                    // or null hint passes null to the bar.
                    String[] hintStrings = TxtUtils.isEmpty(labelsHint) ? null : labelsHint.split(",");
                    vBottomBar.setData(mTinyCardEntity.getCornerBottom(), hintStrings);
                    if (isShowFeedBackButton) {
                        vBottomBar.showFeedBackButton();
                        vBottomBar.setFeedBackClickListener(eFeedbackClick);
                        vExpandFeedback.setVisibility(View.VISIBLE);
                        vExpandFeedback.setOnClickListener(eFeedbackClick);
                    } else {
                        vBottomBar.hideFeedBackButton();
                        vExpandFeedback.setVisibility(View.GONE);
                    }
                    logStatistics("UICardTextBigImage#setData", mTinyCardEntity);
                }
                vView.setOnClickListener(eClick);
            }
        }
    }

    private View.OnClickListener eFeedbackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NegativeFeedbackEntity feedbackEntity = new NegativeFeedbackEntity(mTinyCardEntity);
            CoreDialogUtils.showNegativeFeedback(mContext, feedbackEntity, new UINegativeFeedbackDialog.OnEventListener() {
                @Override
                public void onCancel() {
                    CoreDialogUtils.dismiss(mContext);
                }

                @Override
                public void onOk() {
                    CoreDialogUtils.dismiss(mContext);
                    // The dialog is dismissed first. Then a delete request is posted with the
                    // adapter position read at confirmation time and the stored row.
                    DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), mRowEntity);
                }
            });
        }

    };
    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTinyCardEntity != null) {
                logStatistics("UICardTextBigImage#click", mTinyCardEntity);
                CUtils.getInstance().openLink(mContext, mTinyCardEntity.getTarget(), mTinyCardEntity.getTargetAddition(), null, null, 0);
            }
        }
    };

    private void logStatistics(String item, TinyCardEntity tinyCardEntity) {
        if (tinyCardEntity != null) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("title", tinyCardEntity.getTitle());
                map.put("target", tinyCardEntity.getTarget());
                // Sends one event under v2_feed with the item name, a count of 1, and the title
                // and target. Any Throwable is caught and printed, so a tracking failure never
                // interrupts binding or a click.
                TrackerUtils.trackMiDev("v2_feed", item, 1L, map);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
