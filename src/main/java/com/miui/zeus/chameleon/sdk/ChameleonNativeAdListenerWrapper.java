/*
 * Adapts the plugin listener interface to the public one. Each of the five plugin callbacks builds
 * a Runnable that calls the matching user-listener method and hands it to ensureRunOnMainThread.
 * The wrapper keeps no state beyond the two references set in the constructor.
 */
package com.miui.zeus.chameleon.sdk;

import com.miui.zeus.chameleon.common.plugin.api.IPluginChameleonNativeAdListener;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAd;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAdListener;
import com.miui.zeus.utils.q;

/**
 * Forwards plugin callbacks to the user listener through q.a.
 */
final class ChameleonNativeAdListenerWrapper implements IPluginChameleonNativeAdListener {
    IChameleonNativeAdListener mListener;
    /**
     * Passed as the argument of every user callback, so the listener sees the public ad object and
     * never the plugin-side proxy.
     */
    IChameleonNativeAd mAd;

    public ChameleonNativeAdListenerWrapper(IChameleonNativeAdListener listener, IChameleonNativeAd ad) {
        mAd = ad;
        mListener = listener;
    }

    @Override
    public void onAdLoadFailed() throws Exception {
        ensureRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoadFailed(mAd);
            }
        });
    }

    @Override
    public void onAdLoadSucceeded() throws Exception {
        ensureRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoadSucceeded(mAd);
            }
        });
    }

    @Override
    public void onAdImpressed() throws Exception {
        ensureRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdImpressed(mAd);
            }
        });
    }

    @Override
    public void onAdClicked() throws Exception {
        ensureRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdClicked(mAd);
            }
        });
    }

    @Override
    public void onAdClosed() throws Exception {
        ensureRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdClosed(mAd);
            }
        });
    }

    /**
     * All five callbacks go through this one method, so the dispatch used for user callbacks is
     * changed here alone.
     */
    private void ensureRunOnMainThread(Runnable runnable) {
        q.a(runnable);
    }
}
