/*
 * Binds one feed row to a card with a title, up to three images and a bottom bar, and handles its
 * taps. An ACTION_SET_VALUE refresh carrying a FeedRowEntity stores the row and its first entity,
 * sets the background, fills the title and bar, reloads the three image slots from the entity's
 * image list, and logs a display event. The click listeners read the stored fields at tap time:
 * the card opens the entity's target link, and the feedback controls open a negative-feedback
 * dialog whose confirmation requests the row's deletion. initFindViews must run before any
 * refresh, because every view it finds is used there.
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
import java.util.List;
import java.util.Map;

public class UICardTextThreeImage extends UIRecyclerBase {
    private static final String TAG = "UICardTextThreeImage";
    private FeedRowEntity mRowEntity;
    private TinyCardEntity mTinyCardEntity;
    /**
     * Read only inside onUIRefresh, so toggling it affects the next bind, not the one already
     * shown.
     */
    private boolean isShowFeedBackButton = true;
    private TextView vTitle;
    private UIGraphicFlowBottomBar vBottomBar;
    private View vExpandFeedback;
    private ImageView vImg1;
    private ImageView vImg2;
    private ImageView vImg3;

    public UICardTextThreeImage(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_text_three_image, style);
    }

    public void setShowFeedBackButton(boolean showFeedBackButton) {
        isShowFeedBackButton = showFeedBackButton;
    }

    @Override
    public void initFindViews() {
        vTitle = vView.findViewById(R.id.v_title);
        vBottomBar = vView.findViewById(R.id.v_bottom_bar);
        vExpandFeedback = vView.findViewById(R.id.v_expand_feedback);

        vImg1 = (ImageView) vView.findViewById(R.id.v_img1);
        vImg2 = (ImageView) vView.findViewById(R.id.v_img2);
        vImg3 = (ImageView) vView.findViewById(R.id.v_img3);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        // Refreshes with any other key, or with a payload that is not a FeedRowEntity, are
        // ignored.
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof FeedRowEntity) {
                mRowEntity = (FeedRowEntity) object;
                // An empty background string uses the c_0 color resource. Otherwise the string
                // must parse with Color.parseColor, which throws IllegalArgumentException on bad
                // input, such as a missing leading '#'.
                if (TxtUtils.isEmpty(mRowEntity.getRowBg())) {
                    vView.setBackgroundColor(mContext.getResources().getColor(R.color.c_0));
                } else {
                    vView.setBackgroundColor(Color.parseColor(mRowEntity.getRowBg()));
                }
                // Only the row's first entity is displayed. If it is null, title, bar and images
                // keep their previous content, but the card still gets eClick, which then ignores
                // taps.
                mTinyCardEntity = mRowEntity.get(0);
                if (mTinyCardEntity != null) {
                    vTitle.setText(mTinyCardEntity.getTitle());
                    String labelsHint = mTinyCardEntity.getHintBottom();
                    // "Video,3 min" becomes ["Video", "3 min"], and a trailing comma adds no empty
                    // label. A null or empty hint sends null to the bar.
                    String[] hintStrings = TxtUtils.isEmpty(labelsHint) ? null : labelsHint.split(",");
                    vBottomBar.setData(mTinyCardEntity.getCornerBottom(), hintStrings);
                    if (isShowFeedBackButton) {
                        vBottomBar.showFeedBackButton();
                        // One listener serves both the bar's button and the expand view, so either
                        // opens the same dialog.
                        vBottomBar.setFeedBackClickListener(eFeedbackClick);
                        vExpandFeedback.setVisibility(View.VISIBLE);
                        vExpandFeedback.setOnClickListener(eFeedbackClick);
                    } else {
                        vBottomBar.hideFeedBackButton();
                        vExpandFeedback.setVisibility(View.GONE);
                    }
                    // Entry i goes to slot i+1, and entries past the third are ignored. For a list
                    // of two URLs, vImg1 and vImg2 load and vImg3 is left empty. An empty or
                    // null entry also leaves its slot empty.
                    vImg1.setImageDrawable(null);
                    // All three slots are cleared before loading, so when the card is bound to
                    // another row, no slot keeps a picture from the earlier row.
                    vImg2.setImageDrawable(null);
                    vImg3.setImageDrawable(null);
                    List<String> imgList = mTinyCardEntity.getImageList();
                    // A null or empty list leaves all three slots cleared. The size checks keep
                    // get(1) and get(2) from throwing on a shorter list.
                    if (imgList != null && imgList.size() > 0) {
                        if (!TxtUtils.isEmpty(imgList.get(0))) {
                            ImgUtils.load(vImg1, imgList.get(0));
                        }
                        if (imgList.size() > 1 && !TxtUtils.isEmpty(imgList.get(1))) {
                            ImgUtils.load(vImg2, imgList.get(1));
                        }
                        if (imgList.size() > 2 && !TxtUtils.isEmpty(imgList.get(2))) {
                            ImgUtils.load(vImg3, imgList.get(2));
                        }
                    }
                    logStatistics("UICardTextThreeImage#setData", mTinyCardEntity);
                }
                if (vView != null) {
                    vView.setOnClickListener(eClick);
                }
            }
        }
    }

    private View.OnClickListener eFeedbackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mTinyCardEntity is read at tap time, so the dialog refers to the entity of the
            // latest bind.
            NegativeFeedbackEntity feedbackEntity = new NegativeFeedbackEntity(mTinyCardEntity);
            CoreDialogUtils.showNegativeFeedback(mContext, feedbackEntity, new UINegativeFeedbackDialog.OnEventListener() {
                @Override
                public void onCancel() {
                    CoreDialogUtils.dismiss(mContext);
                }

                @Override
                public void onOk() {
                    CoreDialogUtils.dismiss(mContext);
                    // The dialog is dismissed, and then a delete request is posted with the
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
                logStatistics("UICardTextThreeImage#click", mTinyCardEntity);
                // The two nulls and the trailing 0 are passed as fixed values to CUtils.openLink,
                // along with the entity's target and its extra target data.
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
                // Sends one v2_feed event with count 1 plus the title and target. Any Throwable is
                // caught and printed, so a tracking error never breaks binding or a tap.
                TrackerUtils.trackMiDev("v2_feed", item, 1L, map);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
