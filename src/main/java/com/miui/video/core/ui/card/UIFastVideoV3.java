/*
 * Binds one feed row to a short-video card. onUIRefresh with key ACTION_SET_VALUE takes the first
 * TinyCardEntity of a FeedRowEntity, fills the title, hints, corner images, author avatar or
 * initial, elapsed time and comment count, and hands the entity to the embedded UIVideo. Click
 * listeners held in fields open the entity's targets through CUtils, toggle a local favourite
 * through FavouriteManager, or show the negative-feedback, unsubscribe and engine-mode dialogs.
 * The collect state in mIsCollected is first set by an asynchronous favourite query started in
 * refreshCollect, whose callback posts back to the UI thread; onUIDetached unregisters that
 * callback.
 */
package com.miui.video.core.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.miui.video.core.feature.subscribe.ui.UIUnsubscribeDialog;
import com.miui.video.core.manager.FavouriteManager;
import com.miui.video.core.ui.UIEngineModeCardInfo;
import com.miui.video.core.ui.UIVideo;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

/**
 * Recycler card for one short video with author row, comment entry, collect toggle and a feedback
 * menu.
 */
public class UIFastVideoV3 extends UIRecyclerBase {
    /**
     * Entity type value that hides the whole bottom layout (author, comment and collect controls)
     * for a card.
     */
    private static final String TYPE_HIDE_BOTTOM = "no_detail";

    /**
     * Whole bound row, kept so the feedback success path can log the ad close and ask for this
     * row's deletion.
     */
    protected FeedRowEntity mRowEntity;
    /**
     * First card of mRowEntity, replaced on each ACTION_SET_VALUE bind; null until the first bind
     * with a non-empty list.
     */
    protected TinyCardEntity mEntity;

    protected UIVideo vUIVideo;
    protected TextView vVideoTitle;
    protected TextView vHintTop;
    protected ImageView vCornerTop;
    protected TextView vHintBottom;
    protected ImageView vCornerBottom;
    protected View vBottomLayout;
    protected UIImageView vIcon;
    protected TextView vIconTitle;
    protected TextView vTitle;
    protected TextView mTvSubTitle;
    protected ImageView mIvArrowDown;
    private View vToComment;
    private TextView vCollectCount;
    private TextView vCommentCount;
    private View vCollect;
    private ImageView vIvCollect;
    protected ImageView vMore;

    /**
     * Whether this video counts as a local favourite; set by the query callback, flipped by
     * eCollect, and decides whether the next collect tap saves or deletes.
     */
    private boolean mIsCollected;
    private TextView mTvShowEngineDetail;
    /**
     * Routes unsubscribe taps from the dialog to onUnsubscribeClicked, which forwards them to
     * mEventListener.
     */
    private UIUnsubscribeDialog.OnEventListener mUnsubscribeClickedEventListener = this::onUnsubscribeClicked;
    /**
     * Puts the arrow back to its normal icon when the unsubscribe dialog closes, undoing the
     * selected icon set by the arrow click.
     */
    private DialogInterface.OnDismissListener mDialogDismissListener = (dialog) -> {
        mIvArrowDown.setImageResource(R.drawable.ic_arrow_down_v2_normal);
    };

    /**
     * Opens the comment target with the entity's target addition list; attached only to the
     * comment entry during binding.
     */
    protected View.OnClickListener eComment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CUtils.getInstance().openLink(mContext, mEntity.getTargetComment(), mEntity.getTargetAddition(), null, null, 0);
        }
    };

    /**
     * Opens the main target when the video area is tapped; the null check covers taps before any
     * entity is bound.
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
     * Shows the negative-feedback dialog only when the entity has a non-empty feedback string. On
     * a successful post the dialog is dismissed, any ad APK download for the target's package_name
     * parameter is removed, an ad close is logged with the row's show-entity additions, and a
     * KEY_DELETE_ITEM refresh with the adapter position and row is sent so the list drops this
     * card.
     */
    private View.OnClickListener eMore = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mEntity != null && mEntity.getFeedBack() != null && !TextUtils.isEmpty(mEntity.getFeedBack().getFeedbackString())) {
                CReport.reportShortVideoFeedbackClick(CReport.ShortVideoFeedbackClick.FROM_CARD_OLD);
                // Last element of the target addition list, or null when the list is null or
                // empty; for [a, b, c] this passes c.
                String last = null;
                List<String> targetAddition = mEntity.getTargetAddition();
                if (targetAddition != null && targetAddition.size() > 0) {
                    last = targetAddition.get(targetAddition.size() - 1);
                }
                NegativeFeedbackEntity negativeFeedbackEntity = new NegativeFeedbackEntity(mEntity.getFeedBack().getFeedbackString(), new LinkEntity(mEntity.getTarget()), last);

                CoreDialogUtils.showNegativeFeedbackDialog(mContext, CReport.NegativeFeedbackBaseStatistics.FROM_PAGE.PAGE_CARD_OLD, negativeFeedbackEntity, new IFeedbackPostResultCallback() {
                    @Override
                    public void onPostFeedbackSuccess() {
                        CoreDialogUtils.dismiss(mContext);

                        LinkEntity linkEntity = new LinkEntity(mEntity.getTarget());
                        String pkgName = linkEntity.getParams("package_name");
                        // Failures in download removal or ad-close logging are printed and
                        // swallowed so the delete refresh below still runs.
                        try {
                            AdApkDownloadManger.removeDownload(pkgName);
                            AdStatisticsUtil.getInstance(mContext).logAdClose(-1,linkEntity,LinkEntity.convert(mRowEntity.getShowEntity().getTargetAddition()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM" , getAdapterPosition(), mRowEntity);
                    }

                    @Override
                    public void onPostFeedbackCanceled() {

                    }
                });
            }
        }
    };

    /**
     * Opens the author page through target1, passing origin position 4 and the entity's author id
     * in the bundle.
     */
    private View.OnClickListener eAuthor = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("author_detail_from_position", 4);
                bundle.putString("author_detail_author_id", mEntity.getAuthorId());
                CUtils.getInstance().openLink(mContext, mEntity.getTarget1(), mEntity.getTargetAddition1(), bundle, null, 0);
            }
        }
    };

    /**
     * Unregisters itself on arrival so each query delivers one result, then posts the view update
     * to vIvCollect's thread. The like count string is parsed, with null or non-numeric text
     * giving 0; when the favourite exists the shown count is one higher, so "12" is shown as 13 in
     * the collected color.
     */
    private FavouriteManager.QueryFavouriteCallBack mQueryFavouriteCallBack = new FavouriteManager.QueryFavouriteCallBack() {
        @Override
        public void queryFavouriteResult(boolean exist) {
            FavouriteManager.getInstance(mContext.getApplicationContext()).removeQueryFavouriteCallBack(mQueryFavouriteCallBack);
            vIvCollect.post(()->{
                int count = 0;
                try {
                    count = Integer.parseInt(mEntity.getLikeCount());
                } catch (Exception e) {
                }
                if (exist) {
                    vIvCollect.setImageResource(R.drawable.ic_collect_fast_video_new);
                    count++;
                    refreshTvCollectCount(count, true);
                    mIsCollected = true;
                } else {
                    vIvCollect.setImageResource(R.drawable.ic_uncollect_fast_video_new);
                    refreshTvCollectCount(count, false);
                    mIsCollected = false;
                }
            });
        }
    };

    /**
     * Offline taps only show a retry toast. Online, the parsed like count (0 if unparsable) is the
     * base: collecting shows base plus one and saves a mini favourite with id, title, hintTop as
     * play count, image URL, hintBottom as duration and target; uncollecting shows the base and
     * deletes by id. With "5", collect shows 6 and uncollect shows 5.
     */
    private View.OnClickListener eCollect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.getInstance().showToast(R.string.t_network_error_to_retry);
            } else {
                if (mEntity != null) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(mEntity.getLikeCount());
                    } catch (Exception e) {
                    }
                    // isToCollect is logged before the toggle, so it records the action about to
                    // happen, not the old state.
                    MiDevUtils.addStatistics("v2_user", "video_short_click_collect", MiDevUtils.getParamsMap(MiDevUtils.getParams("page", "FeedChannelFragmentV2"), MiDevUtils.getParams("video_id", mEntity.getId()), MiDevUtils.getParams("isToCollect", !mIsCollected), MiDevUtils.getParams("title", mEntity.getTitle())));
                    if (!mIsCollected) {
                        mIsCollected = true;
                        ToastUtils.getInstance().showToast(R.string.toast_add_collect);
                        vIvCollect.setImageResource(R.drawable.ic_collect_fast_video_new);
                        count++;
                        refreshTvCollectCount(count, true);
                        String eid = mEntity.getId();
                        String title = mEntity.getTitle();
                        String playCount = mEntity.getHintTop();
                        String icon = mEntity.getImageUrl();
                        String durantion = mEntity.getHintBottom();
                        FavouriteManager.getInstance(mContext).saveMiniFavourite(eid, title, playCount, icon, durantion, mEntity.getTarget());
                    } else if (mIsCollected) {
                        mIsCollected = false;
                        ToastUtils.getInstance().showToast(R.string.toast_cancel_collect);
                        vIvCollect.setImageResource(R.drawable.ic_uncollect_fast_video_new);
                        refreshTvCollectCount(count, false);
                        String eid = mEntity.getId();
                        FavouriteManager.getInstance(mContext).deleteFavouriteByEid(eid);
                    }
                }
            }
        }
    };

    /**
     * Receives unsubscribe taps; when null, taps are ignored.
     */
    private OnEventListener mEventListener;

    /**
     * Inflates ui_card_fast_video_v3 with the given style through the base recycler card.
     */
    public UIFastVideoV3(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_fast_video_v3, style);
    }

    /**
     * vToComment, vCollect and vIvCollect are checked for null before use during binding; the
     * other views are used without checks.
     */
    @Override
    public void initFindViews() {
        vUIVideo = (UIVideo) findViewById(R.id.ui_video);
        vVideoTitle = (TextView) findViewById(R.id.v_video_title);
        vHintTop = (TextView) findViewById(R.id.v_hint_top);
        vCornerTop = (ImageView) findViewById(R.id.v_corner_top);
        vHintBottom = (TextView) findViewById(R.id.v_hint_bottom);
        vCornerBottom = (ImageView) findViewById(R.id.v_corner_bottom);
        vBottomLayout = findViewById(R.id.v_bottom_layout);
        vIcon = (UIImageView) findViewById(R.id.v_icon);
        vIconTitle = (TextView) findViewById(R.id.v_icon_title);
        vTitle = (TextView) findViewById(R.id.v_title);
        mTvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
        mIvArrowDown = (ImageView) findViewById(R.id.iv_arrow_down);
        vToComment = findViewById(R.id.v_to_comment);
        vCollectCount = (TextView) findViewById(R.id.tv_collect_count);
        vCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        vCollect = findViewById(R.id.v_collect);
        vIvCollect = (ImageView) findViewById(R.id.iv_collect);
        vMore = (ImageView) findViewById(R.id.v_more);
        mTvShowEngineDetail = (TextView) findViewById(R.id.tv_show_engine_detail);
    }

    @Override
    public void initViewsEvent() {
        // Builds the engine-mode info from mEntity at tap time, so it always reflects the
        // currently bound card.
        mTvShowEngineDetail.setOnClickListener((v)->{
            UIEngineModeCardInfo.Info info = new UIEngineModeCardInfo.Info();
            info.vid = mEntity.getId();
            info.recRes = mEntity.getRecommendReason();
            info.engineStr = mEntity.getEngineStr();
            CoreDialogUtils.showEngineModeCardDialog(mContext,info);
        });

        // Marks the arrow selected and positions the unsubscribe dialog from the arrow's on-screen
        // bottom edge. The offset is that bottom minus status bar height, minus the navigation bar
        // height when haveNavigationBar returns false, minus dp_7; e.g. bottom 800, status bar 60,
        // nav term 0 and dp_7 of 21 give 719.
        mIvArrowDown.setOnClickListener((v)->{
            mIvArrowDown.setImageResource(R.drawable.ic_arrow_down_v2_selected);
            Rect r = new Rect();
            mIvArrowDown.getGlobalVisibleRect(r);
            int statusBar = DeviceUtils.getInstance().getScreenStatusBarHeight();
            int navBar = haveNavigationBar() ? 0 : DeviceUtils.getInstance().getNavigationBarHeight();

            int ofsset = r.bottom - statusBar - navBar -mContext.getResources().getDimensionPixelOffset(R.dimen.dp_7);
            CoreDialogUtils.showUnsubscribeDialog(mContext, ofsset,mUnsubscribeClickedEventListener,mDialogDismissListener);
        });
    }

    /**
     * Requires mContext to be an Activity because of the cast. It returns true when the decor view
     * is taller than the bottom of the content view's visible display frame, e.g. 2340 versus 2214
     * leaves 126 and returns true; it returns false when the content view is not found.
     */
    private boolean haveNavigationBar(){
        boolean haveNavBar = false;
        Activity activity = (Activity) mContext;
        View decorView = activity.getWindow().getDecorView();
        int screenHeight = decorView.getHeight();
        View contentView = decorView.findViewById(android.R.id.content);
        if (contentView != null) {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            int contentBottom = rect.bottom;
            int navBarHeight= screenHeight - contentBottom;
            if (navBarHeight > 0) {
                haveNavBar =true;
            }
        }
        return haveNavBar;
    }


    @Override
    public void initViewsValue() {

    }

    /**
     * Only ACTION_SET_VALUE with a FeedRowEntity is handled; a row with an empty list leaves the
     * previous binding on screen.
     */
    @Override
    public void onUIRefresh(String key, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(key) && obj instanceof FeedRowEntity) {
            mRowEntity = (FeedRowEntity) obj;
            if (!EntityUtils.isEmpty(mRowEntity.getList())) {
                mEntity = mRowEntity.get(0);
                if (!TextUtils.isEmpty(mEntity.getType()) && mEntity.getType().equals(TYPE_HIDE_BOTTOM)) {
                    vBottomLayout.setVisibility(View.GONE);
                } else {
                    vBottomLayout.setVisibility(View.VISIBLE);
                }

                vVideoTitle.setText(mEntity.getTitle());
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
                // Avatar choice: load image URL 1 if present; else if the subtitle has more than
                // one character show a c_18 background with its first character ("Video" shows
                // "V"); otherwise hide both, including for a one-character subtitle.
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
                vTitle.setText(mEntity.getSubTitle());

                if (TextUtils.isEmpty(mEntity.getElapsedTime())){
                    mTvSubTitle.setVisibility(View.GONE);
                }else {
                    mTvSubTitle.setVisibility(View.VISIBLE);
                    mTvSubTitle.setText(mEntity.getElapsedTime());
                }
                vUIVideo.setUIClickListener(eClick);
                vUIVideo.onUIRefresh("ACTION_SET_VALUE", 0, mEntity);
                vTitle.setOnClickListener(eAuthor);
                vIconTitle.setOnClickListener(eAuthor);
                if (vToComment != null) {
                    vToComment.setOnClickListener(eComment);
                    vCommentCount.setText(mEntity.getCommentCount());
                    // The count text is set first, then shown only when it is non-empty and not
                    // "0"; INVISIBLE keeps its layout space.
                    if (!TextUtils.isEmpty(mEntity.getCommentCount()) && !"0".equals(mEntity.getCommentCount())) {
                        vCommentCount.setVisibility(View.VISIBLE);
                    } else {
                        vCommentCount.setVisibility(View.INVISIBLE);
                    }
                }

                if (vCollect != null && vIvCollect != null) {
                    refreshCollect();
                }
                vMore.setOnClickListener(eMore);

                // Toggles the engine-detail button by the engine-mode preference.
                if (FrameworkPreference.getInstance().getIsOpenEngineMode()){
                    mTvShowEngineDetail.setVisibility(View.VISIBLE);
                    UIEngineModeCardInfo.Info info = new UIEngineModeCardInfo.Info();
                    info.vid = mEntity.getId();
                    info.recRes = mEntity.getRecommendReason();
                    info.engineStr = mEntity.getEngineStr();
                }else {
                    mTvShowEngineDetail.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Starts the asynchronous favourite lookup, whose callback sets the icon, count and
     * mIsCollected later. Click listeners are attached at once, so a tap before the result acts on
     * the previous mIsCollected value.
     */
    private void refreshCollect() {
        FavouriteManager.getInstance(mContext).queryFavouriteByEid(mEntity.getId(), mQueryFavouriteCallBack);
        vCollect.setOnClickListener(eCollect);
        vIvCollect.setOnClickListener(eCollect);
    }

    /**
     * Unregisters the favourite callback, the same removal the callback performs on delivery, to
     * cover detaches before a result arrives.
     */
    @Override
    public void onUIDetached() {
        super.onUIDetached();
        FavouriteManager.getInstance(mContext.getApplicationContext()).removeQueryFavouriteCallBack(mQueryFavouriteCallBack);

    }

    /**
     * Always writes the count; a positive count is shown in c_38 when collected and c_black_30
     * otherwise, while zero or a negative count becomes INVISIBLE and keeps its space.
     */
    private void refreshTvCollectCount(int count, boolean isCollect) {
        vCollectCount.setText(count + "");
        if (count > 0) {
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

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Reports the bound entity with the current layout position, which can differ from the adapter
     * position while the list is changing.
     */
    private void onUnsubscribeClicked() {
        if (mEventListener != null) {
            mEventListener.onUnsubscribeClicked(mEntity, getLayoutPosition());
        }
    }

    /**
     * Owner-side hook for unsubscribe requests raised from this card's arrow dialog.
     */
    public interface OnEventListener {
        void onUnsubscribeClicked(TinyCardEntity entity, int position);
    }
}
