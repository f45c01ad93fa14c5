/*
 * Feeds an auto-scrolling banner pager in which any card may carry a video that plays on its page.
 * `setData` parses each card's extra JSON and stores the first `PlayerAdItemEntity` under
 * "banner_video". `instantiateItem` maps the pager's endless positions back onto the data by
 * modulo and builds a `BannerItemView` for each page. Playback is driven from `isViewFromObject`:
 * the page whose data index equals `mCurrentIndex` starts its video while the UI is shown, and
 * other video pages stop. All item views share the adapter's report fields (`mBaseUri`, `mPlayId`,
 * `mLastReportStatus`), which pair each play-start report with one play-end report.
 */
package com.miui.video.core.ui.card;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.plugin.BasePlugin;
import com.miui.video.core.R;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.engine.model.ServerPlayInfo;
import com.miui.videoplayer.external.statistic.Statistics;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;
import com.miui.videoplayer.statistics.PlayReport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UIBannerAdapter extends PagerAdapter {
    /**
     * Referrer name handed to `Statistics` when a page builds its video player in
     * `initVideoPlayer`.
     */
    public static final String REF_NAME_BANNER_VIDEO = "小米视频-Banner轮播";
    private static final String TAG = "UIBannerAdapter";
    private Context mContext;
    private List<TinyCardEntity> mTinyCardEntityList;
    /**
     * Cached size of the card list set in `setData`; `getCount` switches to endless paging when it
     * exceeds 1.
     */
    private int mViewCount;
    /**
     * Data index (already reduced modulo the list size), not a pager position, so it compares
     * directly with `BannerItemView.currentItemIndex`.
     */
    private int mCurrentIndex = 0;
    /**
     * Index whose video `isViewFromObject` last started, so repeated pager checks of the same page
     * do not restart it; -1 means none yet.
     */
    private int mLatestVideoPlayIndex = -1;
    /**
     * Gate for playback: `isViewFromObject` and the animation start callback in `playVideo` play
     * only while this is true.
     */
    private boolean isUIShow = false;
    /**
     * Last view found at `mCurrentIndex`; `onUIShow` and `stopAutoPlay` act on it.
     */
    private BannerItemView mCurrentBannerItemView;
    private BannerVideoPlayListener mCurrentPlayListener;
    /**
     * Uri of the most recently built player, shared by every page; both report methods cast it to
     * `OnlineUri`.
     */
    BaseUri mBaseUri;

    /**
     * Report fields filled by `initVideoPlayer` and `reportEventStatisticsForPlayStart`, then sent
     * in the play-start and play-end reports.
     */
    private String mPlayCp;
    private String mPlayId;
    private String mPluginId;
    private String mPluginName;
    private String mPluginVer;

    private long mStartBufferTime;
    private long mVideoBufferTime;
    /**
     * Set false by the first `onBufferEnd`, so only the first buffering interval the adapter sees
     * is stored in `mVideoBufferTime`.
     */
    private boolean mIsFirstFrame = true;
    /**
     * True only until the first play-start report this adapter sends.
     */
    private boolean mIsFirstPlay = true;
    private long mPlayedTime;
    /**
     * "play_start" after a start report, "online_play" after an end report; `stopVideo` sends an
     * end report only in the first case, so each start gets at most one end.
     */
    private String mLastReportStatus;

    public UIBannerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps null entries in the list; a card whose extra JSON parses to an empty or null list gets
     * no "banner_video" and shows only its image. This must run before the pager asks for pages,
     * because `instantiateItem` divides by the list size.
     */
    public void setData(List<TinyCardEntity> data) {
        for (TinyCardEntity tinyCardEntity : data) {
            if (tinyCardEntity == null) {
                continue;
            }
            PlayerAdItemEntity playerAdItemEntity = null;
            // A `TypeToken` is needed because the generic element type of `ArrayList` is erased at
            // runtime.
            Type type = new TypeToken<ArrayList<PlayerAdItemEntity>>() {
            }.getType();
            List<PlayerAdItemEntity> playerAdItemEntityList = GlobalGson.get().fromJson(tinyCardEntity.getExtraData(), type);
            if (playerAdItemEntityList != null && playerAdItemEntityList.size() > 0) {
                playerAdItemEntity = playerAdItemEntityList.get(0);
            }
            if (playerAdItemEntity != null) {
                tinyCardEntity.putExtra("banner_video", playerAdItemEntity);
            }
        }
        mTinyCardEntityList = data;
        mViewCount = mTinyCardEntityList.size();

    }

    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
    }

    /**
     * `isViewFromObject` does not play while hidden, so this starts the current page's video
     * directly once the UI is visible again.
     */
    public void onUIShow() {
        isUIShow = true;
        if (mCurrentBannerItemView != null && mCurrentBannerItemView.currentItemIndex == mCurrentIndex) {
            PlayerAdItemEntity playerAdItemEntity = (PlayerAdItemEntity) mCurrentBannerItemView.getTinyCardEntity().getExtra("banner_video");
            if (playerAdItemEntity != null) {
                mCurrentBannerItemView.playVideo(mCurrentPlayListener);
            }
        }
    }

    /**
     * Only clears the flag; a video already playing keeps running until something calls
     * `stopVideo`.
     */
    public void onUIHide() {
        isUIShow = false;
    }

    /**
     * Stops the video only if the remembered view is still the one at `mCurrentIndex` and its card
     * has a video.
     */
    public void stopAutoPlay() {
        if (mCurrentBannerItemView != null && mCurrentBannerItemView.currentItemIndex == mCurrentIndex) {
            PlayerAdItemEntity playerAdItemEntity = (PlayerAdItemEntity) mCurrentBannerItemView.getTinyCardEntity().getExtra("banner_video");
            if (playerAdItemEntity != null) {
                LogUtils.d(TAG, "stopAutoPlay:" + mCurrentIndex);
                mCurrentBannerItemView.stopVideo();
            }
        }
    }

    /**
     * item个数
     *
     * @return
     */
    @Override
    public int getCount() {
        // 数据源大于1时，支持无限轮播播放
        return mViewCount > 1 ? Integer.MAX_VALUE : mViewCount;
    }

    /**
     * 判断当前的view是否和界面上显示的一样，一样的呢话显示，不一样的话销毁
     *
     * @param view
     * @param object
     * @return
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager calls this while laying out pages, so it doubles as the hook that marks the
        // current view and starts or stops playback.
        boolean result = view == object;
        if (!result) {
            return false;
        }
        // A plain placeholder `View` from `instantiateItem` fails the cast; the exception is
        // swallowed and the identity result is still returned.
        try {
            BannerItemView bannerItemView = (BannerItemView) view;
            PlayerAdItemEntity playerAdItemEntity = (PlayerAdItemEntity) bannerItemView.getTinyCardEntity().getExtra("banner_video");
            if (playerAdItemEntity == null) {
                return view == object;
            }
            int currentItemIndex = bannerItemView.currentItemIndex;
            if (currentItemIndex == mCurrentIndex) {
                mCurrentBannerItemView = bannerItemView;
                // Example: with `mCurrentIndex` 2 and `mLatestVideoPlayIndex` 2, nothing restarts;
                // after `setCurrentIndex(3)` the page at index 3 plays and 3 is recorded.
                if (mLatestVideoPlayIndex != mCurrentIndex && isUIShow) {
                    bannerItemView.playVideo(mCurrentPlayListener);
                    mLatestVideoPlayIndex = mCurrentIndex;
                }
            } else {
                // Safe to call repeatedly, because `stopVideo` returns at once when `isStop` is
                // already true.
                bannerItemView.stopVideo();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 销毁item，将要显示的item的前一个item销毁
     *
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回已更改的item位置，none表示item已删除
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        // `POSITION_NONE` makes `notifyDataSetChanged` destroy and rebuild every page, so new data
        // always gets fresh item views.
        return POSITION_NONE;
    }

    /**
     * 不需要实现
     *
     * @param position
     * @return
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Example: with 3 cards, pager position 7 gives 7 % 3 = 1, which is the second card; that
        // index is also stored in the view.
        int mod = position % mTinyCardEntityList.size();
        final TinyCardEntity tinyCardEntity = mTinyCardEntityList.get(mod);
        // 动态创建ImageView
        View imageView = createImageView(tinyCardEntity, mod);
        // A null card yields a blank `View`, so the pager still gets an object to add and remove.
        if (imageView == null) {
            imageView = new View(mContext);
        }
        // Every page gets the same fixed size taken from the two dimension resources.
        int w = mContext.getResources().getDimensionPixelSize(R.dimen.w_360);
        int h = mContext.getResources().getDimensionPixelSize(R.dimen.dp_120);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        container.addView(imageView, lp);
        return imageView;
    }

    private View createImageView(TinyCardEntity tinyCardEntity, int index) {
        if (tinyCardEntity == null) {
            return null;
        }
        BannerItemView bannerItemView = new BannerItemView(mContext);
        bannerItemView.setData(tinyCardEntity, index);
        return bannerItemView;
    }

    /**
     * This listener is passed into `playVideo` from `onUIShow` and `isViewFromObject`, so it must
     * be set before playback begins.
     */
    public void setPlayListener(BannerVideoPlayListener listener) {
        mCurrentPlayListener = listener;
    }

    /**
     * banner事件统计--ITEM_PLAY_START
     */
    private void reportEventStatisticsForPlayStart() {
        // Reports only when connected and not on mobile data; otherwise it returns before
        // `mLastReportStatus` changes, so `stopVideo` later skips the end report too.
        if (NetworkUtils.isNetworkConnected(mContext) && !NetworkUtils.isMobileNetworkConnected(mContext)) {

        } else {
            LogUtils.d(TAG, "无网络或者移动网络不进行播放打点" + mCurrentIndex);
            return;
        }
        // Plugin name and version keep their earlier values when no plugin is found for
        // `mPluginId`.
        BasePlugin basePlugin = SingletonManager.get(PluginInfoConfig.class).getPluginInfo(mPluginId);
        if (basePlugin != null) {
            mPluginName = basePlugin.getName();
            mPluginVer = basePlugin.getVersionName();
        }
        if (mBaseUri == null) {
            LogUtils.w(TAG, "reportEventStatisticsForPlayStart : ignore report play start due to uri null");
            return;
        }
        // The play id is cleared after each end report, so a fresh one (IMEI hash plus current
        // time) is made here when needed.
        if (TextUtils.isEmpty(mPlayId)) {
            mPlayId = DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(FrameworkConfig.getInstance().getAppContext()))
                    + System.currentTimeMillis();
            PlayReport.setPlayId(mPlayId);
        }
        PlayReport.reportPlayStart(mPlayId, ((OnlineUri) mBaseUri).getMediaId(), null, ((OnlineUri) mBaseUri).getVideoCategory(), "-1", mPluginName, mPluginVer, mPlayCp,
                mIsFirstPlay, PlayReport.ModuleType.BANNER.name(), ((OnlineUri) mBaseUri).getVideoTag(), "loop");
        mIsFirstPlay = false;
        mLastReportStatus = "play_start";
    }

    /**
     * Sends the end report for the shared uri, then clears the play id so the next start report
     * creates a new one. `isCompleted` is passed through unchanged from the player's close
     * callback.
     */
    private void reportEventStatisticsForOnlinePlay(int currentPosition, int duration, int playedTimeLength,
                                                    int... isCompleted) {
        if (mBaseUri != null) {
            PlayReport.reportPlayEnd(mPlayId, ((OnlineUri) mBaseUri).getMediaId(), null, ((OnlineUri) mBaseUri).getVideoCategory(), "-1",
                    mPluginName, mPluginVer, mPlayCp, false, 0, 0, 0,
                    playedTimeLength > 0, playedTimeLength, duration, currentPosition, mVideoBufferTime,
                    PlayReport.ModuleType.BANNER.name(), ((OnlineUri) mBaseUri).getVideoTag(), "loop", isCompleted);
        }
        mPlayId = null;
        PlayReport.setPlayId(null);
        mLastReportStatus = "online_play";
    }

    /**
     * 轮播的单个item，显示卡片图片，并可播放卡片附带的视频
     */
    public class BannerItemView extends UIBase {
        private Animator animatorHide;
        private UITinyImage uiTinyImageTop;
        private UITinyImage uiTinyImageBottom;
        private ViewGroup vPlayerContainer;
        private UICarouselVideoPlayer vVideoPlayer;
        private Statistics mStatistics;
        private long startPlayTime;
        /**
         * True from the animation start callback that starts the player until `stopVideo`.
         */
        private boolean isPlay = false;

        /**
         * Data index of this page's card (pager position modulo list size).
         */
        private int currentItemIndex;
        /**
         * Starts true, so `stopVideo` does nothing before a video has actually started.
         */
        private boolean isStop = true;
        /**
         * Set by the player's surface-destroyed callback; it lets `playVideo` run again even while
         * `isPlay` is true.
         */
        private boolean isSurfaceDestroyed = false;
        private TinyCardEntity tinyCardEntity;
        private BannerVideoPlayListener playListener;

        public BannerItemView(Context context) {
            super(context);
        }

        public BannerItemView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public BannerItemView(Context context, AttributeSet attributeSet, int defStyle) {
            super(context, attributeSet, defStyle);
        }

        @Override
        public void initFindViews() {
            // Both images stretch to fit; the top image is hidden while a video runs and the
            // bottom image stays in place.
            inflateView(R.layout.layout_auto_scroll_banner_item);
            uiTinyImageTop = findViewById(R.id.ui_tiny_image_top);
            uiTinyImageTop.getvImg().setScaleType(ImageView.ScaleType.FIT_XY);
            uiTinyImageBottom = findViewById(R.id.ui_tiny_image_bottom);
            uiTinyImageBottom.getvImg().setScaleType(ImageView.ScaleType.FIT_XY);
            vPlayerContainer = findViewById(R.id.v_player_container);

        }

        /**
         * Both images show the same card; `index` is the modulo data index used for matching
         * against `mCurrentIndex`.
         */
        public void setData(TinyCardEntity entity, int index) {
            currentItemIndex = index;
            tinyCardEntity = entity;
            uiTinyImageTop.onUIRefresh("ACTION_SET_IMAGE_NULL_ROUND", 0, entity);
            uiTinyImageBottom.onUIRefresh("ACTION_SET_IMAGE_NULL_ROUND", 0, entity);
        }

        public TinyCardEntity getTinyCardEntity() {
            return tinyCardEntity;
        }

        /**
         * Does nothing only when already playing, the surface is alive and the UI is shown.
         * Otherwise it shows the cover and starts its hide animation, and the player is created
         * and started from the animation's start callback.
         */
        public void playVideo(BannerVideoPlayListener listener) {
            if (isPlay && !isSurfaceDestroyed && isUIShow) {
                return;
            }
            LogUtils.d(TAG, "视频开始播放:" + mCurrentIndex);
            uiTinyImageTop.setVisibility(View.VISIBLE);
            playListener = listener;
            String packageName = mContext.getPackageName();
            // For this one host package name no video is loaded; `notifyPlayFinished` is called
            // straight away. If no play has started, `startPlayTime` is 0, the elapsed time far
            // exceeds 5000 and the listener fires at once.
            if ("com.tencent.qqlivexiaomi".equals(packageName)) {//腾讯包名定制化
                notifyPlayFinished();//腾讯渠道无需加载视频
            } else {
                Animation.AnimationListener animatoionListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (BannerItemView.this.vVideoPlayer == null) {
                            initVideoPlayer();
                        }
                        // The UI may have been hidden between `playVideo` and the animation start,
                        // so playback is abandoned here.
                        if (!isUIShow) {
                            stopVideo();
                            return;
                        }
                        // The player stays null when the card has no "banner_video", so the
                        // listener is told at once and the banner can move on.
                        if (BannerItemView.this.vVideoPlayer == null) {
                            if (listener != null) {
                                listener.finished(currentItemIndex);
                            }
                            stopVideo();
                        } else {
                            startPlayTime = System.currentTimeMillis();
                            isPlay = true;
                            isStop = false;
                            vVideoPlayer.setVisibility(View.VISIBLE);
                            vVideoPlayer.play();
                            reportEventStatisticsForPlayStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The cover stays hidden only if playback really started; otherwise it is
                        // shown again.
                        if (vVideoPlayer != null && isPlay) {
                            uiTinyImageTop.setVisibility(View.INVISIBLE);
                        } else {
                            uiTinyImageTop.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

                // Duration argument 800; the player is created and started from the start callback
                // above, not here.
                AnimUtils.animHide(mContext.getApplicationContext(), uiTinyImageTop, 800, null, animatoionListener);

            }
        }

        /**
         * Builds the player only for cards with "banner_video". It also overwrites the adapter's
         * shared uri, cp, plugin id and play id, so reports always describe the most recently
         * built player. The player is added hidden and made visible when playback starts.
         */
        private void initVideoPlayer() {
            final PlayerAdItemEntity playerAdItemEntity = (PlayerAdItemEntity) tinyCardEntity
                    .getExtra("banner_video");
            if (playerAdItemEntity != null) {
                ServerPlayInfo spi = new ServerPlayInfo();
                spi.id = playerAdItemEntity.getId();
                spi.vid = playerAdItemEntity.getId();//复用为视频卡片id
                spi.h5_url = playerAdItemEntity.getVideo_url();
                // An empty cp falls back to the lowercase name of the BANNER module type.
                spi.cp = TextUtils.isEmpty(playerAdItemEntity.getCp()) ?
                        PlayReport.ModuleType.BANNER.name().toLowerCase() : playerAdItemEntity.getCp();
                OnlineUri uri = new OnlineUri(spi, -1, "", -1, -1, null);

                mBaseUri = uri;
                mPlayCp = uri.getSource();
                mPluginId = uri.getPluginId();
                mPlayId = DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(FrameworkConfig.getInstance().getAppContext()))
                        + System.currentTimeMillis();
                PlayReport.setPlayId(mPlayId);

                mStatistics = new Statistics(mContext.getApplicationContext(), uri, REF_NAME_BANNER_VIDEO);
                isSurfaceDestroyed = false;
                vVideoPlayer = new UICarouselVideoPlayer(mContext);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                vPlayerContainer.addView(vVideoPlayer, params);
                vVideoPlayer.setAdInfo(playerAdItemEntity, 2);
                vVideoPlayer.setIsCachePlayProgress(false);
                vVideoPlayer.setCloseEnable(false);
                vVideoPlayer.setIsAd(false);
                vVideoPlayer.setSoundEnable(playerAdItemEntity.isSoundEnable());
                vVideoPlayer.setOnStateChangedListener(new UICarouselVideoPlayer.OnStateChangedListener() {
                    @Override
                    public void onBufferStart() {
                        LogUtils.i(TAG, "onBufferStart");
                        if (mIsFirstFrame) {
                            mStartBufferTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onBufferEnd() {
                        LogUtils.i(TAG, "onBufferEnd");
                        // Example: buffering starts at t=1000 and ends at t=1600, giving
                        // `mVideoBufferTime` 600; if no start time was recorded it is 0.
                        if (mIsFirstFrame) {
                            mVideoBufferTime = mStartBufferTime > 0 ?
                                    System.currentTimeMillis() - mStartBufferTime : 0;
                        }
                        mIsFirstFrame = false;
                    }

                    @Override
                    public void onClose(int... isCompleted) {
                        // Ignored unless playing; the finished callback may be delayed to the 5000
                        // minimum, while the player is stopped at once with the completion flags
                        // forwarded to the end report.
                        if (isPlay) {
                            LogUtils.d(TAG, "onClose:" + currentItemIndex);
                            notifyPlayFinished();
                            stopVideo(isCompleted);
                        }
                    }

                    @Override
                    public void onSurfaceDestroyed() {
                        LogUtils.d(TAG, "onSurfaceDestroyed:" + currentItemIndex);
                        // Lets the next `playVideo` pass its early-return check, and hides the
                        // dead player.
                        isSurfaceDestroyed = true;
                        if (vVideoPlayer != null) {
                            vVideoPlayer.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                vVideoPlayer.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Keeps at least 5000 between play start and the finished callback. Example: after 2000 of
         * play the callback is posted 3000 later; after 7000 it runs at once.
         */
        private void notifyPlayFinished() {
            long endTime = System.currentTimeMillis();
            long playTime = endTime - startPlayTime;
            if (playTime < 0) {
                playTime = 0;
            }
            LogUtils.d(TAG, "notifyPlayFinished:" + currentItemIndex + "; intervalTime:" + playTime);
            if (playTime > 5000) {
                playFinished();
            } else {
                long interval = 5000 - playTime;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playFinished();
                    }
                }, interval);
            }
        }

        /**
         * Clears the listener afterwards, so one `playVideo` call produces at most one finished
         * callback.
         */
        private void playFinished() {
            if (playListener != null) {
                playListener.finished(currentItemIndex);
            }
            playListener = null;
        }

        /**
         * Runs once per playback because of `isStop`. It sends the view statistics, restores the
         * cover, works out the played time, and sends an end report only if a start report was
         * last. It then releases and removes the player, so the next `playVideo` builds a new one.
         */
        public void stopVideo(int... isCompleted) {
            if (!isStop) {
                LogUtils.d(TAG, "停止视频播放" + mCurrentIndex);
            } else {
                return;
            }
            isPlay = false;
            isStop = true;
            long intervalTime;
            if (mStatistics != null) {
                mStatistics.sendStatistics();
                mStatistics = null;
            }
            if (animatorHide != null) {
                animatorHide.removeAllListeners();
                animatorHide.cancel();
                animatorHide = null;
            }
            uiTinyImageTop.setVisibility(View.VISIBLE);
            if (vVideoPlayer != null) {
                // If `startPlayTime` is still 0, `mPlayedTime` keeps its earlier value.
                if (startPlayTime > 0) {
                    intervalTime = System.currentTimeMillis() - startPlayTime;
                    mPlayedTime = intervalTime;
                }
                if (mPlayedTime < 0) {
                    mPlayedTime = 0;
                }
                int currentPosition = vVideoPlayer != null ? vVideoPlayer.getCurrentPosition() : 0;
                int videoTotalDuration = vVideoPlayer != null ? vVideoPlayer.getDuration() : 0;
                if ("play_start".equals(mLastReportStatus)) {
                    reportEventStatisticsForOnlinePlay(currentPosition, videoTotalDuration, (int) mPlayedTime, isCompleted);
                }
                vVideoPlayer.release();
                vPlayerContainer.removeView(vVideoPlayer);
                vVideoPlayer = null;
            }
        }
    }

    /**
     * Receives the data index of the page whose video ended, or could not start.
     */
    public interface BannerVideoPlayListener {
        public void finished(int index);
    }
}
