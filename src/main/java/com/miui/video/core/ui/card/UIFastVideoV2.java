/*
 * Binds the first item of a feed row to a short-video card: player, hint and corner overlays,
 * author avatar and name, comment and collect counts, a follow button and an optional
 * engine-detail label. onUIRefresh with "ACTION_SET_VALUE" stores the row and its first item in
 * mRowEntity and mEntity, and every click listener and callback later reads those fields. Collect
 * state arrives asynchronously from FavouriteManager through mQueryFavouriteCallBack. Follow
 * changes go through SubscribePresenter, which reports back via onSubscribe and onUnSubscribe, or
 * arrive as runAction broadcasts. The card registers with DataUtils on attach and, on detach,
 * unregisters itself and drops the favourite callback.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.base.event.MiDevUtils;
import com.miui.video.core.feature.negativefeedback.IFeedbackPostResultCallback;
import com.miui.video.core.feature.negativefeedback.NegativeFeedbackEntity;
import com.miui.video.core.feature.subscribe.SubscribeContract;
import com.miui.video.core.feature.subscribe.SubscribePresenter;
import com.miui.video.core.manager.FavouriteManager;
import com.miui.video.core.ui.SubscribeGuideWindow;
import com.miui.video.core.ui.UIEngineModeCardInfo;
import com.miui.video.core.ui.UIVideo;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.impl.IUIShowOrHideSelfExtraListener;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

public class UIFastVideoV2 extends UIRecyclerBase implements SubscribeContract.ISubscriptionView, IUIShowOrHideSelfExtraListener {
    /**
     * Item type whose value makes onUIRefresh hide the bottom bar (author, counts, follow button).
     */
    private static final String TYPE_HIDE_BOTTOM = "no_detail";
    protected UIVideo vUIVideo;
    protected TextView vVideoTitle;
    protected TextView vHintTop;
    protected ImageView vCornerTop;
    protected TextView vHintBottom;
    protected ImageView vCornerBottom;
    protected RelativeLayout vBottomLayout;
    protected UIImageView vIcon;
    protected TextView vIconTitle;
    protected TextView vTitle, vClick;
    protected ImageView vMore;
    private View vCollect;
    private ImageView vIvCollect;
    private TextView vCollectCount;
    private TextView vCommentCount;
    private View vToComment;
    private View vBlank;
    /**
     * Whole row, kept so a successful negative feedback can pass it to the delete refresh.
     */
    protected FeedRowEntity mRowEntity;
    /**
     * First item of the row; source of every displayed value and click target.
     */
    protected TinyCardEntity mEntity;
    /**
     * Local collect flag, set by the favourite query result and flipped by eCollect; it decides
     * whether a tap saves or deletes.
     */
    private boolean mIsCollected;
    protected TextView vSubscription;
    private SubscribePresenter mSubscribePresenter;

    public UIFastVideoV2(Context context, ViewGroup parent, int type) {
        super(context, parent, R.layout.ui_card_fast_video_v2, type);
    }

    /**
     * The code null-checks vBlank, vToComment, vCollect and vIvCollect before use, so a layout
     * passed here may omit those views; the others must exist with matching view types for the
     * casts in initFindViews.
     */
    public UIFastVideoV2(Context context, ViewGroup parent, int layoutId, int type) {
        super(context, parent, layoutId, type);
    }

    /**
     * Label made visible only while engine mode is on in FrameworkPreference.
     */
    private TextView mTvShowEngineDetail;

    /**
     * The channel id is used only in the subscribe click report.
     */
    public UIFastVideoV2(Context context, ViewGroup parent, int type, String channelId) {
        this(context, parent, type);
        mChannelId = channelId;
    }

    @Override
    public void initFindViews() {
        vUIVideo = (UIVideo) findViewById(R.id.ui_video);
        vVideoTitle = (TextView) findViewById(R.id.v_video_title);
        vHintTop = (TextView) findViewById(R.id.v_hint_top);
        vCornerTop = (ImageView) findViewById(R.id.v_corner_top);
        vHintBottom = (TextView) findViewById(R.id.v_hint_bottom);
        vCornerBottom = (ImageView) findViewById(R.id.v_corner_bottom);
        vBottomLayout = (RelativeLayout) findViewById(R.id.v_bottom_layout);
        vIcon = (UIImageView) findViewById(R.id.v_icon);
        vIconTitle = (TextView) findViewById(R.id.v_icon_title);
        vTitle = (TextView) findViewById(R.id.v_title);
        vBlank = findViewById(R.id.v_blank);
        vToComment = findViewById(R.id.v_to_comment);
        vCollectCount = (TextView) findViewById(R.id.tv_collect_count);
        vCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        vCollect = findViewById(R.id.v_collect);
        vIvCollect = (ImageView) findViewById(R.id.iv_collect);
        vClick = (TextView) findViewById(R.id.v_click);
        vMore = (ImageView) findViewById(R.id.v_more);
        vSubscription = (TextView) findViewById(R.id.tv_follow_state);
        mTvShowEngineDetail = (TextView) findViewById(R.id.tv_show_engine_detail);
    }

    @Override
    public void onUIAttached() {
        super.onUIAttached();
        // Paired with removeUI in onUIDetached; the two calls must stay balanced.
        DataUtils.getInstance().addUI(this);
    }

    @Override
    public void initViewsEvent() {
        // The info is built at tap time from whatever mEntity is bound then, so the dialog always
        // reflects the current item.
        mTvShowEngineDetail.setOnClickListener(v -> {
            UIEngineModeCardInfo.Info info = new UIEngineModeCardInfo.Info();
            info.vid = mEntity.getId();
            info.recRes = mEntity.getRecommendReason();
            info.engineStr = mEntity.getEngineStr();
            CoreDialogUtils.showEngineModeCardDialog(mContext, info);
        });
    }

    @Override
    public void initViewsValue() {
        // One presenter per card; its results come back through onSubscribe and onUnSubscribe.
        mSubscribePresenter = new SubscribePresenter();
        mSubscribePresenter.bindView(this);
    }

    @Override
    public void runAction(String action, int what, Object obj) {
        if ("action_update_subscription".equals(action)) {
            if (obj != null && obj.equals(mEntity.getAuthorId())) {
                updateSubscribeValue(what == 1);
                onSubscribeStateChanged(isSubScribed);
            }
        }
    }

    @Override
    public void onUIRefresh(String key, int pos, Object obj) {
        // Other keys or payloads are ignored. A row with an empty list or a null first item leaves
        // the previous binding on screen.
        if ("ACTION_SET_VALUE".equals(key) && obj instanceof FeedRowEntity) {
            mRowEntity = (FeedRowEntity) obj;
            if (!EntityUtils.isEmpty(mRowEntity.getList()) && mRowEntity.get(0) != null) {
                // Only the first item of the row is shown; the rest of the list is ignored.
                mEntity = mRowEntity.get(0);
                if (mEntity != null) {
                    // Follow state is reread from the entity on each bind so a recycled card never
                    // keeps the previous author's state.
                    isSubScribed = mEntity.isFollow();
                    onSubscribeStateChanged(isSubScribed);
                }
                // Both branches set visibility because views are recycled; an empty type or any
                // other value shows the bar.
                if (!TextUtils.isEmpty(mEntity.getType()) && mEntity.getType().equals(TYPE_HIDE_BOTTOM)) {
                    vBottomLayout.setVisibility(View.GONE);
                } else {
                    vBottomLayout.setVisibility(View.VISIBLE);
                }

                vVideoTitle.setText(mEntity.getTitle());
                // Each overlay is toggled both ways for the same recycling reason: an empty value
                // hides it.
                if (!TxtUtils.isEmpty(mEntity.getHintTop())) {
                    vHintTop.setVisibility(View.VISIBLE);
                    vHintTop.setText(mEntity.getHintTop());
                } else {
                    vHintTop.setVisibility(View.GONE);
                }
                if (!TxtUtils.isEmpty(mEntity.getHintBottom())) {
                    vHintBottom.setVisibility(View.VISIBLE);
                    vHintBottom.setText(mEntity.getHintBottom());
                } else {
                    vHintBottom.setVisibility(View.GONE);
                }

                if (!TxtUtils.isEmpty(mEntity.getCornerTop())) {
                    vCornerTop.setVisibility(View.VISIBLE);
                    ImgUtils.load(vCornerTop, mEntity.getCornerTop());
                } else {
                    vCornerTop.setVisibility(View.GONE);
                }

                if (!TxtUtils.isEmpty(mEntity.getCornerBottom())) {
                    vCornerBottom.setVisibility(View.VISIBLE);
                    ImgUtils.load(vCornerBottom, mEntity.getCornerBottom());
                } else {
                    vCornerBottom.setVisibility(View.GONE);
                }

                // An image URL wins. Otherwise a subtitle longer than one character becomes a
                // letter avatar on a c_18 background, e.g. "abc" shows "a". A one-character or
                // empty subtitle hides both the icon and its letter.
                if (!TxtUtils.isEmpty(mEntity.getImageUrl1())) {
                    vIcon.setVisibility(View.VISIBLE);
                    vIconTitle.setVisibility(View.VISIBLE);
                    ImgUtils.load(vIcon, mEntity.getImageUrl1());
                } else if (!TxtUtils.isEmpty(mEntity.getSubTitle()) && mEntity.getSubTitle().length() > 1) {
                    vIcon.setVisibility(View.VISIBLE);
                    vIconTitle.setVisibility(View.VISIBLE);
                    AppUtils.onDestoryViewWithImage(vIcon);
                    vIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_18));
                    vIconTitle.setText(mEntity.getSubTitle().substring(0, 1));
                } else {
                    vIcon.setVisibility(View.GONE);
                    vIconTitle.setVisibility(View.GONE);
                }

                // The author name is set even when the avatar is hidden.
                vTitle.setText(mEntity.getSubTitle());
                vClick.setText(R.string.v_enter_detail);

                // The player gets eClick and the same entity, so tapping the video opens the same
                // target as the blank area and the enter-detail text.
                vUIVideo.setUIClickListener(eClick);
                vUIVideo.onUIRefresh("ACTION_SET_VALUE", 0, mEntity);

                // The author name and the letter avatar both open the author page.
                vTitle.setOnClickListener(eAuthor);
                vIconTitle.setOnClickListener(eAuthor);

                if (vBlank != null) {
                    vBlank.setOnClickListener(eClick);
                }

                // Layouts with a comment entry show the comment count and hide vClick; layouts
                // without one show vClick instead. An empty count or "0" is made INVISIBLE, so its
                // space is kept.
                if (vToComment != null) {
                    vToComment.setOnClickListener(eComment);
                    vCommentCount.setText(mEntity.getCommentCount());
                    if (TextUtils.isEmpty(mEntity.getCommentCount()) || "0".equals(mEntity.getCommentCount())) {
                        vCommentCount.setVisibility(View.INVISIBLE);
                    } else {
                        vCommentCount.setVisibility(View.VISIBLE);
                    }
                    vClick.setVisibility(View.GONE);
                } else {
                    vClick.setVisibility(View.VISIBLE);
                }

                // The favourite query runs only when both collect views exist in the layout.
                if (vCollect != null && vIvCollect != null) {
                    refreshCollect();
                }
                vClick.setOnClickListener(eClick);
                vMore.setOnClickListener(eMore);
                vSubscription.setOnClickListener(eSubscription);

                // The engine-detail label follows the preference on every bind; the dialog itself
                // is built by the click handler from initViewsEvent.
                if (FrameworkPreference.getInstance().getIsOpenEngineMode()) {
                    mTvShowEngineDetail.setVisibility(View.VISIBLE);
                    UIEngineModeCardInfo.Info info = new UIEngineModeCardInfo.Info();
                    info.vid = mEntity.getId();
                    info.recRes = mEntity.getRecommendReason();
                    info.engineStr = mEntity.getEngineStr();
                } else {
                    mTvShowEngineDetail.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onUIShow() {
        reportSubscribeButtonExposure();
    }

    @Override
    public void onUIHide() {

    }

    private void reportSubscribeButtonExposure() {
    }

    /**
     * Opens the item's comment target with its target additions.
     */
    protected View.OnClickListener eComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CUtils.getInstance().openLink(mContext, mEntity.getTargetComment(), mEntity.getTargetAddition(), null, null, 0);
        }
    };

    /**
     * Shared by the player, the blank area and vClick; does nothing before an item is bound.
     */
    protected View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEntity != null) {
                CUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
            }
        }
    };

    /**
     * Acts only when the item carries a non-empty feedback string.
     */
    private View.OnClickListener eMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEntity != null && mEntity.getFeedBack() != null && !TextUtils.isEmpty(mEntity.getFeedBack().getFeedbackString())) {
                CReport.reportShortVideoFeedbackClick(CReport.ShortVideoFeedbackClick.FROM_CARD_OLD);
                String slot = null;
                List<String> additions = mEntity.getTargetAddition();
                // The slot is the last target addition, e.g. [a, b, c] gives "c"; it stays null
                // for a null or empty list.
                if (additions != null && additions.size() > 0) {
                    slot = additions.get(additions.size() - 1);
                }
                NegativeFeedbackEntity entity = new NegativeFeedbackEntity(mEntity.getFeedBack()
                        .getFeedbackString(), new LinkEntity(mEntity.getTarget()), slot);
                CoreDialogUtils.showNegativeFeedbackDialog(mContext, CReport.NegativeFeedbackBaseStatistics.FROM_PAGE.PAGE_CARD_OLD, entity, new IFeedbackPostResultCallback() {
                    @Override
                    public void onPostFeedbackSuccess() {
                        // After dismissing the dialog, it removes any ad download keyed by the
                        // link's package_name parameter and logs an ad close. Exceptions there are
                        // caught, so the row deletion below still runs.
                        CoreDialogUtils.dismiss(mContext);
                        LinkEntity linkEntity = new LinkEntity(mEntity.getTarget());
                        String packageName = linkEntity.getParams("package_name");
                        try {
                            AdApkDownloadManger.removeDownload(packageName);
                            AdStatisticsUtil.getInstance(mContext).logAdClose(-1, linkEntity, LinkEntity.convert(mRowEntity.getShowEntity().getTargetAddition()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Asks DataUtils to delete this row at the card's adapter position.
                        DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), mRowEntity);//移除
                    }

                    @Override
                    public void onPostFeedbackCanceled() {

                    }
                });
            }
        }
    };
    /**
     * Opens the author target (target1) with its additions, passing from-position 2 and the author
     * id in the bundle.
     */
    private View.OnClickListener eAuthor = new View.OnClickListener() {
        public void onClick(View v) {
            if (mEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("author_detail_from_position", 2);
                bundle.putString("author_detail_author_id", mEntity.getAuthorId());
                CUtils.getInstance().openLink(mContext, mEntity.getTarget1(), mEntity.getTargetAddition1(), bundle, null, 0);
            }
        }
    };

    /**
     * Unregisters itself first, so each query delivers a single result. The UI work is posted to
     * the view so it runs on the UI thread.
     */
    private FavouriteManager.QueryFavouriteCallBack mQueryFavouriteCallBack = new FavouriteManager.QueryFavouriteCallBack() {
        @Override
        public void queryFavouriteResult(boolean isFavourite) {
            FavouriteManager.getInstance(mContext.getApplicationContext()).removeQueryFavouriteCallBack(mQueryFavouriteCallBack);

            vIvCollect.post(() -> {
                int collectCount = 0;
                try {
                    // A null or non-numeric like count falls back to 0.
                    collectCount = Integer.parseInt(mEntity.getLikeCount());
                } catch (Exception e) {
                }
                // When collected, the shown count is likeCount + 1 and highlighted, e.g. "12"
                // shows 13; otherwise "12" shows 12 in the plain color.
                if (isFavourite) {
                    vIvCollect.setImageResource(R.drawable.ic_collect_fast_video_new);
                    collectCount++;
                    refreshTvCollectCount(collectCount, true);
                    mIsCollected = true;
                } else {
                    vIvCollect.setImageResource(R.drawable.ic_uncollect_fast_video_new);
                    refreshTvCollectCount(collectCount, false);
                    mIsCollected = false;
                }
            });
        }
    };

    /**
     * Without a network it shows a toast and changes nothing. Otherwise it toggles optimistically:
     * the flag, icon and count change before FavouriteManager is called. The count math matches
     * the query callback, e.g. "12" becomes 13 on collect and 12 on cancel.
     */
    private View.OnClickListener eCollect = new View.OnClickListener() {
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.getInstance().showToast(R.string.t_network_error_to_retry);
                return;
            }
            if (mEntity != null) {
                int collectCount = 0;
                try {
                    collectCount = Integer.parseInt(mEntity.getLikeCount());
                } catch (Exception e) {
                }
                // isToCollect records the action about to happen, the opposite of the current
                // flag.
                MiDevUtils.addStatistics("v2_user", "video_short_click_collect", MiDevUtils.getParamsMap(MiDevUtils.getParams("page", "FeedChannelFragmentV2"), MiDevUtils.getParams("video_id", mEntity.getId()), MiDevUtils.getParams("isToCollect", !mIsCollected), MiDevUtils.getParams("title", mEntity.getTitle())));
                if (!mIsCollected) {
                    mIsCollected = true;
                    ToastUtils.getInstance().showToast(R.string.toast_add_collect);
                    vIvCollect.setImageResource(R.drawable.ic_collect_fast_video_new);
                    collectCount++;
                    refreshTvCollectCount(collectCount, true);
                    String eId = mEntity.getId();
                    String title = mEntity.getTitle();
                    String playCount = mEntity.getHintTop();
                    String poster = mEntity.getImageUrl();
                    String durationText = mEntity.getHintBottom();
                    // Stores hintTop as the play count, hintBottom as the duration text and
                    // imageUrl as the poster.
                    FavouriteManager.getInstance(mContext).saveMiniFavourite(eId, title, playCount, poster, durationText, mEntity.getTarget());
                } else if (mIsCollected) {
                    mIsCollected = false;
                    ToastUtils.getInstance().showToast(R.string.toast_cancel_collect);
                    vIvCollect.setImageResource(R.drawable.ic_uncollect_fast_video_new);
                    refreshTvCollectCount(collectCount, false);
                    String eId = mEntity.getId();
                    FavouriteManager.getInstance(mContext).deleteFavouriteByEid(eId);
                }
            }
        }
    };

    private boolean isSubscribeButtonExposured = false;
    /**
     * Without a network it only shows a toast. Otherwise the first tap on an unfollowed author
     * shows the full-screen guide over the player, unless the guide was shown before, and reports
     * its exposure. The click is reported with status 2 when unfollowing and 1 when following,
     * then the presenter is called. The label changes only when the presenter calls back.
     */
    private View.OnClickListener eSubscription = new View.OnClickListener() {
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.getInstance().showToast(R.string.t_network_error);
                return;
            } else {
                if (!SubscribeGuideWindow.hasShown() && !isSubScribed) {
                    SubscribeGuideWindow window = SubscribeGuideWindow.showFullScreen(mContext, vUIVideo, null);
                    window.setActionListener(getContext(), () -> {

                    });
                    CReport.reportSubscribeGuideExposure(2);
                }
                int status = isSubScribed ? 2 : 1;
                CReport.reportSubscribeButtonClick(status, CReport.SubscribeButtonClick.FROM_POSITION_SHOET_VIDEO_FEED, null, mChannelId, 1, mEntity.getAuthorId());
                if (isSubScribed) {
                    mSubscribePresenter.doUnSubscriptionShortVideo(getContext(), mEntity.getAuthorId());
                } else {
                    mSubscribePresenter.doSubscriptionShortVideo(getContext(), mEntity.getAuthorId());
                }
            }
        }
    };

    @Override
    public void onUIDetached() {
        super.onUIDetached();
        // Drops the favourite callback in case a query started by refreshCollect is still pending.
        FavouriteManager.getInstance(mContext.getApplicationContext()).removeQueryFavouriteCallBack(mQueryFavouriteCallBack);
        DataUtils.getInstance().removeUI(this);
    }

    /**
     * Starts an asynchronous favourite query for the current item; the result lands in
     * mQueryFavouriteCallBack. Taps on either the container or the icon toggle collect.
     */
    private void refreshCollect() {
        FavouriteManager.getInstance(mContext).queryFavouriteByEid(mEntity.getId(), mQueryFavouriteCallBack);
        vCollect.setOnClickListener(eCollect);
        vIvCollect.setOnClickListener(eCollect);
    }

    /**
     * The text is always set. A count above 0 is shown, in c_38 when collected and c_black_30
     * otherwise; 0 or less is made INVISIBLE.
     */
    private void refreshTvCollectCount(int collectCount, boolean isCollect) {
        vCollectCount.setText("" + collectCount);
        if (collectCount > 0) {
            if (isCollect) {
                vCollectCount.setTextColor(ColorUtils.getColor(mContext, R.color.c_38));
            } else {
                vCollectCount.setTextColor(ColorUtils.getColor(mContext, R.color.c_black_30));
            }
            vCollectCount.setVisibility(View.VISIBLE);
        } else {
            vCollectCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follow state of the bound author. It is set on bind, by updateSubscribeValue and by
     * runAction, and eSubscription reads it to choose follow or unfollow.
     */
    private boolean isSubScribed;

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Keeps the flag and the entity in step, so rebinding the same entity shows the same state.
     */
    private void updateSubscribeValue(boolean value) {
        isSubScribed = value;
        mEntity.setFollow(value);
    }

    /**
     * On success it commits followed. On failure it redraws the unfollowed label, so the label
     * matches the unchanged state.
     */
    @Override
    public void onSubscribe(boolean result, List<String> channelToAdd) {
        if (result) {
            updateSubscribeValue(true);
            onSubscribeStateChanged(true);
        } else {
            onSubscribeStateChanged(false);
        }
    }

    /**
     * Mirror of onSubscribe: success commits unfollowed, and failure redraws followed.
     */
    @Override
    public void onUnSubscribe(boolean result, List<String> channelToRemove) {
        if (result) {
            updateSubscribeValue(false);
            onSubscribeStateChanged(false);
        } else {
            onSubscribeStateChanged(true);
        }
    }

    @Override
    public void refreshSubscribedAuthorTotalCount(int total) {

    }

    /**
     * Only the text and color change; the button stays clickable in both states.
     */
    private void onSubscribeStateChanged(boolean subscribed) {
        if (subscribed) {
            vSubscription.setText(getContext().getString(R.string.subscribed));
            vSubscription.setTextColor(ColorUtils.getColor(getContext(), R.color.color_text_subscribed));
        } else {
            vSubscription.setText(getContext().getString(R.string.subscribe));
            vSubscription.setTextColor(ColorUtils.getColor(getContext(), R.color.color_text_subscribe));
        }
    }

    /**
     * Set only by the channel-id constructor; null otherwise.
     */
    private String mChannelId;
}
