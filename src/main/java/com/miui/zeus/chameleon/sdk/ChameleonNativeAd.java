/*
 * Wraps a plugin-side native ad behind the public ad interface. The constructor checks its
 * arguments and derives the key id. It then submits a task through q.bw that creates the plugin
 * proxy, initialises it with a ChameleonNativeAdListenerWrapper and only after that sets
 * mLoadedPluginSucceeded. load submits a LoadTask that initialises the proxy again and sends a
 * one-element JSON request, while getView and getViewAsync refuse to run until the flag is set.
 * destroy clears the ids and the proxy, and after that the exposure and pass-back methods do
 * nothing.
 */
package com.miui.zeus.chameleon.sdk;

import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.chameleon.common.plugin.api.IPluginChameleonNativeAd;
import com.miui.zeus.chameleon.sdk.api.IAdViewGenerateListener;
import com.miui.zeus.chameleon.sdk.api.IBitmapCreator;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAd;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAdListener;
import com.miui.zeus.logger.d;
import com.miui.zeus.utils.a.a_2;
import com.miui.zeus.utils.i;
import com.miui.zeus.utils.q;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChameleonNativeAd implements IChameleonNativeAd {
    private static final String TAG = "ChameleonNativeAd";
    IPluginChameleonNativeAd mPluginChameleonNativeAdProxy;
    String mTagId;
    String mKeyId;
    String mConfigKey;
    IChameleonNativeAdListener mAdListener;
    /**
     * Set only at the end of the constructor's task, once init has returned without throwing, and
     * cleared by destroy; ensureLoaded reads it.
     */
    boolean mLoadedPluginSucceeded;

    ChameleonNativeAd(String tagId, String configKey, IChameleonNativeAdListener listener) throws Exception {
        if (TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("TagId can't be null!");
        }
        if (TextUtils.isEmpty(configKey)) {
            throw new IllegalArgumentException("ConfigKey can't be null!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("ChameleonNativeAdListener can't be null!");
        }
        this.mTagId = tagId;
        // The key id always starts with the tag id followed by whatever i.S() returns, and it is
        // sent as keyId in both single and batched load requests.
        this.mKeyId = tagId + i.S();
        this.mConfigKey = configKey;
        this.mAdListener = listener;

        // Create the plugin proxy in the background; getView requires it to have succeeded
        q.bw.execute(new com.miui.zeus.utils.b.a_2(TAG, "Init IpluginChameleonNativeAd fail") {
            @Override
            protected void execute() throws Exception {
                mPluginChameleonNativeAdProxy = createPluginChameleonNativeAdProxyBlocked();
                // A null proxy throws here, so init is skipped and mLoadedPluginSucceeded stays
                // false; getView then keeps throwing IllegalStateException and load reports
                // onAdLoadFailed.
                if (mPluginChameleonNativeAdProxy == null) {
                    throw new IllegalStateException("Load plugin failed!");
                }

                mPluginChameleonNativeAdProxy.init(mTagId, mConfigKey, mKeyId, new ChameleonNativeAdListenerWrapper(mAdListener, ChameleonNativeAd.this));
                mLoadedPluginSucceeded = true;
            }
        });
    }

    final IPluginChameleonNativeAd createPluginChameleonNativeAdProxyBlocked() {
        return PluginHelper.getInstance().createPluginChameleonNativeAdProxyBocked();
    }

    @Override
    public synchronized void load(String params) throws Exception {
        try {
            q.bw.execute(new LoadTask(params));
        } catch (Exception e) {
            d.b(TAG, "Load ad exception", e);
        }
    }

    @Override
    public View getView(View reuseView,
            IBitmapCreator bitmapCreator) throws Exception {
        View view = null;
        // ensureLoaded runs outside the try, so its IllegalStateException reaches the caller,
        // while an exception from the plugin call is caught and turns into a null return.
        ensureLoaded("getView");
        a_2.am();
        try {
            final BitmapCreatorWrapper bitmapCreatorWrapper = bitmapCreator == null ? null : new BitmapCreatorWrapper(bitmapCreator);
            view = mPluginChameleonNativeAdProxy.getView(reuseView, bitmapCreatorWrapper);
        } catch (Exception e) {
            d.b(TAG, "Get view exception", e);
        }
        return view;
    }

    @Override
    public void getViewAsync(final View reuseView, final IBitmapCreator bitmapCreator, final IAdViewGenerateListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("AdViewGenerateListener can't be null!");
        }

        // Checked on the calling thread so the caller gets the IllegalStateException at once;
        // getView checks again inside the task, and the listener may receive a null view.
        ensureLoaded("getViewAsync");
        q.a(new com.miui.zeus.utils.b.a_2(TAG, "Generate ad view async exception") {
            @Override
            protected void execute() throws Exception {
                View adView = getView(reuseView, bitmapCreator);
                if (listener != null) {
                    listener.onViewGenerated(ChameleonNativeAd.this, adView);
                }
            }
        });
    }

    @Override
    public String getTagId() {
        return mTagId;
    }

    @Override
    public String getKeyId() {
        return mKeyId;
    }

    @Override
    public void pauseExposureMonitor() throws Exception {
        try {
            // An empty tag id marks a destroyed ad, so after destroy these calls, like
            // getPassBack, return without touching the plugin; getPassBack then returns null.
            if (!TextUtils.isEmpty(mTagId)) {
                if (mPluginChameleonNativeAdProxy != null) {
                    mPluginChameleonNativeAdProxy.pauseExposureMonitor();
                }
            }
        } catch (Exception e) {
            d.b(TAG, "PauseExposureMonitor exception", e);
        }
    }

    @Override
    public void resumeExposureMonitor() throws Exception {
        try {
            if (!TextUtils.isEmpty(mTagId)) {
                if (mPluginChameleonNativeAdProxy != null) {
                    mPluginChameleonNativeAdProxy.resumeExposureMonitor();
                }
            }
        } catch (Exception e) {
            d.b(TAG, "ResumeExposureMonitor exception", e);
        }
    }

    @Override
    public void destroy() throws Exception {
        try {
            // The ids are cleared before the plugin call, so even if proxy.destroy throws, the
            // tag-id checks already turn pause, resume and getPassBack into no-ops.
            this.mTagId = null;
            this.mKeyId = null;
            if (mPluginChameleonNativeAdProxy != null) {
                mPluginChameleonNativeAdProxy.destroy();
                mPluginChameleonNativeAdProxy = null;
                mLoadedPluginSucceeded = false;
            }
        } catch (Exception e) {
            d.b(TAG, "Destroy exception", e);
        }
    }

    @Override
    public String getPassBack() throws Exception {
        String passBack = null;
        try {
            if (!TextUtils.isEmpty(mTagId)) {
                if (mPluginChameleonNativeAdProxy != null) {
                    passBack = mPluginChameleonNativeAdProxy.getPassBack();
                }
            }
        } catch (Exception e) {
            d.b(TAG, "getPassBack exception", e);
        }
        return passBack;
    }

    private class LoadTask extends com.miui.zeus.utils.b.a_2 {
        private String mExtraParams;

        public LoadTask(String params) {
            super(TAG, "Load exception");
            mExtraParams = params;
        }

        @Override
        protected void execute() throws Exception {
            a_2.al();
            try {
                // The proxy can be null here when load runs before the constructor's task has
                // finished, after that task failed, or after destroy; each case ends in
                // onAdLoadFailed rather than an exception.
                if (mPluginChameleonNativeAdProxy == null) {
                    d.b(TAG, "Plugin is null");
                    invokeAdLoadFailedOnMainThread();
                } else {
                    d.d(TAG, "Load");
                    // Every load repeats init with a fresh wrapper and the current ids, on top of
                    // the init done when the proxy was created.
                    mPluginChameleonNativeAdProxy.init(mTagId, mConfigKey, mKeyId, new ChameleonNativeAdListenerWrapper(mAdListener, ChameleonNativeAd.this));
                    String requestParams = creatRequestParam();
                    mPluginChameleonNativeAdProxy.load(requestParams);
                }
            } catch (Exception e) {
                d.b(TAG, "Load exception", e);
                invokeAdLoadFailedOnMainThread();
            }
        }

        /**
         * With tagId "t1", key id "t1K" and params null, the result is
         * [{"tagId":"t1","keyId":"t1K","extraParam":""}]. A JSON error is logged and returns the
         * array built so far, which at worst is "[]".
         */
        private String creatRequestParam() {
            JSONArray adBatchRequestArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tagId", mTagId);
                jsonObject.put("keyId", mKeyId);
                jsonObject.put("extraParam", mExtraParams == null ? "" : mExtraParams);
                adBatchRequestArray.put(jsonObject);
            } catch (Exception e) {
                d.b(TAG, "createRequestParams ERROR " + e);
            }
            return adBatchRequestArray.toString();
        }
    }

    private void invokeAdLoadFailedOnMainThread() {
        q.a(new com.miui.zeus.utils.b.a_2(TAG, "Invoke ad load failed method failed") {
            @Override
            protected void execute() throws Exception {
                mAdListener.onAdLoadFailed(ChameleonNativeAd.this);
            }
        });
    }

    /**
     * Throws, for example, "Don't invoke getView before load plugin succeeded" until the
     * constructor's task has finished successfully, and again after destroy.
     */
    private void ensureLoaded(String methodName) {
        if (!mLoadedPluginSucceeded) {
            throw new IllegalStateException("Don't invoke " + methodName + " before load plugin succeeded");
        }
    }
}
