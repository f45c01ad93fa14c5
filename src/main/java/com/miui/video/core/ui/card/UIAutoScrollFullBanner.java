/*
 * Shows a full-width auto-scrolling carousel for a FeedRowEntity: onUIRefresh paints the row's
 * gradient background, pulls a leading "video_emc" ad card out of the list, then binds the
 * remaining cards to the banner pager with one indicator dot per card. Scrolling is a chain rather
 * than a periodic timer: ScrollRunnable advances the pager by one page, and onPageSelected updates
 * the dot, logs a show and calls startAutoScroll, which posts the runnable again after DELAY_TIME.
 * Attach and show set mIsShowing and start the chain; hide and detach clear it and cancel the
 * pending post. Pager positions map to cards as position % mViewCount.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.core.R;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.ui.UIBannerViewPager;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.ads.LocalAdCache;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UIAutoScrollFullBanner extends UIRecyclerBase implements IUIShowOrHideListener, ViewPager.OnPageChangeListener{
    private static final String TAG = "UIAutoScrollFullBanner";
    private static final String FEEDROW_EXTRA_KEY_VIDEO = "FEEDROW_EXTRA_KEY_VIDEO";

    private UIBannerViewPager vViewPager;
    private UIBannerFullAdapter mBannerAdapter;
    private FeedRowEntity mFeedRowEntity;
    private List<TinyCardEntity> mTinyCardEntityList;
    /**
     * True from startAutoScroll until the next stopAutoScroll; ScrollRunnable only advances the
     * page while it is set.
     */
    private boolean mOnAutoScroll = false;
    private WeakHandler mHandler = new WeakHandler();
    private static final int VIEW_PAGE_LIMIT = 2;
    public static final long DELAY_TIME = 5000;
    /**
     * Number of cards bound to the pager and the modulus that maps pager positions to cards; it is
     * zero for an empty row, which the start and logging paths check before dividing.
     */
    private int mViewCount = 0;
    private boolean isUserDragging = false;
    /**
     * One shared instance, so removeCallbacks in stopAutoScroll cancels the exact post made by
     * startAutoScroll.
     */
    private ScrollRunnable mScrollPageRunnable = new ScrollRunnable(this);
    private boolean mIsShowing;

    public UIAutoScrollFullBanner(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_autoscroll_full_banner, style);
    }

    @Override
    public void initFindViews() {
        vViewPager = (UIBannerViewPager) vView.findViewById(R.id.v_viewpager);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        if (obj instanceof FeedRowEntity) {
            mFeedRowEntity = (FeedRowEntity) obj;
            setBackground(mFeedRowEntity);
            // The ad lookup runs before setCarouselData because it may remove the first card from
            // the very list the adapter then binds; objects of other types are ignored.
            PlayerAdItemEntity ad = filterVideoAdData(mFeedRowEntity);
            setCarouselData(mFeedRowEntity);
            if (ad != null) {
                String localCacheVideo = LocalAdCache.getInstance(mContext).getCachePath(ad.getVideo_url());
                if (!TxtUtils.isEmpty(localCacheVideo) && new File(localCacheVideo).exists()) {
                }
            }
        }
    }

    private void addSpotView(List<TinyCardEntity> list) {
        LinearLayout spotView = (LinearLayout) vView.findViewById(R.id.spot_view);
        // Clearing first keeps the dot count equal to the card count when the row is rebound.
        spotView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View spot = createSpotView();
            if (i == 0) {
                spot.setSelected(true);
            }
            spotView.addView(spot);
        }
    }

    private View createSpotView() {
        ImageView imageView = new ImageView(mContext);
        // Each dot is dp_12 wide; its selected state is what updateSpotView toggles as pages
        // change.
        int size = (int) mContext.getResources().getDimension(R.dimen.dp_12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(mContext.getDrawable(R.drawable.ui_banner_spot_bg));
        imageView.setSelected(false);
        return imageView;
    }

    private void updateSpotView(int selectIndex) {
        LinearLayout spotView = (LinearLayout) vView.findViewById(R.id.spot_view);
        // An index outside the child range leaves every dot unselected.
        for (int i = 0; i < spotView.getChildCount(); i++) {
            if (selectIndex == i) {
                spotView.getChildAt(i).setSelected(true);
            } else {
                spotView.getChildAt(i).setSelected(false);
            }
        }
    }

    private void setBackground(FeedRowEntity feedrow) {
        // Color.parseColor throws on a malformed color string; the catch leaves the previous
        // background in place.
        try {
            if (feedrow != null && feedrow.getColorConfig() != null) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColors(new int[]{Color.parseColor(feedrow.getColorConfig().getGradualColorStart()), Color.parseColor(feedrow.getColorConfig().getGradualColorEnd())});
                vView.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the row's video ad, cached under FEEDROW_EXTRA_KEY_VIDEO after the first lookup.
     * Example: list [video_emc, A, B] becomes [A, B], the card's extraData is parsed as a JSON
     * array of PlayerAdItemEntity, and its first entry is cached and returned; a later refresh of
     * the same row finds the cache and leaves the list alone. An empty array still removes the
     * card but caches nothing.
     */
    @SuppressWarnings("unchecked")
    private PlayerAdItemEntity filterVideoAdData(FeedRowEntity feedRowEntity) {
        List<TinyCardEntity> mList = feedRowEntity.getList();
        PlayerAdItemEntity playerAdItemEntity;
        playerAdItemEntity = (PlayerAdItemEntity) feedRowEntity.getExtra(FEEDROW_EXTRA_KEY_VIDEO);
        if (playerAdItemEntity == null) {
            TinyCardEntity videoBannerEntity = null;

            if (mList != null && mList.size() > 0) {
                videoBannerEntity = mList.get(0);
            }

            if (videoBannerEntity != null && "video_emc".equals(videoBannerEntity.getType())) {
                TinyCardEntity card = videoBannerEntity;

                // The leading video_emc card is taken out of the list; its extra data holds the ad entities
                feedRowEntity.getList().remove(card);

                Type type = new TypeToken<ArrayList<PlayerAdItemEntity>>() {
                }.getType();
                List<PlayerAdItemEntity> playerAdItemEntityList = GlobalGson.get().fromJson(card.getExtraData(), type);

                if (playerAdItemEntityList != null && playerAdItemEntityList.size() > 0) {
                    playerAdItemEntity = playerAdItemEntityList.get(0);
                }

                if (playerAdItemEntity != null) {
                    feedRowEntity.putExtra(FEEDROW_EXTRA_KEY_VIDEO, playerAdItemEntity);
                }
            }
        }


        return playerAdItemEntity;
    }

    private void setCarouselData(FeedRowEntity feedRowEntity) {
        // Rebinds only when the list reference changes, so refreshing with the same row keeps the
        // adapter and the current page.
        if (feedRowEntity.size() > 0 && this.mTinyCardEntityList != feedRowEntity.getList()) {
            this.mTinyCardEntityList = feedRowEntity.getList();
            addSpotView(mTinyCardEntityList);

            this.mViewCount = this.mTinyCardEntityList != null ? mTinyCardEntityList.size() : 0;

            this.mBannerAdapter = new UIBannerFullAdapter(this.mContext);
            this.mBannerAdapter.setData(this.mTinyCardEntityList);
            this.vViewPager.setAdapter(this.mBannerAdapter);
            this.vViewPager.setOffscreenPageLimit(VIEW_PAGE_LIMIT);
            this.vViewPager.setOnPageChangeListener(this);
            if (this.mViewCount > 1) {
                // Start at a multiple of mViewCount near 1000 so that position % mViewCount is 0,
                // the first card. Example with 3 cards: 1000 % 3 = 1, so the index is 999, and 999
                // % 3 = 0.
                int mid = 1000;
                int index = mid - mid % mViewCount;
                this.vViewPager.setCurrentItem(index, false);
            } else {
                this.vViewPager.setCurrentItem(0, false);
            }
        }

    }

    /**
     * Holds the banner weakly, so a post still queued on the handler does not keep a discarded
     * card alive.
     */
    public static class ScrollRunnable implements Runnable {
        WeakReference<UIAutoScrollFullBanner> mWefBanner;

        public ScrollRunnable(UIAutoScrollFullBanner autoScrollBanner) {
            mWefBanner = new WeakReference<UIAutoScrollFullBanner>(autoScrollBanner);
        }

        @Override
        public void run() {
            UIAutoScrollFullBanner banner = mWefBanner.get();

            if (banner != null) {
                // Drops any other queued copy of this runnable before advancing; setCurrentItem
                // then fires onPageSelected, which posts the next tick.
                banner.mHandler.removeCallbacks(this);
                if (banner.mOnAutoScroll) {
                    if (banner.vViewPager != null) {
                        int position = banner.vViewPager.getCurrentItem();
                        banner.vViewPager.setCurrentItem(position + 1);
                    } else {
                        banner.stopAutoScroll();
                    }
                }
            }
        }
    }

    public void startAutoScroll() {
        if (this.mViewCount >= 1) {
            // stopAutoScroll(false) clears the flag and cancels the pending tick, so each call
            // arms a fresh full delay.
            stopAutoScroll(false);
            if (!this.mOnAutoScroll) {
                int position = getCurrentItem() % mViewCount;
                TinyCardEntity card = mTinyCardEntityList.get(position);
                mBannerAdapter.setCurrentIndex(position);
                this.mOnAutoScroll = true;
                // Cards carrying a "banner_video" extra get no page-advance post; instead the
                // adapter's onUIShow is called after 200 ms, so this method schedules no page
                // change for that card.
                Object obj = card == null ? null : card.getExtra("banner_video");
                if (obj == null) {
                    mHandler.postDelayed(this.mScrollPageRunnable, DELAY_TIME);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBannerAdapter.onUIShow();
                        }
                    }, 200);

                }
            }
        }
    }

    public void stopAutoScroll() {
        stopAutoScroll(true);
    }

    public void stopAutoScroll(boolean isStopPlay) {
        this.mOnAutoScroll = false;
        this.mHandler.removeCallbacks(this.mScrollPageRunnable);
    }

    @Override
    public void onUIAttached() {
        LogUtils.d(this, "onUIAttached", "");
        notifyCarouselStartScroll();
    }

    @Override
    public void onUIShow() {
        LogUtils.d(this, "onUIShow", "");
        notifyCarouselStartScroll();
    }

    private void notifyCarouselStartScroll() {
        // mIsShowing is set before starting, because onPageSelected and onPageScrollStateChanged
        // only restart scrolling while it is true.
        mIsShowing = true;
        if (this.mViewCount > 0) {
            // Logs a show for the card currently on screen.
            logItem(getCurrentItem() % mViewCount, StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW);
        }
        startAutoScroll();
    }

    @Override
    public void onUIHide() {
        LogUtils.d(this, "onUIHide", "");
        mBannerAdapter.onUIHide();
        stopAutoScroll();
        mIsShowing = false;
    }

    @Override
    public void onUIDetached() {
        LogUtils.d(this, "onUIDetached", "");
        stopAutoScroll();
        mIsShowing = false;
    }

    public int getCurrentItem() {
        return vViewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A settled page ends any drag, so the idle state that follows a drag-driven page change
        // does not restart scrolling a second time.
        isUserDragging = false;
        if (mIsShowing) {
            updateSpotView(position%mViewCount);
            logItem(position % mViewCount, StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW);
            startAutoScroll();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag pauses scrolling; if the drag settles back on the same page, no onPageSelected
        // follows, so reaching idle with the drag flag still set resumes it.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isUserDragging = true;
            stopAutoScroll(false);
        } else if (mIsShowing && isUserDragging && state == ViewPager.SCROLL_STATE_IDLE) {
            isUserDragging = false;
            startAutoScroll();
        }
    }

    private void logItem(int index, StatisticsUtils.STATISTICS_ACTION action) {
        if (mViewCount >= 1) {
            TinyCardEntity tinyCardEntity = mTinyCardEntityList.get(index);
            if (tinyCardEntity != null) {
                // Each logged card is marked fully visible (100) before the show statistic is
                // recorded with its target additions.
                tinyCardEntity.setShowPercent(100);
                StatisticsUtils.getInstance().addStatistics(action,
                        tinyCardEntity, tinyCardEntity.getTargetAddition());
            }
        }
    }
}
