/*
 * A single feed card that switches between a normal layout and a "removed" layout for negative
 * feedback. setData keeps the entity and picks a layout from its removed-by-dislike flag. The
 * engine-detail button is shown only when engine mode is on. Item and subtitle clicks open the
 * entity's target unless it is removed. The more button opens the feedback dialog; when posting
 * succeeds, the entity is marked removed with a timestamp and the removed layout animates in.
 * Withdraw then restores the normal layout within the time limit. All removal state lives on the
 * entity, so a later setData rebuilds the same layout.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.negativefeedback.IFeedbackPostResultCallback;
import com.miui.video.core.feature.negativefeedback.NegativeFeedbackEntity;
import com.miui.video.core.ui.UIEngineModeCardInfo;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

public class UIEvenWideV2Item extends UIBase {
    /**
     * The limit is 10 * 60 * 1000 = 600,000 ms, which is ten minutes after the dislike.
     */
    private final static long LIMIT_TIME_OF_WITHDRAW = 10 * 60 * 1000;
    private View mLayoutNormal;
    private TextView mTvLeftBottom;
    private TextView mTvRightBottom;
    private ImageView mIvImg;
    private View mViewMore;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private View mLayoutRemoveCard;
    private View mViewWithdraw;
    private TextView mTvShowEngineDetail;

    /**
     * The entity currently bound. It stays null until the first non-null setData, and the click
     * handlers check for that.
     */
    private TinyCardEntity mTinyCardEntity;

    public UIEvenWideV2Item(Context context) {
        super(context);
    }

    public UIEvenWideV2Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIEvenWideV2Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        // The item layout must be inflated before any findViewById below can find its children.
        inflateView(R.layout.ui_card_even_wide_v2_item);
        mLayoutNormal = findViewById(R.id.layout_normal);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvLeftBottom = (TextView) findViewById(R.id.tv_left_bottom);
        mTvRightBottom = (TextView) findViewById(R.id.tv_right_bottom);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        mViewMore = findViewById(R.id.iv_more);
        //negative feedback
        mLayoutRemoveCard = findViewById(R.id.layout_remove_card);
        mViewWithdraw = findViewById(R.id.tv_withdraw);

        mTvShowEngineDetail = (TextView) findViewById(R.id.tv_show_engine_detail);
    }

    @Override
    public void initViewsEvent() {
        // Clicking the whole item opens the card's target. This is ignored while the card is shown
        // as removed, so the removed layout does not navigate.
        setOnClickListener(v -> {
            if (mTinyCardEntity != null && !mTinyCardEntity.isRemovedByDislike()) {
                CUtils.getInstance().openLink(
                        getContext(),
                        mTinyCardEntity.getTarget(),
                        mTinyCardEntity.getTargetAddition(),
                        null,
                        null,
                        0);
            }
        });

        mTvSubtitle.setOnClickListener(v -> {
            if (mTinyCardEntity != null && !mTinyCardEntity.isRemovedByDislike()) {
                // A subtitle click reports the subtitle's text first, then opens the same target
                // as the item click.
                CReport.reportShortVideoCharacterClick(mTvSubtitle.getText().toString());
                CUtils.getInstance().openLink(
                        getContext(),
                        mTinyCardEntity.getTarget(),
                        mTinyCardEntity.getTargetAddition(),
                        null,
                        null,
                        0);
            }
        });

        mViewMore.setOnClickListener(v -> {
            // The dialog opens only when the entity has a feedback object with a non-empty
            // feedback string.
            if (mTinyCardEntity != null
                    && mTinyCardEntity.getFeedBack() != null
                    && !TextUtils.isEmpty(mTinyCardEntity.getFeedBack().getFeedbackString())) {
                CReport.reportShortVideoFeedbackClick(CReport.ShortVideoFeedbackClick.FROM_CARD_NEW);
                String targetAddition = null;
                List<String> targetAdditionList = mTinyCardEntity.getTargetAddition();
                // Only the last element of the target-addition list is sent. For example, ["a",
                // "b"] gives "b", and a null or empty list gives null.
                if (targetAdditionList != null && targetAdditionList.size() > 0) {
                    targetAddition = targetAdditionList.get(targetAdditionList.size() - 1);
                }
                NegativeFeedbackEntity negativeFeedbackEntity = new NegativeFeedbackEntity(
                        mTinyCardEntity.getFeedBack().getFeedbackString(),
                        new LinkEntity(mTinyCardEntity.getTarget()), targetAddition);
                CoreDialogUtils.showNegativeFeedbackDialog(
                        getContext(), CReport.NegativeFeedbackBaseStatistics.FROM_PAGE.PAGE_CARD_NEW, negativeFeedbackEntity, new IFeedbackPostResultCallback() {
                            @Override
                            public void onPostFeedbackSuccess() {
                                // The removal is written onto the entity with the current time.
                                // The withdraw handler measures from this time, and setData reads
                                // the flag.
                                mTinyCardEntity.setRemovedByDislike(true);
                                mTinyCardEntity.setTimeOfRemovedByDislike(System.currentTimeMillis());
                                animationShowRemoveCardView();
                                CoreDialogUtils.dismiss(getContext());
                            }

                            @Override
                            public void onPostFeedbackCanceled() {

                            }
                        });
            }
        });

        mViewWithdraw.setOnClickListener(v -> {
            if (mTinyCardEntity != null) {
                long now = System.currentTimeMillis();
                // Withdraw works up to LIMIT_TIME_OF_WITHDRAW after the dislike: within it the card
                // is restored, after it a toast is shown. After a withdraw the time is 0, so the
                // difference is always large.
                if (now - mTinyCardEntity.getTimeOfRemovedByDislike() > LIMIT_TIME_OF_WITHDRAW) {
                    ToastUtils.getInstance().showToast(R.string.toast_can_not_withdraw);
                } else {
                    mTinyCardEntity.setRemovedByDislike(false);
                    mTinyCardEntity.setTimeOfRemovedByDislike(0L);
                    animationShowNormalView();
                }
            }
        });

        // Gathers the id, recommend reason and engine string for the engine-mode dialog. setData
        // shows this button only when the engine-mode preference is on.
        mTvShowEngineDetail.setOnClickListener(v -> {
            UIEngineModeCardInfo.Info info = new UIEngineModeCardInfo.Info();
            info.vid = mTinyCardEntity.getId();
            info.recRes = mTinyCardEntity.getRecommendReason();
            info.engineStr = mTinyCardEntity.getEngineStr();

            CoreDialogUtils.showEngineModeCardDialog(getContext(), info);
        });
    }

    /**
     * A null entity leaves the previously bound entity and views unchanged.
     */
    public void setData(TinyCardEntity tinyCardEntity) {
        if (tinyCardEntity != null) {
            mTinyCardEntity = tinyCardEntity;
            // Chooses the layout without animation, matching the entity's stored removal state.
            if (mTinyCardEntity.isRemovedByDislike()) {
                showRemoveCardView();
            } else {
                showNormalView();
            }

            // The engine-mode preference is read on every bind, so changing it takes effect the
            // next time the card is bound.
            if (FrameworkPreference.getInstance().getIsOpenEngineMode()) {
                mTvShowEngineDetail.setVisibility(View.VISIBLE);
            } else {
                mTvShowEngineDetail.setVisibility(View.GONE);
            }
        }
    }

    private void showRemoveCardView() {
        mLayoutRemoveCard.setVisibility(View.VISIBLE);
        mLayoutNormal.setVisibility(View.GONE);
    }

    /**
     * Animated version of showRemoveCardView, used after a successful feedback post. The removed
     * layout is made visible before it animates in against the outgoing normal layout.
     */
    private void animationShowRemoveCardView() {
        mLayoutRemoveCard.setVisibility(View.VISIBLE);
        AnimUtils.animShow(getContext(), mLayoutRemoveCard, 0, null, null);
        AnimUtils.animHide(getContext(), mLayoutNormal, 0, null, null);
    }

    private void showNormalView() {
        // The normal layout is filled from the entity, so nothing changes until one is bound.
        if (mTinyCardEntity != null) {
            mLayoutRemoveCard.setVisibility(View.GONE);
            mLayoutNormal.setVisibility(View.VISIBLE);
            refreshNormalView();
        }
    }

    /**
     * Animated counterpart of showNormalView, used by withdraw. It also refills the content
     * through refreshNormalView.
     */
    private void animationShowNormalView() {
        if (mTinyCardEntity != null) {
            mLayoutNormal.setVisibility(View.VISIBLE);
            AnimUtils.animShow(getContext(), mLayoutNormal, 0, null, null);
            AnimUtils.animHide(getContext(), mLayoutRemoveCard, 0, null, null);
            refreshNormalView();
        }
    }

    private void refreshNormalView() {
        // With an empty image URL no load is started, so a reused view keeps its previous image.
        if (!TxtUtils.isEmpty(mTinyCardEntity.getImageUrl())) {
            ImgUtils.load(mIvImg, mTinyCardEntity.getImageUrl(), R.drawable.d_1, mTinyCardEntity.isGif());
        }

        if (!TxtUtils.isEmpty(mTinyCardEntity.getHintBottom())) {
            mTvLeftBottom.setVisibility(View.VISIBLE);
            mTvLeftBottom.setText(mTinyCardEntity.getHintBottom());
        } else {
            mTvLeftBottom.setVisibility(View.GONE);
        }

        // The corner text goes to the right-bottom label and the bottom hint to the left one. Each
        // label is hidden when its text is empty.
        if (!TextUtils.isEmpty(mTinyCardEntity.getCornerBottom())) {
            mTvRightBottom.setVisibility(View.VISIBLE);
            mTvRightBottom.setText(mTinyCardEntity.getCornerBottom());
        } else {
            mTvRightBottom.setVisibility(View.GONE);
        }

        mTvTitle.setText(mTinyCardEntity.getTitle());
        mTvSubtitle.setText(mTinyCardEntity.getSubTitle());
    }
}
