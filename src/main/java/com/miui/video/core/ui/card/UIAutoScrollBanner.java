/*
 * Shows a feed row as a horizontally paging banner that moves forward one page every DELAY_TIME
 * while the card is visible, and can place a full-size ad video player over the pager. onUIRefresh
 * takes the row and pulls a leading "video_emc" card out of its list into a row extra. It then
 * binds the remaining cards to a UIBannerAdapter, and adds the player when the network is free or
 * the video is already cached. onUIShow either plays that video, waiting for the splash to be
 * dismissed if needed, or starts the carousel; closing the video also starts the carousel. Auto
 * scroll is one ScrollRunnable posted to a WeakHandler and gated by mOnAutoScroll; page selection
 * and the end of a user drag re-arm it, while hide and detach cancel it.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.core.R;
import com.miui.video.core.feature.ad.splash.SplashFetcher;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.ui.UIBannerViewPager;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.ads.LocalAdCache;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UIAutoScrollBanner extends UIRecyclerBase implements
        IUIShowOrHideListener,
        ViewPager.OnPageChangeListener {

    /**
     * Delay passed to postDelayed before each automatic page advance; a page selection restarts
     * the wait, so it counts from the last page change.
     */
    public static final long DELAY_TIME = 5000;
    private static final String TAG = "UIAutoScrollBanner";
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll; ScrollRunnable only advances the pager
     * while it is true.
     */
    private boolean mOnAutoScroll = false;
    private UIBannerViewPager vViewPager;
    private UIBannerAdapter mBannerAdapter;
    private UICarouselVideoPlayer vAdVideoPlayer;
    private FeedRowEntity mFeedRowEntity;
    /**
     * Carries both the page-advance runnable and the short delayed call that starts a banner video
     * on the current page.
     */
    private WeakHandler mHandler = new WeakHandler();
    private ScrollRunnable mScrollPageRunnable;
    /**
     * Kept as the row's own list instance so setCarouselData can compare by reference and skip
     * rebinding the same data.
     */
    private List<TinyCardEntity> mTinyCardEntityList;//当前页面展示内容数据
    private boolean mIsShowing;
    private boolean isUserDragging;

    private static final int VIEW_PAGE_LIMIT = 2;

    /**
     * Count of real cards; pager positions are virtual, and every lookup into mTinyCardEntityList
     * reduces them modulo this value.
     */
    private int mViewCount = 0;

    /**
     * Row extra that caches the parsed ad item, because the source card is removed from the list
     * the first time it is parsed and a later refresh could not find it again.
     */
    private static final String FEEDROW_EXTRA_KEY_VIDEO = "FEEDROW_EXTRA_KEY_VIDEO";

    public UIAutoScrollBanner(Context context, ViewGroup viewGroup, int style) {
        super(context, viewGroup, R.layout.ui_card_autoscroll_banner, style);
        isUserDragging = false;
        mScrollPageRunnable = new ScrollRunnable(this);
    }

    @Override
    public void initFindViews() {
        vViewPager = (UIBannerViewPager) vView.findViewById(R.id.v_viewpager);
    }

    @Override
    public void onUIRefresh(String what, int type, Object object) {
        if (object instanceof FeedRowEntity) {
            mFeedRowEntity = (FeedRowEntity) object;
            if (vAdVideoPlayer != null) {//移除原有广告视频 重新查找
                ((ViewGroup) vView).removeView(vAdVideoPlayer);
                vAdVideoPlayer = null;
            }
            // Must run before setCarouselData: it removes the ad card from the row list, so the
            // adapter never binds it as a banner page.
            PlayerAdItemEntity adItem = filterVideoAdData(mFeedRowEntity);
            setCarouselData(mFeedRowEntity);

            if (adItem != null) {
                LocalAdCache cache = LocalAdCache.getInstance(mContext);
                String path = cache.getCachePath(adItem.getVideo_url());
                // The video counts as cached only when the cache returns a non-empty path and a
                // file exists there; otherwise the player is added only on a free network, and
                // without it the carousel runs alone.
                boolean found = !TxtUtils.isEmpty(path) && new File(path).exists();
                if (NetworkUtils.isFreeNetworkConnected(mContext) || found) {
                    initVideoPlayer(adItem);
                }
            }
        }
    }

    private void setBackground(FeedRowEntity feedRowEntity) {
        if (feedRowEntity != null && feedRowEntity.getColorConfig() != null) {
            try {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColors(new int[]{
                        Color.parseColor(feedRowEntity.getColorConfig().getGradualColorStart()),
                        Color.parseColor(feedRowEntity.getColorConfig().getGradualColorEnd())});
                vView.setBackgroundDrawable(drawable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only onClose does anything: it tears the player down and hands control to the carousel.
     */
    private UICarouselVideoPlayer.OnStateChangedListener mVideoStateChangedListener = new UICarouselVideoPlayer.OnStateChangedListener() {
        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferEnd() {

        }

        @Override
        public void onClose(int... code) {
            vAdVideoPlayer.release();
            ((ViewGroup) vView).removeView(vAdVideoPlayer);
            if (mFeedRowEntity != null) {
                // With the ad card already removed from the list, clearing this extra makes the
                // next refresh of the same row find no ad and show only the carousel.
                mFeedRowEntity.putExtra(FEEDROW_EXTRA_KEY_VIDEO, null);
            }
            vAdVideoPlayer = null;
            notifyCarouselStartScroll();
        }

        @Override
        public void onSurfaceDestroyed() {

        }
    };

    /**
     * Registered by onUIShow while the splash is still showing, so the ad video starts only after
     * the splash goes away.
     */
    private SplashFetcher.OnSplashDismissListener mOnSplashDismissListener = new SplashFetcher.OnSplashDismissListener() {
        @Override
        public void onDismiss() {
            if (vAdVideoPlayer != null) {
                vAdVideoPlayer.play();
            }
        }
    };


    /**
     * Returns the ad cached in the row extra if present. Otherwise, when the first card has type
     * "video_emc", it removes that card, parses its extra data as a JSON list of
     * PlayerAdItemEntity, takes the first entry and caches it in the extra. Returns null when no
     * ad is found; the row itself must not be null.
     */
    private PlayerAdItemEntity filterVideoAdData(FeedRowEntity feedRowEntity) {
        PlayerAdItemEntity adItem = null;
        List<TinyCardEntity> list = feedRowEntity.getList();

        adItem = (PlayerAdItemEntity) feedRowEntity.getExtra(FEEDROW_EXTRA_KEY_VIDEO);
        if (adItem == null) {
            TinyCardEntity tinyCardEntity = null;
            if (list != null && list.size() > 0) {
                tinyCardEntity = list.get(0);
            }

            if (tinyCardEntity != null
                    && "video_emc".equals(tinyCardEntity.getType())) {
                // The card is removed from the row's own list before parsing, so it is dropped
                // even when the JSON yields no item.
                feedRowEntity.getList().remove(tinyCardEntity);
                Type type = new TypeToken<ArrayList<PlayerAdItemEntity>>() {
                }.getType();
                List<PlayerAdItemEntity> items = GlobalGson.get().fromJson(tinyCardEntity.getExtraData(), type);
                if (items != null && items.size() > 0)
                    adItem = items.get(0);
                if (adItem != null) {
                    feedRowEntity.putExtra(FEEDROW_EXTRA_KEY_VIDEO, adItem);
                }

            }
        }
        return adItem;
    }


    /**
     * The player is added after the pager at full size, so it is drawn over the banner until
     * onClose removes it.
     */
    private void initVideoPlayer(PlayerAdItemEntity adItem) {
        vAdVideoPlayer = new UICarouselVideoPlayer(mContext);
        ((ViewGroup) vView).addView(vAdVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vAdVideoPlayer.setAdInfo(adItem, 1);
        vAdVideoPlayer.setOnStateChangedListener(mVideoStateChangedListener);
    }

    private void setCarouselData(FeedRowEntity feedRowEntity) {
        // Skips empty rows and an unchanged list instance, so refreshing the same row keeps the
        // current page and adapter.
        if (feedRowEntity.size() <= 0 || mTinyCardEntityList == feedRowEntity.getList())
            return;
        this.mTinyCardEntityList = feedRowEntity.getList();//获取数据
        mViewCount = mTinyCardEntityList == null ? 0 : mTinyCardEntityList.size();
        mBannerAdapter = new UIBannerAdapter(mContext);
        mBannerAdapter.setData(mTinyCardEntityList);
        mBannerAdapter.setPlayListener(new UIBannerAdapter.BannerVideoPlayListener() {
            @Override
            public void finished(int type) {
                // Reduces the virtual page to a card index; only a video that finishes on the page
                // now showing posts the runnable at once, with no DELAY_TIME wait.
                int position = getCurrentItem() % mViewCount;
                if (type == position) {
                    //广告视频播放完毕,开始轮播
                    mHandler.post(mScrollPageRunnable);
                }
            }
        });
        vViewPager.setAdapter(mBannerAdapter);
        vViewPager.setOffscreenPageLimit(VIEW_PAGE_LIMIT);
        Resources res = mContext.getResources();
        int pageMargin = (int) res.getDimension(R.dimen.dp_2);
        vViewPager.setPageMargin(pageMargin);
        vViewPager.setOnPageChangeListener(this);
        //setCurrentItem一定要在SetAdapter之后执行
        if (mViewCount > 1) {
            // Starts at a multiple of the card count so the first card shows: with 3 cards, 1000 -
            // 1000 % 3 = 999, and 999 % 3 = 0.
            int position = 1000;
            position -= position % mViewCount;
            vViewPager.setCurrentItem(position, false);
        } else {
            vViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Needs at least one card. It cancels any pending advance without stopping adapter playback,
     * tells the adapter the current card index and arms the carousel. A plain card schedules the
     * next page after DELAY_TIME. A card with a "banner_video" extra instead has its video started
     * 200 later, if the banner is still showing, and the advance then comes from the adapter's
     * finished callback.
     */
    public void startAutoScroll() {
        if (mViewCount < 1)
            return;
        stopAutoScroll(false);
        if (!mOnAutoScroll) {
            int c = getCurrentItem();
            int r = c % mViewCount;
            TinyCardEntity item = mTinyCardEntityList.get(r);
            mBannerAdapter.setCurrentIndex(r);
            mOnAutoScroll = true;
            if (item == null || item.getExtra("banner_video") == null) {
                mHandler.postDelayed(mScrollPageRunnable, DELAY_TIME);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsShowing) {
                            mBannerAdapter.onUIShow();
                        }
                    }
                }, 200);

            }
        }
    }

    public void stopAutoScroll() {
        stopAutoScroll(true);
    }

    /**
     * True also stops the adapter's own video playback; false only cancels the page timer, as
     * during a drag or a restart.
     */
    public void stopAutoScroll(boolean stopPlay) {
        if (stopPlay && mBannerAdapter != null) {
            mBannerAdapter.stopAutoPlay();
        }
        mOnAutoScroll = false;
        mHandler.removeCallbacks(mScrollPageRunnable);
    }

    @Override
    public void onUIAttached() {
    }

    @Override
    public void onUIShow() {
        // While an ad video exists, the carousel is not started here; it starts when the video
        // closes.
        if (vAdVideoPlayer != null) {
            if (!SplashFetcher.isShowing()) {
                vAdVideoPlayer.play();
            } else {
                SplashFetcher.addOnSplashDismissListener(mOnSplashDismissListener);
            }
        } else {
            notifyCarouselStartScroll();
        }
    }

    /**
     * mIsShowing is set here rather than in onUIShow, so while the ad video covers the banner,
     * page changes neither log exposures nor restart scrolling.
     */
    private void notifyCarouselStartScroll() {
        mIsShowing = true;
        // 展示横幅
        // 该卡片可见，但是轮播图可能根据某种原因不能轮播，进行单个item的曝光
        if (mViewCount > 0) {
            logItem(getCurrentItem() % mViewCount, StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW);
        }
        startAutoScroll();//开始定时器
    }

    @Override
    public void onUIHide() {
        // The player is released but stays in the view and in vAdVideoPlayer, so the next onUIShow
        // calls play on it again.
        if (vAdVideoPlayer != null) {
            vAdVideoPlayer.release();
            SplashFetcher.unRegisterOnSplashDismissListener(mOnSplashDismissListener);
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.onUIHide();
        }
        stopAutoScroll();
        mIsShowing = false;
    }

    /**
     * Unlike onUIHide, leaves mIsShowing unchanged.
     */
    @Override
    public void onUIDetached() {
        if (vAdVideoPlayer != null) {
            vAdVideoPlayer.release();
            SplashFetcher.unRegisterOnSplashDismissListener(mOnSplashDismissListener);
        }
        stopAutoScroll();
    }

    public int getCurrentItem() {
        return vViewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Each selection, automatic or by the user, logs the new card and re-arms the timer; this
     * keeps the carousel looping after ScrollRunnable moves the page.
     */
    @Override
    public void onPageSelected(int position) {
        isUserDragging = false;
        if (mIsShowing) {
            logItem(position % mViewCount, StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW);
            startAutoScroll();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            //SCROLL_STATE_DRAGGING时取消自动轮播，同时标志改为true，防止SCROLL_STATE_IDLE时startAutoScroll
            isUserDragging = true;
            stopAutoScroll(false);
        } else if (mIsShowing && isUserDragging && state == ViewPager.SCROLL_STATE_IDLE) {
            isUserDragging = false;
            startAutoScroll();
        }
    }

    /**
     * position must already be a card index below mViewCount; the card is recorded as fully shown
     * before its statistics entry is added.
     */
    private void logItem(int position, StatisticsUtils.STATISTICS_ACTION action) {
        if (mViewCount < 1) {
            return;
        }
        TinyCardEntity item = mTinyCardEntityList.get(position);
        if (item == null)
            return;
        item.setShowPercent(100);
        StatisticsUtils.getInstance().addStatistics(
                action,
                item,
                item.getTargetAddition()
        );
    }


    /**
     * Static and holding only a weak reference, so a pending post does not keep the banner alive;
     * it returns quietly once the banner has been collected.
     */
    public static class ScrollRunnable implements Runnable {

        WeakReference<UIAutoScrollBanner> mWefBanner;

        public ScrollRunnable(UIAutoScrollBanner banner) {
            mWefBanner = new WeakReference<UIAutoScrollBanner>(banner);
        }

        @Override
        public void run() {
            UIAutoScrollBanner banner = mWefBanner.get();
            if (banner == null)
                return;

            // Drops any other queued copy of itself so a single run moves at most one page.
            banner.mHandler.removeCallbacks(this);
            if (banner.mOnAutoScroll) {
                if (banner.vViewPager != null) {
                    int position = banner.vViewPager.getCurrentItem();
                    // The virtual position only grows and is never wrapped; the smooth move fires
                    // onPageSelected, which schedules the next run.
                    banner.vViewPager.setCurrentItem(++position);
                } else {
                    banner.stopAutoScroll();
                }
            }
        }
    }

}
