/*
 * Front-end layer of a FrameLayout that lays ad views over the video. loadAds fetches the front,
 * corner and middle ads on a network thread, then posts back to the view's thread to add them. The
 * front ad rotates by rescheduling itself through postDelayed. showPauseAd and closePauseAd manage
 * the pause ad on demand. destroy sets mDestroyed, which stops a fetch that is still in flight
 * from adding views. It also cancels the rotation and removes every child view.
 */
package com.miui.videoplayer.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miui.video.core.feature.detail.ui.UIAdFrontFloatingLayerLayout;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;
import com.miui.videoplayer.ads.views.CornerAdView;
import com.miui.videoplayer.ads.views.PauseAdView;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.videoview.IVideoView;

/**
 * The player's ads over an online episode (TAG is their common log tag): the front ads, each shown
 * for its duration as the episode starts, the corner ad during play, the pause ad while paused and
 * the middle layer when the front ads hold one. Taps go through AdsDelegate; with no ad served
 * nothing shows.
 */
public class AdsContainer extends FrameLayout {
    public static final String TAG = "AdsContainer";

    /**
     * One delegate per container, used both to fetch ads and to handle every ad tap.
     */
    private final AdsDelegate mAdsDelegate;
    private final IVideoView mVideoView;
    /**
     * Uri of the last loadAds call; showPauseAd passes it to the pause view, so it is null if a
     * pause ad is shown before any load.
     */
    private OnlineUri mUri;
    private ImageView mFrontAdView;
    private CornerAdView mCornerAdView;
    private PauseAdView mPauseAdView;
    private UIAdFrontFloatingLayerLayout mMiddleAdView;
    /**
     * The pending rotation step, kept so destroy can cancel it; each showFrontAd replaces it with
     * a new runnable.
     */
    private Runnable mNextFrontAd;
    /**
     * Set by destroy and cleared by loadAds, so a container that is loaded again after destroy
     * shows ads again.
     */
    private boolean mDestroyed;

    public AdsContainer(Context context, IVideoView videoView) {
        super(context);
        mAdsDelegate = new AdsDelegate(context);
        mVideoView = videoView;
    }

    /**
     * Asks the server for the episode's ads off the main thread (the delegate waits for them) and
     * shows them.
     */
    public void loadAds(final OnlineUri uri) {
        mUri = uri;
        mDestroyed = false;
        AsyncTaskUtils.exeNetWorkTask(new Runnable() {
            @Override
            public void run() {
                // These calls run on the network thread and block until the server answers.
                final AdBean front = mAdsDelegate.getFrontAd(uri);
                AdBean realCorner = mAdsDelegate.getRealCornerAd(uri);
                // The real corner ad wins whenever it has at least one item; otherwise the regular
                // corner ad is asked for.
                final AdBean corner = realCorner != null && realCorner.size() > 0 ? realCorner : mAdsDelegate.getCornerAd(uri);
                // Views can only be touched on the view's thread, so the results are handed over
                // through post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch may finish after destroy; without this check, ads would be
                        // added to a page that is gone.
                        if (mDestroyed) {
                            return;
                        }
                        // FrameLayout draws later children on top, so the full-size front ad added
                        // next covers the corner ad, and the middle layer is added last.
                        showCornerAd(corner);
                        showFrontAd(front);
                        if (front != null && front.getpAdBullyScreen() != null) {
                            showMiddleAd(front.getpAdBullyScreen());
                        }
                    }
                });
            }
        });
    }

    private void showFrontAd(final AdBean front) {
        // front.next() is called again on every rotation; a null result ends the front ads, and
        // their image is removed.
        final PlayerAdItemEntity ad = front != null ? front.next() : null;
        if (ad == null) {
            removeView(mFrontAdView);
            return;
        }
        // The image view is made once and reused across rotations; only its picture and click
        // target change.
        if (mFrontAdView == null) {
            mFrontAdView = new ImageView(getContext());
            mFrontAdView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mFrontAdView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Glide.with(getContext()).load(ad.getImage_url()).into(mFrontAdView);
        // The listener is replaced for each ad, so a tap reports the ad that is visible now, with
        // the current play position.
        mFrontAdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdsDelegate.handleClick(ad, mVideoView.getCurrentPosition());
            }
        });
        PlayerAdStatistics.getInstance(getContext()).logPlayerAdView("pre_play", ad);
        mNextFrontAd = new Runnable() {
            @Override
            public void run() {
                showFrontAd(front);
            }
        };
        // The duration is in seconds, e.g. 5 gives 5000 ms before the next front ad; 1000L makes
        // the product a long.
        postDelayed(mNextFrontAd, ad.getDuration() * 1000L);
    }

    private void showCornerAd(AdBean corner) {
        // With no corner items, no corner view is created at all.
        if (corner == null || corner.size() == 0) {
            return;
        }
        mCornerAdView = new CornerAdView(getContext());
        mCornerAdView.setVisibility(INVISIBLE);
        mCornerAdView.setAdData(corner, 0);
        mCornerAdView.getCloseBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCornerAdView.closeAdView();
            }
        });
        mCornerAdView.getImagAd().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is read at tap time, so the click goes to whichever ad the corner view is
                // showing then.
                mAdsDelegate.handleClick(mCornerAdView.getCurrentAd(), mVideoView.getCurrentPosition());
            }
        });
        addView(mCornerAdView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mCornerAdView.showAd();
    }

    private void showMiddleAd(PlayerAdItemEntity middle) {
        mMiddleAdView = new UIAdFrontFloatingLayerLayout(getContext());
        mMiddleAdView.setVisibility(GONE);
        addView(mMiddleAdView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mMiddleAdView.startAd(middle, false);
    }

    /**
     * The episode was paused: the pause ad, if the server has one.
     */
    public void showPauseAd() {
        // Any earlier pause view is torn down first, so repeated pauses do not stack views.
        closePauseAd();
        mPauseAdView = new PauseAdView(getContext());
        mPauseAdView.setOnlieUri(mUri);
        mPauseAdView.getCloseBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePauseAd();
            }
        });
        mPauseAdView.getImagAd().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdsDelegate.handleClick(mPauseAdView.getCurrentAd(), mVideoView.getCurrentPosition());
            }
        });
        addView(mPauseAdView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPauseAdView.showPauseAd();
    }

    /**
     * Nulling the field at the end makes a second call do nothing.
     */
    public void closePauseAd() {
        if (mPauseAdView != null) {
            mPauseAdView.closeAdView();
            mPauseAdView.destroy();
            removeView(mPauseAdView);
            mPauseAdView = null;
        }
    }

    /**
     * The episode's view is gone: stop every ad.
     */
    public void destroy() {
        mDestroyed = true;
        // Stops the front-ad rotation; the other views are stopped before they are removed below.
        removeCallbacks(mNextFrontAd);
        closePauseAd();
        if (mCornerAdView != null) {
            mCornerAdView.closeAdView();
        }
        if (mMiddleAdView != null) {
            mMiddleAdView.stopAd();
        }
        removeAllViews();
    }
}
