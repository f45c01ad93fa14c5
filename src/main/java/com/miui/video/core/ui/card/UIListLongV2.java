/*
 * Renders a long list card from the first entity of a FeedRowEntity. It shows an image, a corner
 * badge, bottom hints, a title, up to three optional subtitle lines, an episode strip and a
 * download button. The row and the entity are kept in fields, so the click handlers set once in
 * initViewsEvent act on whatever was bound last. Taps on the content area or on an episode open
 * the target and are reported to an optional OnEventListener through notifyOpenTarget. The right
 * button reports a download request only when the bound media allows downloading, and shows a
 * toast otherwise.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.ToastUtils;

public class UIListLongV2 extends UIRecyclerBase {
    private View mLayoutVideoContent;
    private ImageView mIvImg;
    private TextView mTvLeftBottom;
    private ImageView mIvRightTop;
    private TextView mTvRightBottom;
    private TextView mTvTitle;
    private TextView mTvSubTitle1;
    private TextView mTvSubTitle2;
    private TextView mTvSubTitle3;
    private UIListLongV2EpisodeList mUiEpisodeList;
    private TextView mTvLeftButton;
    private TextView mTvRightButton;
    /**
     * Entity from the last refresh that was not empty. An empty refresh sets it to null, which
     * turns content taps and download reports into no-ops.
     */
    private TinyCardEntity mTinyCardEntity;
    /**
     * Optional. Every call on it is guarded by a null check.
     */
    private OnEventListener mEventListener;
    /**
     * Kept so that notifyOpenTarget can pass the whole row along with the title.
     */
    private FeedRowEntity mFeedRowEntity;
    /**
     * Copied from the bound media's canDownload, and false when the card has no media. It decides
     * whether a right-button tap reports a download or shows the toast.
     */
    private boolean isCanDownload = false;

    public UIListLongV2(Context context, ViewGroup viewRoot, int style) {
        super(context, viewRoot, R.layout.ui_card_list_long_v2, style);
    }

    public void setOnEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void initFindViews() {
        mLayoutVideoContent = findViewById(R.id.layout_video_content);
        mIvImg = (ImageView) findViewById(R.id.iv_img_url);
        mTvLeftBottom = (TextView) findViewById(R.id.tv_left_bottom);
        mIvRightTop = (ImageView) findViewById(R.id.iv_right_top);
        mTvRightBottom = (TextView) findViewById(R.id.tv_right_bottom);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubTitle1 = (TextView) findViewById(R.id.tv_subtitle1);
        mTvSubTitle2 = (TextView) findViewById(R.id.tv_subtitle2);
        mTvSubTitle3 = (TextView) findViewById(R.id.tv_subtitle3);
        mTvLeftButton = (TextView) findViewById(R.id.tv_left_button);
        mTvRightButton = (TextView) findViewById(R.id.tv_right_button);

        mUiEpisodeList = (UIListLongV2EpisodeList) findViewById(R.id.ui_episode_list);
    }

    @Override
    public void initViewsEvent() {
        // Opens the link first and then notifies the listener. Nothing happens when no entity is
        // bound.
        mLayoutVideoContent.setOnClickListener(v -> {
            if (mTinyCardEntity != null) {
                CUtils.getInstance().openLink(mContext, mTinyCardEntity.getTarget(), mTinyCardEntity.getTargetAddition(), null, null, 0);
                notifyOpenTarget();
            }
        });
        // When downloading is allowed but there is no listener or no entity, the tap does nothing.
        mTvRightButton.setOnClickListener(v -> {
            if (isCanDownload) {
                if (mEventListener != null && mTinyCardEntity != null) {
                    mEventListener.onStartDownloadClicked(mTinyCardEntity.getId());
                }
            } else {
                ToastUtils.getInstance().showToast(R.string.v_cache_download_null);
            }
        });
        // The episode list already opens the episode's own link. This only forwards the event, so
        // the listener gets the same callback as for a content tap.
        mUiEpisodeList.setOnEventListener(() -> {
            notifyOpenTarget();
        });

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            mFeedRowEntity = row;
            // An empty row only clears mTinyCardEntity. The views keep their last text and images.
            if (EntityUtils.isEmpty(row.getList())) {
                mTinyCardEntity = null;
            } else {
                // The top margin depends on adapter position: the first item gets dp_20 and all
                // others get 0. Both branches set it because holders are reused across positions.
                // This cast requires the item's layout params to be margin params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vView.getLayoutParams();
                if (getLayoutPosition() == 0) {
                    layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
                } else {
                    layoutParams.topMargin = 0;
                }
                TinyCardEntity tinyCardEntity = row.getList().get(0);
                mTinyCardEntity = tinyCardEntity;
                ImgUtils.load(mIvImg, tinyCardEntity.getImageUrl());
                ImgUtils.load(mIvRightTop, tinyCardEntity.getCornerTop());
                mTvLeftBottom.setText(tinyCardEntity.getHintBottom());
                mTvRightBottom.setText(tinyCardEntity.getCornerBottom());
                mTvTitle.setText(tinyCardEntity.getTitleSpanText(mContext));
                // Each optional line is hidden when its span text is empty and shown otherwise.
                // Setting VISIBLE explicitly matters because a reused holder may have hidden the
                // line for an earlier card.
                if (TextUtils.isEmpty(tinyCardEntity.getSubTitleSpanText(mContext))) {
                    mTvSubTitle1.setVisibility(View.GONE);
                } else {
                    mTvSubTitle1.setVisibility(View.VISIBLE);
                    mTvSubTitle1.setText(tinyCardEntity.getSubTitleSpanText(mContext));
                }
                if (TextUtils.isEmpty(tinyCardEntity.getSubTitle1SpanText(mContext))) {
                    mTvSubTitle2.setVisibility(View.GONE);
                } else {
                    mTvSubTitle2.setVisibility(View.VISIBLE);
                    mTvSubTitle2.setText(tinyCardEntity.getSubTitle1SpanText(mContext));
                }
                if (TextUtils.isEmpty(tinyCardEntity.getDescSpanText(mContext))) {
                    mTvSubTitle3.setVisibility(View.GONE);
                } else {
                    mTvSubTitle3.setVisibility(View.VISIBLE);
                    mTvSubTitle3.setText(tinyCardEntity.getDescSpanText(mContext));
                }
                MediaData.Media mediaData = tinyCardEntity.getMedia();
                // Without media, the episode strip is hidden, the button is greyed and downloading
                // is off. With media, the button color and the flag follow canDownload, and the
                // strip decides its own visibility from the card type and the episodes.
                if (mediaData == null) {
                    mUiEpisodeList.setVisibility(View.GONE);
                    mTvRightButton.setTextColor(mContext.getResources().getColor(R.color.c_black_20));
                    isCanDownload = false;
                } else {
                    isCanDownload = mediaData.canDownload;
                    mTvRightButton.setTextColor(mContext.getResources().getColor(mediaData.canDownload ? R.color.c_5 : R.color.c_black_20));
                    mUiEpisodeList.refreshView(mediaData, tinyCardEntity.getType());
                }
            }
        }
    }

    /**
     * Reports only when both a listener and a bound entity exist. The entity's title is passed as
     * the source name.
     */
    private void notifyOpenTarget() {
        if (mEventListener != null && mTinyCardEntity != null) {
            mEventListener.onOpenTarget(mTinyCardEntity.getTitle(), mFeedRowEntity);
        }
    }

    public interface OnEventListener {
        void onOpenTarget(String sourceName, FeedRowEntity feedRowEntity);

        void onStartDownloadClicked(String id);
    }

}
