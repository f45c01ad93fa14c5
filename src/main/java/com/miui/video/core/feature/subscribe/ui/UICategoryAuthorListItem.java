/*
 * Shows one subscribable author in a recycler list: an avatar, a title, a subtitle and a subscribe
 * button whose look follows the card's follow state. onUIRefresh binds the first card of a
 * FeedRowEntity and keeps both the card and the row for the click handlers. Tapping the row opens
 * the card's target link with the author id and a mapped source position. Tapping the button
 * checks the network, drops rapid repeats, reports the click and passes the card to an
 * OnEventListener; this class itself never changes the follow flag. mFromPos, set at construction,
 * decides both the reported source and whether exposure is reported.
 */
package com.miui.video.core.feature.subscribe.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.ui.SubscribeUITextImageView;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.impl.IUIShowOrHideSelfExtraListener;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICategoryAuthorListItem extends UIRecyclerBase implements IUIShowOrHideSelfExtraListener {

    /**
     * The show types choose the avatar's start margin in onUIRefresh; the category card uses the
     * wider margin.
     */
    public static final int SHOW_TYPE_CATEGORY_CARD = 0;

    public static final int SHOW_TYPE_CARD = 1;
    /*item样式*/
    private int mShowType = SHOW_TYPE_CATEGORY_CARD;

    /**
     * Minimum gap in milliseconds between two accepted button clicks.
     */
    private static final long CLICKED_DURATION = 150;

    /**
     * Time of the last button click, whether accepted or not; it starts at 0, so the first click
     * is always accepted.
     */
    private long mLastRightViewClickTime;

    private TinyCardEntity mTinyCardEntity;

    private FeedRowEntity mFeedRowEntity;

    private View mViewLayout;

    private UIImageView mUiImageView;

    protected TextView mTvTitle;

    protected TextView mTvSubtitle;

    private View mViewRightButtonContainer;

    private SubscribeUITextImageView mViewBtRight;

    private OnEventListener onEventListener;

    /**
     * Source position of the list, passed in by the creator; used for click reports, the
     * author-page position mapping and the exposure check in onUIShow.
     */
    private int mFromPos;

    public UICategoryAuthorListItem(Context context, ViewGroup parent, int style, int pos) {
        super(context, parent, R.layout.ui_card_category_author_list_item, style);
        mFromPos = pos;
    }

    /**
     * Same as the four-argument constructor but also chooses the show type; without it the
     * category card style is used.
     */
    public UICategoryAuthorListItem(Context context, ViewGroup parent, int style, int showType, int pos) {
        super(context, parent, R.layout.ui_card_category_author_list_item, style);
        mShowType = showType;
        mFromPos = pos;
    }

    @Override
    public void initFindViews() {
        mViewLayout = findViewById(R.id.v_layout);

        mUiImageView = findViewById(R.id.ui_img_icon);

        mTvTitle = findViewById(R.id.tv_title);
        mTvSubtitle = findViewById(R.id.tv_subtitle);

        mViewRightButtonContainer = findViewById(R.id.layout_right_button);
        mViewBtRight = findViewById(R.id.v_bt_right);
        mViewRightButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are null until a row with cards is bound, and become null again after an
                // empty row clears them.
                if (mTinyCardEntity == null || mFeedRowEntity == null) {
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.getInstance().showToast(R.string.t_network_error);
                    return;
                }
                // ignore repeated clicks within CLICKED_DURATION
                long t = System.currentTimeMillis();
                // Because the time is stored even for rejected clicks, clicks at 0, 100 and 200 ms
                // accept only the first: each later click falls within 150 ms of the one before
                // it.
                boolean tooFast = (t - mLastRightViewClickTime < CLICKED_DURATION);
                mLastRightViewClickTime = t;
                if (tooFast) {
                    return;
                }

                // Type 1 means the click will subscribe, because the card is not yet followed;
                // type 2 means it will unsubscribe. The follow flag itself is not changed here.
                boolean isToSubStatus = !mTinyCardEntity.isFollow();
                int type = isToSubStatus ? 1 : 2;

                reportSubscribeButtonClick(type);

                if (onEventListener != null) {
                    // The second argument is the row's left linked position, which
                    // PSubscribeAuthorList sets to the index of the tab the row belongs to.
                    onEventListener.onRightButtonClicked(mTinyCardEntity, mFeedRowEntity.getLeftLinkedListPosition(), mViewBtRight);
                }
            }
        });
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (pObj instanceof FeedRowEntity) {
                FeedRowEntity obj = (FeedRowEntity) pObj;
                // A row with no cards clears the image, the texts and the previously bound
                // card and row.
                if (EntityUtils.isNotNull(obj) && EntityUtils.isNotEmpty(obj.getList(), 0)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUiImageView.getLayoutParams();
                    // Other show types leave the margin as it was. These two types overwrite any
                    // value from setLeftPadding on every bind.
                    if (mShowType == SHOW_TYPE_CATEGORY_CARD) {
                        layoutParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_26_67));
                    } else if (SHOW_TYPE_CARD == mShowType) {
                        layoutParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_13));
                    }

                    mTinyCardEntity = obj.get(0);
                    mFeedRowEntity = obj;

                    ImgUtils.load(mUiImageView, mTinyCardEntity.getImageUrl(), R.drawable.bg_livetv_icon, mTinyCardEntity.isGif());

                    mTvTitle.setText(TxtUtils.isEmpty(mTinyCardEntity.getTitle(), ""));
                    mTvSubtitle.setText(TxtUtils.isEmpty(mTinyCardEntity.getSubTitle(), ""));

                    // A followed author shows the button in image mode, an unfollowed one in text
                    // mode.
                    mViewBtRight.setUiMode(mTinyCardEntity.isFollow() ? SubscribeUITextImageView.UI_MODE_IMAGE : SubscribeUITextImageView.UI_MODE_TEXT);

                    // A click listener already set on the base class takes precedence over eClick,
                    // which opens the author page.
                    mViewLayout.setOnClickListener(mUIClickListener != null ? mUIClickListener : eClick);
                } else {
                    AppUtils.onDestoryViewWithImage(mUiImageView);
                    mTinyCardEntity = null;
                    mFeedRowEntity = null;
                    mTvTitle.setText("");
                    mTvSubtitle.setText("");
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Colors come from the shared color table under this item's color key; a missing entry or
        // a null color leaves the current text color unchanged.
        ColorUtils.ColorEntity ce = ColorUtils.getInstance().getColorEntity(getColorKey());
        if (ce != null) {
            if (ce.titleColor != null && mTvTitle != null) {
                mTvTitle.setTextColor(ce.titleColor);
            }
            if (ce.subTitleColor != null && mTvSubtitle != null) {
                mTvSubtitle.setTextColor(ce.subTitleColor);
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTinyCardEntity != null) {
                Bundle bundle = new Bundle();
                // getAuthorPageFromPos turns the list position into the position the author page
                // expects; for example, 6 becomes 5.
                bundle.putInt("author_detail_from_position", getAuthorPageFromPos(mFromPos));
                bundle.putString("author_detail_author_id", mTinyCardEntity.getAuthorId());
                CUtils.getInstance().openLink(mContext, mTinyCardEntity.getTarget(), mTinyCardEntity.getTargetAddition(), bundle, null, 0);
            }
        }
    };

    /**
     * Overrides the avatar's start margin in pixels; onUIRefresh resets it on the next bind for
     * either known show type.
     */
    public void setLeftPadding(int p) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUiImageView.getLayoutParams();
        layoutParams.setMarginStart(p);
    }

    /**
     * Sets the button's end margin in pixels and removes all padding from the row layout.
     */
    public void setRightPadding(int p) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewBtRight.getLayoutParams();
        layoutParams.setMarginEnd(p);
        mViewLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onUIShow() {
        if (mTinyCardEntity != null) {
            // Exposure is reported only for position 5 while the current channel is
            // follow.choice.r, or for position 6 on any channel, and only once a card is bound.
            boolean isChannelItemShow = mFromPos == 5 && "follow.choice.r".equals(PageUtils.getInstance().getCurrentChannelId());
            boolean isMineItemShow = mFromPos == 6;
            if (isChannelItemShow || isMineItemShow) {
                // Exposure uses the same numbering as clicks: 1 when the author is not yet
                // followed, 2 when followed.
                reportSubscribeButtonExposure(mTinyCardEntity.isFollow() ? 2 : 1);
            }
        }
    }

    @Override
    public void onUIHide() {

    }

    private void reportSubscribeButtonClick(int type) {
        // Prefers the card's own id and falls back to the author id when that id is empty.
        String videoAuthorId = mTinyCardEntity.getId();
        if (TextUtils.isEmpty(videoAuthorId)) {
            videoAuthorId = mTinyCardEntity.getAuthorId();
        }
        CReport.reportSubscribeButtonClick(type, mFromPos, mTinyCardEntity.getPgcChannelId(), null, 1, videoAuthorId);
    }

    private void reportSubscribeButtonExposure(int subscribeType) {
    }

    // maps the list's source position to the author page's source position
    private int getAuthorPageFromPos(int fromPos) {
        // Positions outside 5 to 9 map to -1, and 8 and 9 both map to 7.
        int retPos = -1;
        switch (fromPos) {
            case 5:
                retPos = 4;
                break;
            case 6:
                retPos = 5;
                break;
            case 7:
                retPos = 6;
                break;
            case 8:
            case 9:
                retPos = 7;
                break;
        }
        return retPos;
    }


    /**
     * Receives the bound card, its tab index and the button view after a click passes the null,
     * network and repeat checks.
     */
    public interface OnEventListener {

        void onRightButtonClicked(TinyCardEntity authorItem, int channelPosition, SubscribeUITextImageView viewBtRight);

    }

}
