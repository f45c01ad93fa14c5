/*
 * Wraps a frame-animation ad view, a close button and a spacer view in one UIBase layout, and runs
 * one mid-play ad per startAd call. startAd stores the ad entity and screen mode, picks the ad's
 * source URL and passes it to statAn. The statAn callbacks show or hide this whole layout and
 * report view and finish statistics. The close button stops the frames, while a tap on the ad goes
 * to AdsDelegate. The views found in initFindViews must exist before startAd, stopAd or
 * layoutChange run.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.video.core.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.videoplayer.ads.AdsDelegate;
import com.miui.videoplayer.ads.PlayerAdStatistics;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

public class UIAdFrontFloatingLayerLayout extends UIBase implements View.OnClickListener {

    private ImageView iClose;
    private UIAdFrontFloatinglayer uiAdFrontFloatinglayer;
    /**
     * Null until startAd runs; onClick checks it, so taps before the first ad do nothing.
     */
    PlayerAdItemEntity playerAdItemEntity;
    private boolean isFullScreen;
    private AdsDelegate adsDelegate;
    private View view;

    public UIAdFrontFloatingLayerLayout(Context context) {
        super(context);
    }

    public UIAdFrontFloatingLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAdFrontFloatingLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_adfrontfloat_layout);
        iClose = (ImageView)findViewById(R.id.iv_close);
        uiAdFrontFloatinglayer = (UIAdFrontFloatinglayer)findViewById(R.id.uiadfront);
        view = findViewById(R.id.view1);
        iClose.setOnClickListener(this);
        uiAdFrontFloatinglayer.setOnClickListener(this);
        adsDelegate = new AdsDelegate(getContext());
    }

    public void startAd(PlayerAdItemEntity playerAdItemEntity, boolean isFullScreen) {
        this.playerAdItemEntity = playerAdItemEntity;
        this.isFullScreen = isFullScreen;
        String url;
        // Full screen uses the entity's video URL, otherwise its image URL; statAn resolves either
        // one to a cached frame folder.
        if (this.isFullScreen) {
            url = this.playerAdItemEntity.getVideo_url();
        } else {
            url = this.playerAdItemEntity.getImage_url();
        }
        // The cast needs the spacer's parent to be a LinearLayout; weight 1 in full screen gives
        // it a share of the spare space, weight 0 gives it none.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
        lp.weight = this.isFullScreen ? 1.0f : 0.0f;
        view.setLayoutParams(lp);
        uiAdFrontFloatinglayer.statAn(url, new UIAdFrontFloatinglayer.AdFrontFloatinglayer() {
            @Override
            public void playError() {
                LogUtils.d(UIAdFrontFloatinglayer.TAG, "playError");
                setVisibility(GONE);
            }

            @Override
            public void playSucsse() {
                LogUtils.d(UIAdFrontFloatinglayer.TAG, "playSucsse");
                setVisibility(VISIBLE);
                // The fields are read when the callback runs: playSucsse fires inside statAn, so
                // it logs startAd's mode, but playEnd fires later and logs whatever layoutChange
                // set last.
                PlayerAdStatistics.getInstance(getContext()).logPlayerMiddleAdView(UIAdFrontFloatingLayerLayout.this.playerAdItemEntity, UIAdFrontFloatingLayerLayout.this.isFullScreen);
            }

            @Override
            public void playEnd() {
                LogUtils.d(UIAdFrontFloatinglayer.TAG, "playEnd");
                setVisibility(GONE);
                PlayerAdStatistics.getInstance(getContext()).logPlayerMiddleAdFinished(UIAdFrontFloatingLayerLayout.this.playerAdItemEntity, UIAdFrontFloatingLayerLayout.this.isFullScreen);
            }
        });
    }

    public void stopAd() {
        // Only sets the stop flag; the frame loop fades the view out on its next tick, up to 50 ms
        // later, and playEnd is not reported.
        uiAdFrontFloatinglayer.stopAn();
    }

    /**
     * Changes only the spacer weight and the mode used by later statistics; the running animation
     * keeps its source.
     */
    public void layoutChange(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
        lp.weight = this.isFullScreen ? 1.0f : 0.0f;
        view.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (EntityUtils.isNotNull(playerAdItemEntity)) {
                uiAdFrontFloatinglayer.stopAn();
                // Hides the whole layout at once rather than waiting for the frame loop's fade.
                setVisibility(GONE);
                PlayerAdStatistics.getInstance(getContext()).logPlayerMiddleAdClose(playerAdItemEntity, isFullScreen);
            }
        } else if (v.getId() == R.id.uiadfront) {
            if (EntityUtils.isNotNull(playerAdItemEntity))
                adsDelegate.handleAdMiddleClick(playerAdItemEntity, isFullScreen);
        }
    }
}
