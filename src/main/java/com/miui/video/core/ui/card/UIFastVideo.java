/*
 * Binds the first TinyCardEntity of a FeedRowEntity into a short-video feed card with a video,
 * titles, hints, corner badges, an author row, comment and favourite counters, and an overflow
 * feedback button. onUIRefresh with key ACTION_SET_VALUE is the entry point: it stores mRowEntity
 * and mEntity, and every click listener reads those fields when tapped, so listeners always act on
 * the row bound last. The favourite state arrives later through mQueryFavouriteCallBack, which
 * sets mIsCollected and the counter. eCollect then toggles that same flag locally and persists the
 * change through FavouriteManager.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.miui.video.core.manager.FavouriteManager;
import com.miui.video.core.ui.UIEngineModeCardInfo;
import com.miui.video.core.ui.UIVideo;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

/**
 * Layouts passed to the second constructor may omit vBlank, vToComment, and the
 * vCollect/vIvCollect pair, because those views are null-checked before use; the other views are
 * used without checks and must exist.
 */
public class UIFastVideo extends UIRecyclerBase {

    protected UIVideo vUIVideo;
    protected TextView vVideoTitle;

    protected TextView vHintTop;
    protected ImageView vCornerTop;

    protected TextView vHintBottom;
    protected ImageView vCornerBottom;

    protected LinearLayout vBottomLayout;
    protected ImageView vIcon;
    protected TextView vIconTitle;
    protected TextView vTitle;

    protected TextView vClick;
    protected ImageView vMore;

    private TextView mTvShowEngineDetail;

    /**
     * First card of mRowEntity. It stays null until a row with a non-empty list is bound, and it
     * keeps the previous card when a later row arrives with an empty list.
     */
    protected TinyCardEntity mEntity;
    protected FeedRowEntity mRowEntity;

    /**
     * A card whose type equals this value has vBottomLayout hidden; any other or empty type shows
     * it.
     */
    private static final String TYPE_HIDE_BOTTOM = "no_detail";
    private TextView vCommentCount;
    private TextView vCollectCount;
    private View vBlank;
    private View vToComment;
    protected View.OnClickListener eComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reuses the main target's extra list (getTargetAddition) for the comment link.
            CUtils.getInstance().openLink(mContext, mEntity.getTargetComment(), mEntity.getTargetAddition(), null, null, 0);
        }
    };

    protected View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mEntity) {
                CUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
            }
        }
    };

    private View.OnClickListener eMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without feedback text there is nothing to offer in the dialog, so the tap is
            // ignored.
            if (null == mEntity || null == mEntity.getFeedBack() || TextUtils.isEmpty(mEntity.getFeedBack().getFeedbackString())) {
                return;
            }

            CReport.reportShortVideoFeedbackClick(CReport.ShortVideoFeedbackClick.FROM_CARD_OLD);

            // The recall value is the last element of targetAddition. For example, ["a", "b",
            // "r1"] gives "r1", and a null or empty list gives null.
            String recall = null;
            List<String> list = mEntity.getTargetAddition();
            if (null != list && list.size() > 0) {
                recall = list.get(list.size() - 1);
            }

            NegativeFeedbackEntity entity = new NegativeFeedbackEntity(mEntity.getFeedBack().getFeedbackString(), new LinkEntity(mEntity.getTarget()), recall);
            CoreDialogUtils.showNegativeFeedbackDialog(mContext, CReport.NegativeFeedbackBaseStatistics.FROM_PAGE.PAGE_CARD_OLD, entity, new IFeedbackPostResultCallback() {
                @Override
                public void onPostFeedbackSuccess() {
                    // After feedback is accepted, the card closes the dialog, cancels any APK
                    // download for the package_name parameter of the main target, and logs an ad
                    // close.
                    CoreDialogUtils.dismiss(mContext);
                    LinkEntity linkEntity = new LinkEntity(mEntity.getTarget());
                    String packageName = linkEntity.getParams("package_name");
                    try {
                        // 结束下载
                        AdApkDownloadManger.removeDownload(packageName);
                        // 上报
                        AdStatisticsUtil.getInstance(mContext).logAdClose(-1, linkEntity, LinkEntity.convert(mRowEntity.getShowEntity().getTargetAddition()));
                    } catch (Exception e) {
                        // A failure in cancelling or logging is only printed, so the row is still
                        // removed below.
                        e.printStackTrace();
                    }
                    // Asks the list owner to delete this row, identified by the current adapter
                    // position and the row entity.
                    DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), mRowEntity);
                }

                @Override
                public void onPostFeedbackCanceled() {

                }
            });

        }
    };

    /**
     * Uses the default fast-video card layout; the second constructor lets subclasses supply
     * another layout with the same view ids.
     */
    public UIFastVideo(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_fast_video, style);
    }

    public UIFastVideo(Context context, ViewGroup parent, int layoutRes, int style) {
        super(context, parent, layoutRes, style);
    }

    @Override
    public void initFindViews() {

        vUIVideo = (UIVideo) findViewById(R.id.ui_video);
        vVideoTitle = (TextView) findViewById(R.id.v_video_title);

        vHintTop = (TextView) findViewById(R.id.v_hint_top);
        vCornerTop = (ImageView) findViewById(R.id.v_corner_top);

        vHintBottom = (TextView) findViewById(R.id.v_hint_bottom);
        vCornerBottom = (ImageView) findViewById(R.id.v_corner_bottom);

        vBottomLayout = (LinearLayout) findViewById(R.id.v_bottom_layout);
        vIcon = (ImageView) findViewById(R.id.v_icon);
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

        mTvShowEngineDetail = (TextView) findViewById(R.id.tv_show_engine_detail);

    }

    @Override
    public void initViewsEvent() {
        // The engine-mode button opens a dialog with the id, recommend reason and engine string
        // that the bound entity holds at tap time.
        mTvShowEngineDetail.setOnClickListener(v -> {
            UIEngineModeCardInfo.Info info = new UIEngineModeCardInfo.Info();
            info.vid = mEntity.getId();
            info.recRes = mEntity.getRecommendReason();
            info.engineStr = mEntity.getEngineStr();
            CoreDialogUtils.showEngineModeCardDialog(mContext, info);
        });
    }

    @Override
    public void onUIRefresh(String key, int type, Object object) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof FeedRowEntity) {
                mRowEntity = (FeedRowEntity) object;
                // An empty row stops here, before any view is touched, so the card keeps showing
                // its previous contents.
                if (EntityUtils.isEmpty(mRowEntity.getList())) {
                    return;
                }

                mEntity = mRowEntity.get(0);
                if (!TextUtils.isEmpty(mEntity.getType()) && mEntity.getType().equals(TYPE_HIDE_BOTTOM)) {
                    vBottomLayout.setVisibility(View.GONE);
                } else {
                    vBottomLayout.setVisibility(View.VISIBLE);
                }
                vVideoTitle.setText(mEntity.getTitle());
                // Each optional hint or corner badge is GONE when its text or URL is empty, so it
                // leaves no gap.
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
                // The avatar comes from imageUrl1 when present. Otherwise a subtitle longer than
                // one character gives a letter avatar on the c_18 background; for example
                // "Cooking" shows "C". A one-character or empty subtitle hides both avatar views.
                if (!TxtUtils.isEmpty(mEntity.getImageUrl1())) {
                    vIcon.setVisibility(View.VISIBLE);
                    vIconTitle.setVisibility(View.VISIBLE);
                    ImgUtils.load(vIcon, mEntity.getImageUrl1());
                } else if (!TxtUtils.isEmpty(mEntity.getSubTitle()) && mEntity.getSubTitle().length() > 1) {
                    vIcon.setVisibility(View.VISIBLE);
                    vIconTitle.setVisibility(View.VISIBLE);
                    // The loaded image is dropped first so a recycled view does not keep the
                    // previous card's picture under the letter.
                    AppUtils.onDestoryViewWithImage(vIcon);
                    vIcon.setBackgroundColor(mContext.getResources().getColor(R.color.c_18));
                    vIconTitle.setText(mEntity.getSubTitle().substring(0, 1));
                } else {
                    vIcon.setVisibility(View.GONE);
                    vIconTitle.setVisibility(View.GONE);
                }
                vTitle.setText(mEntity.getSubTitle());
                vClick.setText(R.string.v_enter_detail);
                // Taps on the video open the main target, the same link that eClick uses
                // elsewhere.
                vUIVideo.setUIClickListener(eClick);
                // The entity is forwarded to the embedded video view under the same action key so
                // it can bind its own content.
                vUIVideo.onUIRefresh("ACTION_SET_VALUE", 0, mEntity);

                // The author name and letter avatar open the secondary target (target1) rather
                // than the video.
                vTitle.setOnClickListener(eAuthor);
                vIconTitle.setOnClickListener(eAuthor);

                if (null != vBlank) {
                    vBlank.setOnClickListener(eClick);
                }
                // Layouts with a comment entry hide the text button. The comment count is
                // INVISIBLE when it is empty or "0", so the row keeps its spacing.
                if (null != vToComment) {
                    vToComment.setOnClickListener(eComment);
                    vCommentCount.setText(mEntity.getCommentCount());
                    if (!TextUtils.isEmpty(mEntity.getCommentCount()) && !"0".equals(mEntity.getCommentCount())) {
                        vCommentCount.setVisibility(View.VISIBLE);
                    } else {
                        vCommentCount.setVisibility(View.INVISIBLE);
                    }

                    vClick.setVisibility(View.GONE);
                } else {
                    vClick.setVisibility(View.VISIBLE);
                }
                // The favourite state is queried only when the layout has the collect views.
                if (null != vCollect && null != vIvCollect) {
                    refreshCollect();
                }

                vClick.setOnClickListener(eClick);

                vMore.setOnClickListener(eMore);

                // 工程模式相关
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

    private View vCollect;
    private ImageView vIvCollect;
    private boolean mIsCollected;


    /**
     * Starts an asynchronous favourite lookup by the entity id; the result is applied in
     * mQueryFavouriteCallBack. The toggle listener is attached to both the container and the icon
     * so either can be tapped.
     */
    private void refreshCollect() {
        FavouriteManager.getInstance(mContext).queryFavouriteByEid(mEntity.getId(), mQueryFavouriteCallBack);

        vCollect.setOnClickListener(eCollect);
        vIvCollect.setOnClickListener(eCollect);
    }

    @Override
    public void onUIDetached() {
        super.onUIDetached();
        // Unregisters the lookup callback so a result that arrives after detach does not update
        // this card's views.
        FavouriteManager.getInstance(mContext.getApplicationContext()).removeQueryFavouriteCallBack(mQueryFavouriteCallBack);
    }

    private FavouriteManager.QueryFavouriteCallBack mQueryFavouriteCallBack = new FavouriteManager.QueryFavouriteCallBack() {
        @Override
        public void queryFavouriteResult(boolean isCollect) {
            // The callback unregisters itself first, so each registration from refreshCollect
            // delivers one result.
            FavouriteManager.getInstance(mContext.getApplicationContext()).removeQueryFavouriteCallBack(mQueryFavouriteCallBack);
            // Posting through the icon view moves the update onto that view's UI thread.
            vIvCollect.post(() -> {
                //点赞数
                int collectCount = 0;
                try {
                    collectCount = Integer.parseInt(mEntity.getLikeCount());
                } catch (Exception e) {
                }
                // A favourited card shows the like count plus one. For example, likeCount "12"
                // shows 13 when favourited and 12 when not.
                if (isCollect) {
                    vIvCollect.setImageResource(R.drawable.ic_collect_red_fast_video);
                    collectCount++;
                    refreshTvCollectCount(collectCount);
                    mIsCollected = true;
                } else {
                    vIvCollect.setImageResource(R.drawable.ic_collect_grey_fast_video);
                    refreshTvCollectCount(collectCount);
                    mIsCollected = false;
                }
            });
        }
    };

    private View.OnClickListener eCollect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network connection the tap only shows an error toast and nothing is
            // toggled.
            if (!NetworkUtils.isNetworkConnected(mContext)){
                ToastUtils.getInstance().showToast(R.string.t_network_error_to_retry);
                return;
            }
            //收藏
            if (null != mEntity) {
                //点赞数
                int collectCount = 0;
                try {
                    collectCount = Integer.parseInt(mEntity.getLikeCount());
                } catch (Exception e) {
                }
                // isToCollect records the state the tap moves to, which is the opposite of the
                // current mIsCollected.
                MiDevUtils.addStatistics("v2_user", "video_short_click_collect", MiDevUtils.
                        getParamsMap(MiDevUtils.getParams("page", "FeedChannelFragmentV2"),
                                MiDevUtils.getParams("video_id", mEntity.getId()),
                                MiDevUtils.getParams("isToCollect", !mIsCollected),
                                MiDevUtils.getParams("title", mEntity.getTitle())));
                // The icon, counter and flag change right away, before FavouriteManager stores or
                // deletes the entry.
                if (!mIsCollected) {
                    mIsCollected = true;
                    ToastUtils.getInstance().showToast(R.string.toast_add_collect);
                    vIvCollect.setImageResource(R.drawable.ic_collect_red_fast_video);
                    collectCount++;
                    refreshTvCollectCount(collectCount);

                    // The favourite record stores hintTop as the play count and hintBottom as the
                    // duration text.
                    String eId = mEntity.getId();
                    String title = mEntity.getTitle();
                    String playCount = mEntity.getHintTop();
                    String poster = mEntity.getImageUrl();
                    String durationText = mEntity.getHintBottom();
                    FavouriteManager.getInstance(mContext).saveMiniFavourite(eId, title, playCount, poster, durationText, mEntity.getTarget());
                } else if (mIsCollected) {
                    mIsCollected = false;
                    ToastUtils.getInstance().showToast(R.string.toast_cancel_collect);
                    vIvCollect.setImageResource(R.drawable.ic_collect_grey_fast_video);
                    // Removing the favourite shows the unadjusted like count, so with likeCount
                    // "12" the counter drops from 13 back to 12.
                    refreshTvCollectCount(collectCount);
                    String eId = mEntity.getId();
                    FavouriteManager.getInstance(mContext).deleteFavouriteByEid(eId);
                }

            }
        }
    };

    /**
     * A zero or negative count is set as text but made INVISIBLE, so its space in the row is kept.
     */
    private void refreshTvCollectCount(int collectCount) {
        vCollectCount.setText("" + collectCount);
        if (collectCount > 0) {
            vCollectCount.setVisibility(View.VISIBLE);
        } else {
            vCollectCount.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener eAuthor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mEntity) {
                // Opens the secondary link pair, target1 with targetAddition1, which the bottom
                // author views use.
                CUtils.getInstance().openLink(mContext, mEntity.getTarget1(), mEntity.getTargetAddition1(), null, null, 0);
            }
        }
    };

}
