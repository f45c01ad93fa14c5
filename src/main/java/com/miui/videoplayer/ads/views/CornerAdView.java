/*
 * Shows one corner image ad picked from an AdBean and hides it again after the ad's duration.
 * setAdData chooses currentAd by index, and showAd passes its image_url to setAdImage. On a
 * successful load, Glide's callback makes the view visible, fills img_ad and posts message 0 to a
 * main-looper handler, which closes the view and logs completion. Load time and outcome go to
 * PlayerAdStatistics.
 */
package com.miui.videoplayer.ads.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.video.framework.log.LogUtils;
import com.miui.videoplayer.ads.AdBean;
import com.miui.videoplayer.ads.AdUtils;
import com.miui.videoplayer.ads.AdsContainer;
import com.miui.videoplayer.ads.PlayerAdStatistics;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CornerAdView extends FrameLayout {
    private static final String TAG = CornerAdView.class.getSimpleName();
    private Context mContext;

    private View view;
    private ImageView img_ad_close;
    private ImageView img_ad;
    private PlayerAdItemEntity currentAd;
    private List<PlayerAdItemEntity> adList;

    public CornerAdView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CornerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CornerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    protected void init() {
        setBackgroundResource(com.miui.video.videoplayer.R.color.full_translucent);
        // Inflated with no parent and then added to this frame, so the close button and the image
        // are reached through getCloseBtn and getImagAd.
        view = View.inflate(mContext, com.miui.video.videoplayer.R.layout.vp_ad_corner, null);
        img_ad_close = (ImageView) view.findViewById(com.miui.video.videoplayer.R.id.img_ad_close);
        img_ad = (ImageView) view.findViewById(com.miui.video.videoplayer.R.id.img_ad);
        addView(view);
    }

    public void setAdData(AdBean ad, int AdsIndex) {
        if(ad != null){
            // adList is replaced whenever ad is non-null, but currentAd changes only for an index
            // inside the list; index 3 on a 2-item list keeps the previous currentAd. A negative
            // index is not range-checked and goes straight to adList.get.
            adList = ad.getAdList();
            if(adList != null && adList.size() > 0){
                if(AdsIndex < adList.size()){
                    currentAd = adList.get(AdsIndex);
                }
            }
        }
    }

    public View getCloseBtn(){
        return img_ad_close;
    }

    public View getImagAd() { return img_ad; }

    public void showAd() {
        // Does nothing until setAdData has chosen an ad.
        if (currentAd != null) {
            setAdImage(currentAd.getImage_url());
        }
    }

    // message 0: the display duration of the corner ad has elapsed
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    closeAdView();
                    LogUtils.d(AdsContainer.TAG, TAG + " img ad show activityFinish");
                    PlayerAdStatistics.getInstance(mContext).logPlayerAdFinished("corner", currentAd);
                    break;
                default:
                    break;
            }
        }
    };

    public void setAdImage(String uri) {
        // An empty uri only hides and clears the image; the container's own visibility is not
        // touched and no timer starts.
        if (TextUtils.isEmpty(uri)) {
            img_ad.setVisibility(View.GONE);
            img_ad.setImageDrawable(null);
        } else {
            long loadImageBeforeTime = System.currentTimeMillis();
            // Created per call and filled by whichever callback runs, with the load time and a
            // success or failure marker.
            Map<String, String> logInfos = new HashMap<>();
            // This first load only reports success or failure; on success the same uri is loaded
            // again directly into img_ad.
            Glide.with(getContext()).load(uri).centerCrop().into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (handler == null) {
                        return;
                    }
                    CornerAdView.this.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(uri).centerCrop().into(img_ad);
                    // Uses currentAd as it is when the image arrives, so it must be non-null then.
                    // An image ad with no duration gets 5 from getDuration, so message 0 fires
                    // after 5000 ms.
                    handler.sendEmptyMessageDelayed(0, currentAd.getDuration() * 1000);
                    logInfos.put("ad_load_image_time", String.valueOf(AdUtils.getSourceLoadTime(loadImageBeforeTime, true)));
                    logInfos.put("ad_load_image", "load_image_success");
                    PlayerAdStatistics.getInstance(mContext).logPlayerAdInfo("corner", logInfos);
                    PlayerAdStatistics.getInstance(mContext).logPlayerAdView("corner", currentAd);
                    LogUtils.d(AdsContainer.TAG, TAG + "Corner img ad show success");
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Failure is only reported: visibility stays as it was and no close timer is
                    // posted.
                    logInfos.put("ad_load_image_time", String.valueOf(AdUtils.getSourceLoadTime(loadImageBeforeTime, false)));
                    logInfos.put("ad_load_image", "load_image_fail");
                    PlayerAdStatistics.getInstance(mContext).logPlayerAdInfo("corner", logInfos);
                    LogUtils.d(AdsContainer.TAG, TAG + "Corner img load failed");
                }
            });
        }
    }

    public PlayerAdItemEntity getCurrentAd(){
        return currentAd;
    }

    public void closeAdView() {
        LogUtils.d(AdsContainer.TAG, TAG + " closeAd");
        // INVISIBLE keeps the layout space, unlike GONE; removing message 0 stops a pending timer
        // from logging a finish for an ad that has already been closed.
        setVisibility(View.INVISIBLE);
        handler.removeMessages(0);
    }

    /**
     * Must be the last call, because handler is null afterwards and closeAdView uses it; a load
     * that completes later shows nothing.
     */
    public void destroy() {
        handler.removeMessages(0);
        handler = null;
        mContext = null;
    }
}
