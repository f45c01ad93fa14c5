/*
 * Shows an image ad while playback is paused. showPauseAd builds a query URL from the OnlineUri
 * given to setOnlieUri, which must be set first, and requests the ad description through AdAPI
 * with Retrofit. From the "pause" ad list it takes the item at currentIndex and loads that item's
 * image with Glide, logging request and image results to PlayerAdStatistics. The ad container's
 * size and close icon follow the screen orientation, set in init and again in
 * onConfigurationChanged. Callers attach their own handlers to the views from getCloseBtn and
 * getImagAd, and call destroy to cancel a pending request.
 */
package com.miui.videoplayer.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.ads.AdBean;
import com.miui.videoplayer.ads.AdUtils;
import com.miui.videoplayer.ads.AdsContainer;
import com.miui.videoplayer.ads.PlayerAdStatistics;
import com.miui.videoplayer.ads.entity.PlayerAdEntity;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.framework.api.AdAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Translucent full-size overlay whose child layout holds a centred ad container with the ad image
 * and a close button.
 */
public class PauseAdView extends FrameLayout {
    private static final String TAG = PauseAdView.class.getSimpleName();
    /**
     * Application context taken in init, used for drawables and statistics; cleared by destroy.
     */
    private Context mContext;
    private View view;
    private ImageView img_ad, img_ad_close;
    /**
     * Items of the "pause" ad group from the last successful response, each stamped with the
     * offline flag.
     */
    private List<PlayerAdItemEntity> adList;
    /**
     * Position in adList of the ad to show; compared against the list size before it is read.
     */
    private int currentIndex = 0;
    /**
     * Pending Retrofit request, kept so destroy can cancel it.
     */
    private Call<PlayerAdEntity> mCall;
    private PlayerAdItemEntity currentAd;
    /**
     * Rebuilt on every orientation change so the container gets the sizes for the current
     * orientation.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout rl_ad_container;
    /**
     * Pixel sizes read once from dimension resources in init and reused on every rotation.
     */
    private int ad_container_landscape_width, ad_container_landscape_height;
    private int ad_container_portrait_width, ad_container_portrait_height;

    /**
     * Must be called before showPauseAd, because building the request URL reads the group id,
     * media id, extras, source and flags from this value.
     */
    public void setOnlieUri(OnlineUri onlineUri) {
        this.mOnlineUri = onlineUri;
    }

    private OnlineUri mOnlineUri;

    public PauseAdView(Context context) {
        super(context);
        init(context);
    }

    public PauseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PauseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reads the four container sizes, inflates the ad layout and sizes it for the orientation the
     * view starts in.
     */
    protected void init(Context context) {
        this.mContext = context.getApplicationContext();
        ad_container_landscape_width = getResources().getDimensionPixelOffset(R.dimen.vp_pause_ad_container_width);
        ad_container_landscape_height = getResources().getDimensionPixelOffset(R.dimen.vp_pause_ad_container_height);

        ad_container_portrait_width = getResources().getDimensionPixelOffset(R.dimen.vp_pause_ad_container_width_portrait);
        ad_container_portrait_height = getResources().getDimensionPixelOffset(R.dimen.vp_pause_ad_container_height_portrait);

        setBackgroundResource(R.color.full_translucent);
        // Inflated without a parent and added as a child at the end of init, so this view wraps
        // the whole ad layout.
        view = inflate(context, R.layout.vp_ad_pause, null);
        rl_ad_container = (RelativeLayout) view.findViewById(R.id.rl_ad_container);
        img_ad_close = (ImageView) view.findViewById(R.id.img_ad_close);
        img_ad = (ImageView) view.findViewById(R.id.img_ad);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = new RelativeLayout.LayoutParams(ad_container_landscape_width, ad_container_landscape_height);
            img_ad_close.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ad_off_pause));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ad_container_portrait_width, ad_container_portrait_height);
            img_ad_close.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ad_off_pause_portrait));
        }
        // Keeps the fixed-size container centred inside the overlay in both orientations.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_ad_container.setLayoutParams(layoutParams);
        this.addView(view);
    }

    public void showPauseAd() {
        loadPauseAdDescription();
    }


    /**
     * The "pause" group from the last response; null until a response arrives.
     */
    private AdBean adBean;

    /**
     * Builds the URL by appending query pairs in a fixed order: id, viid, optional ref, cp, flag,
     * offline. For group id g1, media id m1, extras {ref=r1} and source s1, it starts
     * "...emc/pause?id=g1&viid=m1&ref=r1&cp=s1&flag=". Values are concatenated as returned.
     */
    private void loadPauseAdDescription() {
        String theCalledUrl = NetConfig.getServerUrl() + "emc/pause" +
                "?" + "id" + "=" + mOnlineUri.getGroupMediaId() + "&" + "viid" + "=" + mOnlineUri.getMediaId();
        Map<String, String> ex = mOnlineUri.getExtra();
        String cpStr = mOnlineUri.getSource();
        if (ex != null) {
            if (ex.containsKey("ref")) {
                theCalledUrl += "&" + "ref" + "=" + ex.get("ref");
            }
            // A "video_real_cp" extra replaces the source as the cp value; the statistics calls
            // below still report getSource().
            if (ex.containsKey("video_real_cp")) {
                cpStr = ex.get("video_real_cp");
            }
        }
        theCalledUrl += "&" + "cp" + "=" + cpStr;
        theCalledUrl = theCalledUrl + "&" + "flag" + "=" + mOnlineUri.getMiAdFlag();
        theCalledUrl = theCalledUrl + "&" + "offline" + "=" + mOnlineUri.getOfflineFlag();
        LogUtils.d(AdsContainer.TAG, TAG + " load pause ad calledURL:" + theCalledUrl);
        // Start time of the request; every outcome logs the elapsed milliseconds since this point.
        final long before_req = System.currentTimeMillis();
        Callback<PlayerAdEntity> callback = new Callback<PlayerAdEntity>() {
            @Override
            public void onResponse(Call<PlayerAdEntity> call, Response<PlayerAdEntity> responseObject) {
                PlayerAdEntity response = responseObject.body();
                // A missing body, a result other than 1 or missing data counts as an empty
                // success, and no ad is shown.
                if (response == null || response.getResult() != 1 || response.getData() == null) {
                    PlayerAdStatistics.getInstance(mContext).logPlayAdReq("pause", "request_success_empty", System.currentTimeMillis() - before_req, mOnlineUri.getSource(), mOnlineUri.getOfflineFlag());
                    return;
                }
                adBean = response.getAdList("pause");
                if (adBean == null) {
                    PlayerAdStatistics.getInstance(mContext).logPlayAdReq("pause", "request_success_empty", System.currentTimeMillis() - before_req, mOnlineUri.getSource(), mOnlineUri.getOfflineFlag());
                } else {
                    PlayerAdStatistics.getInstance(mContext).logPlayAdReq("pause", "request_success_data", System.currentTimeMillis() - before_req, mOnlineUri.getSource(), mOnlineUri.getOfflineFlag());
                    LogUtils.d(AdsContainer.TAG, TAG + " load pause ad success");
                    adList = adBean.getAdList();
                    // Copies the offline flag onto each item so later view logs of that item carry
                    // it.
                    if (adList != null) {
                        for (PlayerAdItemEntity ad : adList) {
                            ad.setOffline(mOnlineUri.getOfflineFlag());
                        }
                    }
                    // Guards against an empty list or an index past its end before choosing the ad
                    // to display.
                    if (adList != null && adList.size() > 0 && currentIndex < adList.size()) {
                        currentAd = adList.get(currentIndex);
                        if (currentAd != null) {
                            setAdImage(currentAd.getImage_url());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayerAdEntity> call, Throwable throwable) {
                LogUtils.e(AdsContainer.TAG, TAG + "load pause ad onErrorResponse" + throwable);
                PlayerAdStatistics.getInstance(mContext).logPlayAdReq("pause", "request_fail", System.currentTimeMillis() - before_req, mOnlineUri.getSource(), mOnlineUri.getOfflineFlag());
            }
        };

        // enqueue returns at once; the ad appears later, from the callback, once the image has
        // loaded.
        mCall = AdAPI.get().loadPauseAdDescription(theCalledUrl);
        mCall.enqueue(callback);
    }

    public View getCloseBtn() {
        return img_ad_close;
    }

    public View getImagAd() {
        return img_ad;
    }

    public void closeAdView() {
        setVisibility(View.GONE);
    }


    /**
     * An empty URI hides the image and clears its drawable. Otherwise the image loads only when
     * the view's own context is an Activity; with any other context nothing loads and nothing is
     * logged.
     */
    public void setAdImage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            img_ad.setVisibility(View.GONE);
            img_ad.setImageDrawable(null);
        } else {
            final long loadImageBeforeTime = System.currentTimeMillis();
            final Map<String, String> logInfos = new HashMap<String, String>();
            // getContext() is the context passed to the constructor, unlike mContext, which is the
            // application context.
            if (getContext() != null && getContext() instanceof Activity) {
                try {
                    Activity activity = (Activity) getContext();
                    // On API 17 and above a destroyed Activity is skipped, because Glide refuses
                    // to start a load for a destroyed Activity.
                    if (SDKUtils.equalAPI_17_JELLY_BEAN_MR1() && activity.isDestroyed()) {
                        return;
                    }
                    // The first load only detects success or failure; the overlay becomes visible
                    // and the statistics are logged from these callbacks.
                    Glide.with(activity).load(uri).fitCenter().into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            view.setVisibility(View.VISIBLE);
                            try {
                                // Loads the same URI a second time, now straight into img_ad; a
                                // failure here is swallowed and the success is still logged.
                                Glide.with(activity).load(uri).fitCenter().into(img_ad);
                            } catch (Exception e) {
                            }
                            // logInfos is shared by both outcomes and holds the load time plus the
                            // string "load_image_success" or "load_image_fail".
                            logInfos.put("ad_load_image_time", String.valueOf(AdUtils.getSourceLoadTime(loadImageBeforeTime, true)));
                            logInfos.put("ad_load_image", "load_image_success");
                            PlayerAdStatistics.getInstance(mContext).logPlayerAdInfo("pause", logInfos);
                            // Records a view of currentAd, the item chosen in the response
                            // callback.
                            PlayerAdStatistics.getInstance(mContext).logPlayerAdView("pause", currentAd);
                            LogUtils.d(AdsContainer.TAG, TAG + " PauseAdView ad show success");
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            logInfos.put("ad_load_image_time", String.valueOf(AdUtils.getSourceLoadTime(loadImageBeforeTime, false)));
                            logInfos.put("ad_load_image", "load_image_fail");
                            PlayerAdStatistics.getInstance(mContext).logPlayerAdInfo("pause", logInfos);
                            LogUtils.d(AdsContainer.TAG, TAG + " pause ad load failed");
                        }
                    });

                } catch (Exception e) {
                    LogUtils.e(TAG, e);

                }
            }
        }
    }

    public PlayerAdItemEntity getCurrentAd() {
        return currentAd;
    }


    /**
     * Repeats the orientation branch from init so the container and close icon change when the
     * device rotates.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = new RelativeLayout.LayoutParams(ad_container_landscape_width, ad_container_landscape_height);
            img_ad_close.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ad_off_pause));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ad_container_portrait_width, ad_container_portrait_height);
            img_ad_close.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ad_off_pause_portrait));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_ad_container.setLayoutParams(layoutParams);
    }

    /**
     * Cancels the in-flight ad request, if any, and releases the context reference; call it when
     * the player is torn down.
     */
    public void destroy() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        mContext = null;
    }

}
