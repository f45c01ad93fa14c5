/*
 * A RelativeLayout that wraps an AdVideoPlayer for a carousel slot and overlays close, sound and
 * ad-badge controls on it. Construction inflates the layout, looks up the views, syncs the sound
 * icon and wires every listener. Callers are expected to call setAdInfo before play or any tap,
 * because the listeners read mAdItemEntity. Player events are logged to PlayerAdStatistics under
 * "carousel" and passed to one OnStateChangedListener, mostly as onClose. play starts the video
 * only when NetworkUtils reports a free network, then registers a Wi-Fi receiver that closes the
 * player when that check fails; release stops the player and unregisters the receiver.
 */
package com.miui.video.core.ui.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.video.common.launcher.CommonLauncher;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.ad.video.AdVideoPlayer;
import com.miui.video.framework.utils.EventUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.videoplayer.ads.PlayerAdStatistics;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;
import com.miui.videoplayer.media.IMediaPlayer;

import java.util.List;

public class UICarouselVideoPlayer extends RelativeLayout {

    /**
     * Video types passed to setAdInfo; they only choose which banner height the video is sized to.
     */
    public static final int VIDEO_TYPE_PRE_AD = 1;
    public static final int VIDEO_TYPE_AUTO_VIDEO = 2;

    private View vClose;
    private ImageView vSound;
    private ImageView vAd;
    private AdVideoPlayer vAdVideoPlayer;


    /**
     * Set by setAdInfo and then read by the statistics calls, the progress timer log and the tap
     * handler that opens the ad target.
     */
    private PlayerAdItemEntity mAdItemEntity;
    private OnStateChangedListener mOnStateChangedListener;
    /**
     * Created lazily by the first play and set back to null by release, so the next play builds a
     * new receiver.
     */
    private WifiListener mWifiListener;

    public UICarouselVideoPlayer(Context context) {
        super(context);
        init();
    }

    public UICarouselVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UICarouselVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The order matters: views must exist before findView looks them up, and initView and setEvent
     * both use the views findView stores.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ui_carousel_video_player, this, true);
        findView();
        initView();
        setEvent();
    }

    private void findView() {
        vAdVideoPlayer = (AdVideoPlayer) findViewById(R.id.v_video_player);
        vClose = findViewById(R.id.v_close);
        vSound = (ImageView) findViewById(R.id.v_sound);
        vAd = (ImageView) findViewById(R.id.v_ad);
    }

    private void initView() {
        // Starts the icon in step with the player's own sound state rather than assuming sound is
        // on.
        refreshSoundOn(vAdVideoPlayer.isSoundOn());
    }


    private void setEvent() {
        vAdVideoPlayer.setOnStateChangedListener(new AdVideoPlayer.OnStateChangedListener() {
            @Override
            public void onComplete() {
                if (mOnStateChangedListener != null) {
                    mOnStateChangedListener.onClose();
                }

                //添加statics广告统计
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdFinished("carousel", mAdItemEntity);
            }

            @Override
            public void onError() {
                if (mOnStateChangedListener != null) {
                    mOnStateChangedListener.onClose();
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                // The player is released before the owner is told the surface is gone.
                vAdVideoPlayer.release();
                mOnStateChangedListener.onSurfaceDestroyed();
            }

            @Override
            public void onFirstTimeStart() {
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdVideoStart("carousel", mAdItemEntity);
            }

            @Override
            public void onFirstTimeShowCover() {
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdView("carousel", mAdItemEntity);
            }

            @Override
            public void onProgress(int progress) {
                // Integer division keeps whole units of 1000; for example, a progress of 15400
                // gives 15.
                final int place = progress / 1000;
                List<Integer> times = mAdItemEntity.getLogTimeList();
                int tmp;
                int n = times.size();
                for (int i = 0; i < n; i++) {
                    tmp = times.get(i);
                    // lastLoggedTime stops repeat callbacks within the same unit from logging
                    // twice. For example, with marks [5, 15], progress values 15100 and 15600 both
                    // give 15, so only the first logs a timer event.
                    if (place == tmp && mAdItemEntity.getLastLoggedTime() != place) {
                        PlayerAdStatistics.getInstance(getContext()).logPlayerAdTimer("carousel", mAdItemEntity, place);
                        mAdItemEntity.setLastLoggedTime(place);
                    }
                }
            }
        });

        vAdVideoPlayer.setOnSoundStateChangedListener(new AdVideoPlayer.OnSoundStateChangedListener() {
            @Override
            public void onChange(boolean isSoundOn) {
                refreshSoundOn(isSoundOn);
            }
        });

        vClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A skip is logged with the current position divided by 1000 before the owner is
                // told to close.
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdSkip("carousel",
                        mAdItemEntity,
                        vAdVideoPlayer.getCurrentDuration() / 1000);

                if (mOnStateChangedListener != null) {
                    mOnStateChangedListener.onClose();
                }
            }
        });

        vSound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read back from the player and inverted, then applied to both
                // the player and the icon, so the two stay in agreement.
                boolean isSoudOn = !vAdVideoPlayer.isSoundOn();
                vAdVideoPlayer.setSoundOn(isSoudOn);
                refreshSoundOn(isSoudOn);

                PlayerAdStatistics.getInstance(getContext()).logPlayAdClickSound("carousel", isSoudOn);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isClickTimeInterval returns true, the tap is dropped before anything is
                // logged or opened.
                if (EventUtils.isClickTimeInterval()) return;

                // Unlike the skip log, this passes the raw current position, along with the
                // entity's emc_type as the log type.
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdClick(
                        mAdItemEntity.getEmc_type(),
                        mAdItemEntity,
                        vAdVideoPlayer.getCurrentDuration());


                // The target host picks the launcher. "Intenter" and "Linker" go to CommonLauncher
                // with target_addition, and any other host opens the target string through
                // CUtils.openLink. A null target opens nothing, but the click has already been
                // logged.
                LinkEntity videoLinkEntity = mAdItemEntity.getTarget();
                if (videoLinkEntity != null) {
                    if ("Intenter".equals(videoLinkEntity.getHost())) {
                        CommonLauncher.launchIntenterAction(getContext(), videoLinkEntity,
                                mAdItemEntity.getTarget_addition());
                    } else if ("Linker".equals(videoLinkEntity.getHost())) {
                        CommonLauncher.launchLinkerAction(getContext(), videoLinkEntity,
                                mAdItemEntity.getTarget_addition());
                    } else {
                        CUtils.getInstance().openLink(getContext(), mAdItemEntity.getTargetString(),
                                mAdItemEntity.getStringTarget_addition(), null, null, 0);
                    }
                }
            }
        });

        vAdVideoPlayer.setOnCacheErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // A cache error reaches the owner with what and extra as error codes. Returning
                // false leaves the error reported as not handled here.
                mOnStateChangedListener.onClose(what, extra);
                return false;
            }
        });

        vAdVideoPlayer.setOnCacheInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Only buffering start and end are passed on; every other info code is ignored and
                // false is returned.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mOnStateChangedListener.onBufferStart();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mOnStateChangedListener.onBufferEnd();
                        break;
                }
                return false;
            }
        });
    }


    private void refreshSoundOn(boolean isSoundOn) {
        vSound.setImageResource(isSoundOn ? R.drawable.ic_carousel_video_sound_on : R.drawable.ic_carousel_video_sound_off);
    }

    /**
     * Stores the ad, hands it to the player, and resizes the video from its proportion string
     * "W:H". Width is W times the height divided by H, with the multiply done first so integer
     * division loses less. For example, "16:9" at a height of 360 gives 16*360/9 = 640. A part
     * that is not a number, or a string with no ':', throws; the exception is printed and the size
     * is left unchanged.
     */
    public void setAdInfo(PlayerAdItemEntity adInfo, int videoType) {
        mAdItemEntity = adInfo;
        vAdVideoPlayer.setAdInfo(adInfo);

        // A null proportion skips resizing entirely.
        String proportion = adInfo.getProportion();
        try {
            if (proportion != null) {
                String[] proportionStrings = adInfo.getProportion().split(":");

                int videoHeight;
                // VIDEO_TYPE_PRE_AD uses the big banner height; auto video and any unknown type
                // use the header banner height.
                switch (videoType) {
                    case VIDEO_TYPE_AUTO_VIDEO:
                        videoHeight = getResources().getDimensionPixelOffset(R.dimen.h_ui_banner_header);
                        break;

                    case VIDEO_TYPE_PRE_AD:
                        videoHeight = getResources().getDimensionPixelOffset(R.dimen.h_ui_banner_big);
                        break;

                    default:
                        videoHeight = getResources().getDimensionPixelOffset(R.dimen.h_ui_banner_header);
                        break;
                }

                int videoWidth = Integer.parseInt(proportionStrings[0])
                        * videoHeight
                        / Integer.parseInt(proportionStrings[1]);

                vAdVideoPlayer.resetVideoSize(videoWidth, videoHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE removes the close button from layout instead of just hiding it.
     */
    public void setCloseEnable(boolean enable) {
        if (vClose != null) {
            if (enable) {
                vClose.setVisibility(View.VISIBLE);
            } else {
                vClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding the sound button also mutes the player, so the user never hears sound they cannot
     * turn off. Showing it leaves the current sound state as it is.
     */
    public void setSoundEnable(boolean enable) {
        if (vSound != null) {
            if (enable) {
                vSound.setVisibility(View.VISIBLE);
            } else {
                vSound.setVisibility(View.GONE);
                vAdVideoPlayer.setSoundOn(false);
            }
        }
    }

    public void setIsAd(boolean isAd) {
        if (vAd != null) {
            if (isAd) {
                vAd.setVisibility(View.VISIBLE);
            } else {
                vAd.setVisibility(View.GONE);
            }
        }
    }

    public void setIsCachePlayProgress(boolean isCachePlayProgress) {
        vAdVideoPlayer.setIsCachePlayProgress(isCachePlayProgress);
    }

    /**
     * If the player is already playing, or no free network is connected, the owner is asked to
     * close instead of starting playback.
     */
    public void play() {
        if (vAdVideoPlayer.isPlaying() || !NetworkUtils.isFreeNetworkConnected(getContext())) {
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onClose();
            }

        } else {
            vAdVideoPlayer.play();
            if (mWifiListener == null) {
                mWifiListener = new WifiListener();
            }
            // The Wi-Fi receiver is registered only after playback has started.
            mWifiListener.register();
        }
    }

    /**
     * Releases the player and unregisters the receiver if there is one; the field is cleared so a
     * later play registers a new one.
     */
    public void release() {
        vAdVideoPlayer.release();
        if (mWifiListener != null) {
            mWifiListener.unregister();
        }
        mWifiListener = null;
    }

    /**
     * Returns 0 when there is no player view instead of throwing.
     */
    public int getCurrentPosition() {
        return vAdVideoPlayer != null ? vAdVideoPlayer.getCurrentDuration() : 0;
    }

    public int getDuration() {
        return vAdVideoPlayer != null ? vAdVideoPlayer.getDuration() : 0;
    }

    /**
     * A receiver for Wi-Fi network-state broadcasts that closes the slot when no free network is
     * connected. It reaches the enclosing view through getContext.
     */
    private class WifiListener extends BroadcastReceiver {
        public void register() {
            if (getContext() != null) {
                getContext().registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            }
        }

        public void unregister() {
            // Android throws when unregistering a receiver that is not registered, so the
            // exception is swallowed to make repeated release calls harmless.
            try {
                if (getContext() != null) {
                    getContext().unregisterReceiver(this);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so this also runs right
                // after register with the current state.
                if (!NetworkUtils.isFreeNetworkConnected(getContext())) {
                    if (mOnStateChangedListener != null) {
                        mOnStateChangedListener.onClose();
                    }
                }
            }
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    /**
     * onClose receives no codes for a normal close, skip, completion, error or network loss, and
     * (what, extra) for a cache error.
     */
    public interface OnStateChangedListener {
        void onClose(int... errorCode);

        void onSurfaceDestroyed();

        void onBufferStart();

        void onBufferEnd();
    }
}
