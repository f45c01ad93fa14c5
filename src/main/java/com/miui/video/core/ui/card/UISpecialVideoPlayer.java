/*
 * Shows an ad entity in a RelativeLayout, either as a looping video in an AdVideoPlayer or, when
 * the entity has no video URL, as a static image with a clipped outline. Every constructor
 * inflates the layout, binds the children, syncs the sound icon and then wires the listeners.
 * After that, setAdInfo supplies the entity that the player callbacks and both click handlers
 * read. Player callbacks report start, cover view, timed progress and finish to PlayerAdStatistics
 * under the "carousel" source. An error is forwarded to the outer listener as onClose, and
 * completion loops back into play(). release stops a video ad and can zero the entity's stored
 * progress.
 */
package com.miui.video.core.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.ad.video.AdVideoPlayer;
import com.miui.video.core.ui.MyViewOuntLineProvider;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.utils.EventUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.videoplayer.ads.PlayerAdStatistics;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

import java.util.List;

public class UISpecialVideoPlayer extends RelativeLayout {
    private AdVideoPlayer vAdVideoPlayer;
    private ImageView vSound;
    private ImageView vimg;
    private PlayerAdItemEntity mAdItemEntity;
    /**
     * Owned by the caller; its onClose is called from this class only when the player reports an
     * error.
     */
    private UICarouselVideoPlayer.OnStateChangedListener mOnStateChangedListener;

    public UISpecialVideoPlayer(Context context) {
        super(context);
        init();
    }

    public UISpecialVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public UISpecialVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The steps run in this order because findView needs the inflated children, and initView and
     * setEvent need the bound views.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ui_special_video_player, this, true);
        findView();
        initView();
        setEvent();
    }

    private void findView() {
        vAdVideoPlayer = findViewById(R.id.v_video_player);
        vSound = findViewById(R.id.v_sound);
        vimg = findViewById(R.id.v_img);
    }

    private void initView() {
        // Makes the icon match the player's current sound state before any toggle happens.
        refreshSoundOn(vAdVideoPlayer.isSoundOn());
    }

    private void setEvent() {
        vAdVideoPlayer.setOnStateChangedListener(new AdVideoPlayer.OnStateChangedListener() {
            @Override
            public void onError() {
                // With no outer listener set, an error is silently ignored.
                if (mOnStateChangedListener != null) {
                    mOnStateChangedListener.onClose();
                }
            }

            @Override
            public void onComplete() {
                // Completion restarts playback via play(). play's guards (free network, video URL
                // present, not already playing) decide whether it really starts.
                play();
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdFinished("carousel",mAdItemEntity);
            }

            @Override
            public void onSurfaceDestroyed() {
            }

            @Override
            public void onFirstTimeStart() {
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdVideoStart("carousel",mAdItemEntity);
            }

            @Override
            public void onFirstTimeShowCover() {
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdView("carousel",mAdItemEntity);
            }

            @Override
            public void onProgress(int progress) {
                // The player reports milliseconds, and integer division turns them into whole
                // seconds; for example, 15999 becomes 15.
                int current = progress / 1000;
                List<Integer> logTimeList = mAdItemEntity.getLogTimeList();
                int size = logTimeList.size();
                for (int i = 0; i < size; i++) {
                    // Progress fires several times within one second, so lastLoggedTime keeps each
                    // second from being logged twice. With log times [5, 15], progress 5200 logs
                    // 5, while 5900 also maps to 5 and is skipped.
                    if (current == logTimeList.get(i) && mAdItemEntity.getLastLoggedTime()!=current) {
                        PlayerAdStatistics.getInstance(getContext()).logPlayerAdTimer("carousel",mAdItemEntity,current);
                        mAdItemEntity.setLastLoggedTime(current);
                    }
                }
            }
        });

        vAdVideoPlayer.setOnSoundStateChangedListener(new AdVideoPlayer.OnSoundStateChangedListener() {
            @Override
            public void onChange(boolean on) {
                refreshSoundOn(on);
            }
        });

        vAdVideoPlayer.setAnimationEndListener(new AdVideoPlayer.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The sound toggle appears only after the player's animation ends, and only for
                // video ads whose entity allows sound.
                if (mAdItemEntity.getVideo_url() != null && mAdItemEntity.isSoundEnable()) {
                    vSound.setVisibility(VISIBLE);
                } else {
                    vSound.setVisibility(GONE);
                }
            }
        });

        vSound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new state is the inverse of the player's current one, and it is applied to
                // the player, the icon and the click log.
                boolean on;
                if (vAdVideoPlayer.isSoundOn()) {
                    on = false;
                } else {
                    on = true;
                }
                vAdVideoPlayer.setSoundOn(on);
                refreshSoundOn(on);
                PlayerAdStatistics.getInstance(getContext()).logPlayAdClickSound("carousel",on);
            }
        });

        vAdVideoPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // When EventUtils.isClickTimeInterval() reports true, the click is dropped before
                // anything is logged or opened.
                if (EventUtils.isClickTimeInterval()) {
                    return;
                }

                if (mAdItemEntity == null) {
                    return;
                }

                // Image ads report position 0, while video ads report the player's current
                // position at click time.
                PlayerAdStatistics.getInstance(getContext()).logPlayerAdClick(mAdItemEntity.getEmc_type(),mAdItemEntity,mAdItemEntity.getVideo_url()==null?0:vAdVideoPlayer.getCurrentDuration());
                CUtils.getInstance().openLink(getContext(), mAdItemEntity.getTargetString(), mAdItemEntity.getTarget_additionStr(), null, null, 0);

            }
        });

        // The image runs the same click path as the video, so both ad modes log and open the same
        // target.
        vimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (EventUtils.isClickTimeInterval()) {
                    return;
                }

                if (mAdItemEntity == null) {
                    return;
                }

                PlayerAdStatistics.getInstance(getContext()).logPlayerAdClick(mAdItemEntity.getEmc_type(),mAdItemEntity,mAdItemEntity.getVideo_url()==null?0:vAdVideoPlayer.getCurrentDuration());
                CUtils.getInstance().openLink(getContext(), mAdItemEntity.getTargetString(), mAdItemEntity.getTarget_additionStr(), null, null, 0);

            }
        });
    }

    /**
     * This is the only place that maps sound state to an icon, and both listeners and play() go
     * through it.
     */
    private void refreshSoundOn(boolean on) {
        vSound.setImageResource(on ? R.drawable.ic_carousel_video_sound_on : R.drawable.ic_carousel_video_sound_off);
    }


    /**
     * The entity must be non-null. Whether a video URL is present chooses video mode (player
     * visible, looping) or image mode (player gone, image loaded).
     */
    public void setAdInfo(PlayerAdItemEntity entity) {
        mAdItemEntity = entity;
        if (mAdItemEntity.getVideo_url() != null) {
            vAdVideoPlayer.setVisibility(VISIBLE);
            vAdVideoPlayer.setAdInfo(entity);
            vAdVideoPlayer.setImageCover();
            vAdVideoPlayer.SetConer();
            SetLooping(true);
            vimg.setVisibility(GONE);
        } else {
            vAdVideoPlayer.setVisibility(GONE);
            vimg.setVisibility(VISIBLE);
            // Outline clipping is set up before the image load starts.
            setround();
            ImgUtils.load(vimg, mAdItemEntity.getImage_url());
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setround() {
        // The outline provider and clipping are applied only when SDKUtils.equalAPI_21_LOLLIPOP()
        // holds; otherwise the image is shown unclipped.
        if (SDKUtils.equalAPI_21_LOLLIPOP()) {
            vimg.setOutlineProvider(new MyViewOuntLineProvider(12));
            vimg.setClipToOutline(true);
        }
    }

    public void play() {
        // The isPlaying check keeps repeated calls, such as from onComplete, from restarting a
        // running player.
        if (NetworkUtils.isFreeNetworkConnected(getContext()) && mAdItemEntity != null && mAdItemEntity.getVideo_url() != null
                && mAdItemEntity.getVideo_url() != null && !vAdVideoPlayer.isPlaying()) {
            // The icon is re-synced before start, because the player's sound state may have
            // changed while it was stopped.
            refreshSoundOn(vAdVideoPlayer.isSoundOn());
            vAdVideoPlayer.play_();

        }

    }

    public void SetLooping(boolean on) {
        if (vAdVideoPlayer!=null) {
            vAdVideoPlayer.Setloop(on);
        }
    }

    /**
     * Only video ads are released. The cover is shown again and the sound toggle hidden. With
     * reset true, the entity's stored progress becomes 0; with false, it is kept.
     */
    public void release(boolean reset) {
        if (mAdItemEntity != null && mAdItemEntity.getVideo_url() != null) {
            if (vAdVideoPlayer != null) {
                if (mAdItemEntity.getVideo_url() != null) {
                    vAdVideoPlayer.changeCoverVisibility(true);
                    vAdVideoPlayer.release();
                    vSound.setVisibility(GONE);
                    if(reset){
                        mAdItemEntity.setPlayProgress(0);
                    }
                }
            }
        }
    }

    public void setOnStateChangedListener(UICarouselVideoPlayer.OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }
    /**
     * Returns 0 when the player is not bound.
     */
    public int getCurrentPosition(){
        return vAdVideoPlayer != null?vAdVideoPlayer.getCurrentDuration():0;
    }

    public int getDuration() {
        return vAdVideoPlayer != null?vAdVideoPlayer.getDuration():0;
    }
}
