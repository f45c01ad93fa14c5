/*
 * Fills a text-only feed card, made of a title and a bottom bar, from one feed row and handles its
 * taps. On an ACTION_SET_VALUE refresh with a FeedRowEntity, it keeps the row and its first
 * entity, sets the background, fills the title and bar, and logs a display event. A tap on the
 * card logs a click and opens the entity's target. A tap on a feedback control opens a
 * negative-feedback dialog whose confirmation asks for the row to be deleted at this card's
 * adapter position. initFindViews has to run before a refresh, since the refresh uses the views it
 * finds.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.feedback.NegativeFeedbackEntity;
import com.miui.video.core.ui.UINegativeFeedbackDialog;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.Map;

public class UICardTextSingleMulti extends UIRecyclerBase {
    private static final String TAG = "UICardTextSingleMulti";
    private FeedRowEntity mRowEntity;
    private TinyCardEntity mTinyCardEntity;
    /**
     * Starts true and is read only during a bind, so setShowFeedBackButton must come before the
     * ACTION_SET_VALUE refresh for it to show.
     */
    private boolean isShowFeedBackButton = true;
    private TextView vTitle;
    private UIGraphicFlowBottomBar vBottomBar;
    private View vExpandFeedback;

    public UICardTextSingleMulti(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_text_single_multi, style);
    }

    public void setShowFeedBackButton(boolean showFeedBackButton) {
        isShowFeedBackButton = showFeedBackButton;
    }

    @Override
    public void initFindViews() {
        vTitle = vView.findViewById(R.id.v_title);
        vBottomBar = vView.findViewById(R.id.v_bottom_bar);
        vExpandFeedback = vView.findViewById(R.id.v_expand_feedback);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        // Any other key, or a payload that is not a FeedRowEntity, leaves the card unchanged.
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof FeedRowEntity) {
                mRowEntity = (FeedRowEntity) object;
                // An empty background falls back to c_0. Any other value must be a color string
                // that Color.parseColor accepts, or it throws IllegalArgumentException.
                if (TxtUtils.isEmpty(mRowEntity.getRowBg())) {
                    vView.setBackgroundColor(mContext.getResources().getColor(R.color.c_0));
                } else {
                    vView.setBackgroundColor(Color.parseColor(mRowEntity.getRowBg()));
                }
                // When the first entity is null, the title and bar keep their earlier content, and
                // a card tap does nothing because eClick checks the same field.
                mTinyCardEntity = mRowEntity.get(0);
                if (mTinyCardEntity != null) {
                    vTitle.setText(mTinyCardEntity.getTitle());
                    String labelsHint = mTinyCardEntity.getHintBottom();
                    // Splits on commas: "Tip,5 min" gives two labels. An empty or null hint hands
                    // null to the bar.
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
                    logStatistics("UICardTextSingleMulti#setData", mTinyCardEntity);
                }
                vView.setOnClickListener(eClick);
            }
        }
    }

    private View.OnClickListener eFeedbackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The entity is read when tapped, so the dialog reflects the row bound most recently.
            NegativeFeedbackEntity feedbackEntity = new NegativeFeedbackEntity(mTinyCardEntity);
            CoreDialogUtils.showNegativeFeedback(mContext, feedbackEntity, new UINegativeFeedbackDialog.OnEventListener() {
                @Override
                public void onCancel() {
                    CoreDialogUtils.dismiss(mContext);
                }

                @Override
                public void onOk() {
                    CoreDialogUtils.dismiss(mContext);
                    // The dialog closes before the delete request is posted with the position at
                    // confirmation time and the stored row.
                    DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), mRowEntity);
                }
            });
        }

    };
    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTinyCardEntity != null) {
                logStatistics("UICardTextSingleMulti#click", mTinyCardEntity);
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
                // One event per call under v2_feed with count 1 and the title and target. Any
                // Throwable is caught so logging never stops a bind or a tap.
                TrackerUtils.trackMiDev("v2_feed", item, 1L, map);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
