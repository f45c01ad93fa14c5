/*
 * Shows a Chameleon native ad inside a feed card, keyed by the id of the first card in the bound
 * FeedRowEntity. setData reuses an ad object cached in that card's extras under "NativeAd", or
 * creates one with mAdListener, caches it and starts loading. When loading succeeds, the listener
 * adds the ad view, provided the holder is still bound to the same row. Closing the ad empties the
 * card and posts DATA_KEY_UI_CARD_EMC_VIDEO_CLOSE with the row through DataUtils, and the static
 * destoryChameleon releases the cached ad objects of a list and clears them from the cards.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.core.feature.ad.chameleon.ChameleonManager;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.zeus.chameleon.sdk.ChameleonSdk;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAd;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAdListener;

import java.util.List;

public class UICardEmcVideo extends UIRecyclerBase {

    public static final String DATA_KEY_UI_CARD_EMC_VIDEO_CLOSE = "DATA_KEY_UI_CARD_EMC_VIDEO_CLOSE";

    private LinearLayout vRoot;

    private static final String TAG = "UICardEmcVideo";

    private static final String EXTRA_KEY_NATIVEAD = "NativeAd";

    /**
     * One listener per holder; every ad created here reports to the holder that created it, which
     * may since have been rebound to another row.
     */
    private IChameleonNativeAdListener mAdListener = new IChameleonNativeAdListener() {
        @Override
        public void onAdLoadFailed(IChameleonNativeAd pNativeAd) {
            String tagId = "";
            if (pNativeAd != null) {
                tagId = pNativeAd.getTagId();
            }
            LogUtils.d(TAG, pNativeAd + " : onAdLoadFailed tagId = " + tagId);
        }

        @Override
        public void onAdLoadSucceeded(IChameleonNativeAd pNativeAd) {
            String tagId = "";
            if (pNativeAd != null) {
                tagId = pNativeAd.getTagId();
            }
            LogUtils.d(TAG, pNativeAd + " : onAdLoadSucceeded tagId = " + tagId);
            // The ad must still be the one cached on the currently bound row, so a holder reused
            // for another row ignores late results for the old one.
            if (mFeedRowEntity == null || mFeedRowEntity.get(0) == null
                    || mFeedRowEntity.get(0).getExtra(EXTRA_KEY_NATIVEAD) != pNativeAd) {
                return;
            }
            // Clearing first lets addViewIfNotExist add the ad, since it adds only into an empty
            // root.
            vRoot.removeAllViews();
            addViewIfNotExist(pNativeAd);
        }

        @Override
        public void onAdImpressed(IChameleonNativeAd pNativeAd) {
            String tagId = "";
            if (pNativeAd != null) {
                tagId = pNativeAd.getTagId();
            }
            LogUtils.d(TAG, pNativeAd + " : onAdImpressed tagId = " + tagId);
        }

        @Override
        public void onAdClicked(IChameleonNativeAd pNativeAd) {
            String tagId = "";
            if (pNativeAd != null) {
                tagId = pNativeAd.getTagId();
            }
            LogUtils.d(TAG, pNativeAd + " : onAdClicked tagId = " + tagId);
        }

        @Override
        public void onAdClosed(IChameleonNativeAd pNativeAd) {
            String tagId = "";
            if (pNativeAd != null) {
                tagId = pNativeAd.getTagId();
            }
            LogUtils.d(TAG, pNativeAd + " : onAdClosed tagId = " + tagId);
            vRoot.removeAllViews();
            // Passes this holder's adapter position and row under the close key, so whatever
            // handles that key can react to the dismissal.
            DataUtils.getInstance().runUIRefresh(DATA_KEY_UI_CARD_EMC_VIDEO_CLOSE, getAdapterPosition(), mFeedRowEntity);
        }
    };

    /**
     * Row bound by the latest setData; the load-success callback compares against it.
     */
    private FeedRowEntity mFeedRowEntity;

    /**
     * Destroys the native ads cached in the leading feed rows of the given list.
     */
    public static void destoryChameleon(List<? extends BaseEntity> data) {
        try {
            // Rows are scanned in order, and the scan stops at the first element that is not a
            // FeedRowEntity; only card 0 of each row is checked. Any throwable is caught and
            // printed.
            if (data != null && data.size() > 0) {
                for (BaseEntity baseEntity : data) {
                    if (baseEntity instanceof FeedRowEntity) {
                        FeedRowEntity feedRowEntity = (FeedRowEntity) baseEntity;
                        TinyCardEntity tinyCardEntity = feedRowEntity.get(0);
                        if (tinyCardEntity != null) {
                            IChameleonNativeAd chameleanNativeAd = (IChameleonNativeAd) tinyCardEntity.getExtra(EXTRA_KEY_NATIVEAD);
                            if (chameleanNativeAd != null) {
                                LogUtils.d(TAG, "nativeAdDestroyed : " + chameleanNativeAd.getTagId());
                                chameleanNativeAd.destroy();
                                // Clearing the extra after destroy makes a later setData on this
                                // row create a new ad rather than reuse the destroyed one.
                                tinyCardEntity.putExtra(EXTRA_KEY_NATIVEAD, null);
                            }
                        }
                    } else return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public UICardEmcVideo(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_video_emc, style);
        LogUtils.d(TAG, "new UICardEmcVideo " + toString());
        // Chameleon is initialized here, before this holder can call createChameleonAd in setData.
        ChameleonManager.initChameleon();
    }


    @Override
    public void initFindViews() {
        vRoot = (LinearLayout) findViewById(R.id.v_root);
    }

    /**
     * Only ACTION_SET_VALUE with a non-empty FeedRowEntity binds; other keys and extras change
     * nothing.
     */
    @Override
    public void onUIRefresh(String key, int position, Object extra) {
        LogUtils.d(TAG, "onUIRefresh : " + toString());
        if ("ACTION_SET_VALUE".equals(key)) {
            if (extra instanceof FeedRowEntity) {
                FeedRowEntity feedRowEntity = (FeedRowEntity) extra;
                if (feedRowEntity.size() > 0) {
                    setData(feedRowEntity);
                }
            }
        }
    }

    private void setData(FeedRowEntity feedRowEntity) {
        final List<TinyCardEntity> data = feedRowEntity.getList();
        mFeedRowEntity = feedRowEntity;
        // The first card supplies the ad id and holds the ad object; the other cards are not read.
        TinyCardEntity tinyCardEntity = data.get(0);

        // An empty id clears the card, and no ad is created.
        if (TxtUtils.isEmpty(tinyCardEntity.getId())) {
            vRoot.removeAllViews();
            LogUtils.d(TAG, "setData : empty emc id");
        } else {
            IChameleonNativeAd chameleanNativeAd = (IChameleonNativeAd) tinyCardEntity.getExtra(EXTRA_KEY_NATIVEAD);
            if (chameleanNativeAd == null) {
                vRoot.removeAllViews();
                try {
                    LogUtils.d(TAG, "setData : start createChameleonAd : " + tinyCardEntity.getId());
                    chameleanNativeAd = ChameleonSdk.createChameleonAd(tinyCardEntity.getId(), "chameleon_miuivideo",
                            mAdListener);
                    // The ad is cached on the card before load, so the success callback's identity
                    // check can match it and later binds of this row reuse it instead of creating
                    // another.
                    tinyCardEntity.putExtra(EXTRA_KEY_NATIVEAD, chameleanNativeAd);
                    LogUtils.d(TAG, "setData : chameleanNativeAd load : " + tinyCardEntity.getId());
                    // The root stays empty until the listener reports success. If
                    // createChameleonAd throws, nothing is cached and a later bind tries again.
                    chameleanNativeAd.load(null);
                } catch (Exception e) {
                    LogUtils.d(TAG, "setData : ChameleonNativeAd create Fail");
                    e.printStackTrace();
                }
            } else {
                // A cached ad is shown again at once, without waiting for a new load.
                vRoot.removeAllViews();
                addViewIfNotExist(chameleanNativeAd);
            }

        }
    }

    private void addViewIfNotExist(IChameleonNativeAd pNativeAdV2) {
        // Adds nothing when the root already has children. Otherwise it adds the ad view followed
        // by a ui_card_space spacer, or nothing if getView throws or returns null.
        if (vRoot.getChildCount() <= 0) {
            View nativeAdView = null;
            try {
                LogUtils.d(TAG, "try to getView");
                nativeAdView = pNativeAdV2.getView(null, null);
            } catch (Exception e) {
                LogUtils.d(TAG, "nativeAd getView error");
                e.printStackTrace();
            }
            if (nativeAdView != null) {
                LogUtils.d(TAG, "try to add view");
                vRoot.addView(nativeAdView);
                vRoot.addView(LayoutInflater.from(mContext).inflate(R.layout.ui_card_space, vRoot, false));
            } else {
                LogUtils.d(TAG, "getView is null, do not add ");

            }
        } else {
            LogUtils.d(TAG, "vRoot.getChildCount > 0 do nothing");
        }
    }
}
