/*
 * Shows a feed card made of a background image, a title and a video player that plays an ad taken
 * from the row's first card. onUIRefresh binds the row: it sets the player's top margin, loads the
 * image and title, and then resolves the ad, which builds mBaseUri and a fresh play id. onUIShow
 * registers a wifi receiver, resets the buffer timing, reports a play start and plays when a uri
 * exists. onUIHide reports the play end only after a play start report and then releases the
 * player. While the card is shown, the wifi receiver plays one second after wifi connects and
 * releases one second after it disconnects.
 */
package com.miui.video.core.ui.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.plugin.BasePlugin;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.ads.LocalAdCache;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.engine.model.ServerPlayInfo;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;
import com.miui.videoplayer.statistics.PlayReport;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UICardSpeVideo extends UIRecyclerBase implements IUIShowOrHideListener, View.OnClickListener {
    private final static String TAG = UICardSpeVideo.class.getSimpleName();
    private FeedRowEntity mFeedRowEntity;
    private ImageView imgbig;
    private UISpecialVideoPlayer vAdVideoPlayer;
    private TextView title;
    private WifiListener wifiListener;
    /**
     * Filled by SetDate from row positions 0, 1 and 2: the video card holds the ad JSON, the title
     * card gives the text and colour, and the image card gives the background; any of them may be
     * null.
     */
    private TinyCardEntity video_date, title_date, bigimga_date;
    private PlayerAdItemEntity playerAdItemEntity;
    /**
     * Null when the row has no ad; play, the delayed wifi play and both reports all check it
     * first.
     */
    BaseUri mBaseUri;
    private String mPlayCp;
    private String mPlayId;
    private String mPluginId;
    private String mPluginName;
    private String mPluginVer;
    /**
     * Start and length in ms of the first buffering after each show; onUIShow resets all three
     * fields, and mVideoBufferTime is sent with the play end report.
     */
    private long mStartBufferTime;
    private long mVideoBufferTime;
    private boolean mIsFirstFrame = true;

    public UICardSpeVideo(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_spe_video, style);
    }

    @Override
    public void initFindViews() {
        imgbig = (ImageView) findViewById(R.id.big_img_bg);
        vAdVideoPlayer = (UISpecialVideoPlayer) findViewById(R.id.video);
        title = (TextView) findViewById(R.id.title_txt);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (obj instanceof FeedRowEntity) {
                mFeedRowEntity = (FeedRowEntity) obj;
                // The cinema bottom layout type moves the player lower. Every other type uses the
                // smaller top margin.
                SetVideoMT(mFeedRowEntity.getLayoutType());
                SetDate(mFeedRowEntity);
                imgbig.setOnClickListener(this);
                title.setOnClickListener(this);
            }
        }
    }

    /**
     * Title colour parsing is wrapped in try because a bad or missing colour string makes the call
     * throw; the colour is then left as it was and binding goes on to the ad lookup.
     */
    private void SetDate(FeedRowEntity mFeedRowEntity) {
        video_date = mFeedRowEntity.get(0);
        title_date = mFeedRowEntity.get(1);
        bigimga_date = mFeedRowEntity.get(2);
        if (bigimga_date != null)
            ImgUtils.load(imgbig,bigimga_date.getImageUrl());
        if (title_date != null)
            title.setText(title_date.getTitle());
        try {
            title.setTextColor(Color.parseColor(title_date.getbgColour()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        filterVideoAdData(mFeedRowEntity);
    }

    /**
     * The margin is applied only when the player's layout params support margins, and setMargins
     * also forces the left, right and bottom margins to 0.
     */
    private void SetVideoMT(int layoutType) {
        int mt = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_41);
        if (layoutType == UICoreFactory.LAYOUT_CINEMA_BOTTOM)
            mt = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_145);
        if (vAdVideoPlayer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vAdVideoPlayer.getLayoutParams();
            mlp.setMargins(0, mt, 0, 0);
            vAdVideoPlayer.requestLayout();
        }
    }

    /**
     * mStartPlayTime is stamped on show and mPlayedTime is derived from it on hide;
     * mLastReportStatus is "play_start" or "online_play", so hide sends an end report only when a
     * start report came first.
     */
    private long mStartPlayTime;
    private long mPlayedTime;
    private String mLastReportStatus;

    /**
     * Wraps the ad in a ServerPlayInfo, with the ad id used as both id and vid and the video URL
     * as h5_url, then builds an OnlineUri from it; source and plugin id are read back from that
     * uri for the reports. The listener times only the first buffering.
     */
    private void initVideoPlayer(PlayerAdItemEntity adItemEntity) {
        vAdVideoPlayer.setAdInfo(adItemEntity);
        ServerPlayInfo playInfo = new ServerPlayInfo();
        playInfo.id = adItemEntity.getId();
        playInfo.vid = adItemEntity.getId();
        playInfo.h5_url = adItemEntity.getVideo_url();
        // An empty ad cp falls back to the lower-cased BANNER module name, "banner".
        playInfo.cp = TextUtils.isEmpty(adItemEntity.getCp()) ? PlayReport.ModuleType.BANNER.name().toLowerCase() : adItemEntity.getCp();
        OnlineUri uri = new OnlineUri(playInfo, -1, "", -1, -1, null);
        mBaseUri = uri;
        mPlayCp = uri.getSource();
        mPluginId = uri.getPluginId();
        // The play id is the hashed device id with the current millis appended, so each bind with
        // an ad makes a new id and publishes it to PlayReport.
        mPlayId = DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(FrameworkConfig.getInstance().getAppContext())) + System.currentTimeMillis();
        PlayReport.setPlayId(mPlayId);
        vAdVideoPlayer.setOnStateChangedListener(new UICarouselVideoPlayer.OnStateChangedListener() {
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
                if (mIsFirstFrame) {
                    // Example: buffering starts at 1000 ms and ends at 1450 ms, giving 450; if no
                    // start was stamped after the reset (still 0) the time stays 0.
                    mVideoBufferTime = mStartBufferTime > 0 ? (System.currentTimeMillis() - mStartBufferTime) : 0;
                }
                // Cleared on the first buffer end and set again on each show, so later
                // rebuffers never overwrite mVideoBufferTime.
                mIsFirstFrame = false;
            }

            @Override
            public void onClose(int... status) {
                LogUtils.d(TAG, "close error " + status);
            }

            @Override
            public void onSurfaceDestroyed() {
                LogUtils.d(TAG, "onSurfaceDestroyed:");
            }
        });
    }

    private static final String FEEDROW_EXTRA_KEY_VIDEO = "FEEDROW_EXTRA_KEY_VIDEO";

    /**
     * The parsed ad is stored in the row's extras under FEEDROW_EXTRA_KEY_VIDEO, so rebinding the
     * same row skips the JSON parse. A null or empty parse result leaves no ad, and the else
     * branch then clears the uri fields.
     */
    private void filterVideoAdData(FeedRowEntity feedRowEntity) {
        PlayerAdItemEntity playerAdItemEntity = (PlayerAdItemEntity) feedRowEntity.getExtra(FEEDROW_EXTRA_KEY_VIDEO);
        if (playerAdItemEntity == null && video_date != null) {
            Type type = new TypeToken<ArrayList<PlayerAdItemEntity>>() {
            }.getType();
            List<PlayerAdItemEntity> adInfos = GlobalGson.get().fromJson(video_date.getExtraData(), type);
            if (adInfos != null && adInfos.size() > 0)
                playerAdItemEntity = adInfos.get(0);
            if (playerAdItemEntity != null)
                feedRowEntity.putExtra(FEEDROW_EXTRA_KEY_VIDEO, playerAdItemEntity);
        }
        boolean hasCachedVideo;
        if (playerAdItemEntity != null) {
            String videoCacheUrl = LocalAdCache.getInstance(mContext).getCachePath(playerAdItemEntity.getVideo_url());
            hasCachedVideo = !TxtUtils.isEmpty(videoCacheUrl) && new File(videoCacheUrl).exists();
            // hasCachedVideo is only logged; playback does not depend on it.
            LogUtils.d("xxxx", "cache video url = " + videoCacheUrl + "; already cached = " + hasCachedVideo);
            // The player and play id are set up only when an ad was found. Otherwise mBaseUri
            // is cleared so nothing is played or reported.
            initVideoPlayer(playerAdItemEntity);
        } else {
            mBaseUri = null;
            mPlayCp = null;
            mPluginId = null;
        }
    }

    private boolean mIsFirstPlay = true;

    /**
     * Reports nothing while offline or on a mobile network, and nothing when there is no uri. The
     * plugin name and version are looked up by mPluginId before the uri check. mIsFirstPlay is
     * true only for this card's first start report.
     */
    private void reportEventStatisticsForPlayStart() {
        if (!NetworkUtils.isNetworkConnected(mContext) || NetworkUtils.isMobileNetworkConnected(mContext)) {// 无网络或者移动网络不进行播放打点
            LogUtils.d(TAG, "无网络或者移动网络不进行播放打点");
        } else {
            BasePlugin plugin = SingletonManager.get(PluginInfoConfig.class).getPluginInfo(mPluginId);
            if (plugin != null) {
                mPluginName = plugin.getName();
                mPluginVer = plugin.getVersionName();
            }
            if (mBaseUri == null) {
                LogUtils.w(TAG, "reportEventStatisticsForPlayStart : ignore report play start due to uri null");
                return;
            }
            // The end report clears mPlayId, so a show that follows a hide needs a new id here.
            if (TextUtils.isEmpty(mPlayId)) {
                mPlayId = DeviceUtils.getImeiMd5(DeviceUtils.getImeiId(FrameworkConfig.getInstance().getAppContext())) + System.currentTimeMillis();
                PlayReport.setPlayId(mPlayId);
            }
            PlayReport.reportPlayStart(mPlayId, ((OnlineUri) mBaseUri).getMediaId(), null, ((OnlineUri) mBaseUri).getVideoCategory(), "-1", mPluginName, mPluginVer, mPlayCp, mIsFirstPlay, PlayReport.ModuleType.BANNER.name(), ((OnlineUri) mBaseUri).getVideoTag(), "loop");
            mIsFirstPlay = false;
            mLastReportStatus = "play_start";
        }

    }

    /**
     * Arguments are position vvc, duration tvvc and played ms vpvt; vpvt > 0 is sent as its own
     * flag. The play id and status are reset even without a uri, so the next end report waits for
     * a new start.
     */
    private void reportEventStatisticsForOnlinePlay(int vvc, int tvvc, int vpvt, int... status) {
        if (mBaseUri != null) {
            PlayReport.reportPlayEnd(mPlayId, ((OnlineUri) mBaseUri).getMediaId(), null, ((OnlineUri) mBaseUri).getVideoCategory(),
                    "-1", mPluginName, mPluginVer, mPlayCp, false, 0, 0, 0, vpvt > 0,
                    vpvt, tvvc, vvc, mVideoBufferTime, PlayReport.ModuleType.BANNER.name(), ((OnlineUri) mBaseUri).getVideoTag(), "loop", status);
        }

        mPlayId = null;
        PlayReport.setPlayId(mPlayId);
        mLastReportStatus = "online_play";
    }

    /**
     * Opens the target of the image card or the title card; a tap does nothing while that card is
     * null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.big_img_bg) {
            if (bigimga_date != null)
                CUtils.getInstance().openLink(mContext, bigimga_date.getTarget(), bigimga_date.getTargetAddition(), null,null,0);
        } else if (id == R.id.title_txt) {
            if (title_date != null)
                CUtils.getInstance().openLink(mContext, title_date.getTarget(), title_date.getTargetAddition(), null,null,0);
        }
    }

    /**
     * Exists only between onUIShow and onUIHide or onUIDetached. Both handlers use the looper of
     * the thread that creates the listener, and each new event cancels the pending post of the
     * same kind, so a burst of changes leads to one action 1000 ms after the last.
     */
    private class WifiListener extends BroadcastReceiver {

        public void register() {
            if (mContext != null) {
                mContext.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            }
        }

        /**
         * Exceptions are ignored; the pending play and release posts are removed right after the
         * receiver is unregistered.
         */
        public void unregister() {
            try {
                if (mContext != null) {
                    mContext.unregisterReceiver(this);
                    playHandler.removeCallbacksAndMessages(null);
                    releaseHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
            }
        }

        Handler playHandler = new Handler(Looper.myLooper());
        Handler releaseHandler = new Handler(Looper.myLooper());

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // 连上wifi
                    playHandler.removeCallbacksAndMessages(null);
                    playHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Plays only when an ad uri was resolved; the player may still be
                            // non-null on a card that has no ad.
                            if (vAdVideoPlayer != null && mBaseUri != null) {
                                vAdVideoPlayer.play();
                            }
                        }
                    }, 1000);

                } else if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    // 断开wifi
                    releaseHandler.removeCallbacksAndMessages(null);
                    releaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (vAdVideoPlayer != null) {
                                vAdVideoPlayer.release(false);
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onUIAttached() {

    }

    /**
     * The receiver is created only when none exists, so repeated shows register it once. The
     * buffer timing is reset before the start report so that the buffer time belongs to this show.
     * The show statistic is sent with the video card.
     */
    @Override
    public void onUIShow() {
        if (wifiListener == null) {
            wifiListener = new WifiListener();
            wifiListener.register();
        }
        if (vAdVideoPlayer != null) {
            mStartPlayTime = System.currentTimeMillis();
            mIsFirstFrame = true;
            mStartBufferTime = 0;
            mVideoBufferTime = 0;
            reportEventStatisticsForPlayStart();
            if (mBaseUri != null) {
                vAdVideoPlayer.play();
            }
        }
        if (StatisticsUtils.getInstance().isStatistics() && video_date != null) {
            StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, video_date, null);
        }
    }

    @Override
    public void onUIHide() {
        if (wifiListener != null) {
            wifiListener.unregister();
            wifiListener = null;
        }
        // Example: shown at 10000 ms and hidden at 25000 ms gives mPlayedTime 15000; a negative
        // difference is clamped to 0.
        if (vAdVideoPlayer != null) {
            if (mStartPlayTime > 0)
                mPlayedTime = System.currentTimeMillis() - mStartPlayTime;
            if (mPlayedTime < 0) {
                mPlayedTime = 0;
            }
            int vvc = 0, tvvc = 0;
            if (vAdVideoPlayer != null) {
                vvc = vAdVideoPlayer.getCurrentPosition();
            }
            if (vAdVideoPlayer != null) {
                tvvc = vAdVideoPlayer.getDuration();
            }
            // Skipped when no start report was made, e.g. on a mobile network, so ends are never
            // reported without a start.
            if ("play_start".equals(mLastReportStatus)) {
                reportEventStatisticsForOnlinePlay(vvc, tvvc, (int) mPlayedTime);
            }
            vAdVideoPlayer.release(true);
        }
    }

    /**
     * Same cleanup as onUIHide, but no end report is sent.
     */
    @Override
    public void onUIDetached() {
        if (wifiListener != null) {
            wifiListener.unregister();
            wifiListener = null;
        }

        if (vAdVideoPlayer != null) {
            vAdVideoPlayer.release(true);
        }
    }
}
