/*
 * A process-wide singleton that forwards batched load requests to a plugin-side proxy, which the
 * first task to run creates lazily and later calls reuse.
 */
package com.miui.zeus.chameleon.sdk;

import android.text.TextUtils;

import com.miui.zeus.chameleon.common.plugin.api.IBatchedPluginChameleonNativeAd;
import com.miui.zeus.logger.d;
import com.miui.zeus.utils.b.a_2;
import com.miui.zeus.utils.q;

final class ChameleonNativeAdManager implements IBatchedPluginChameleonNativeAd {
    private static final String TAG = "ChameleonNativeAdManager";
    static final ChameleonNativeAdManager INSTANCE = new ChameleonNativeAdManager();

    IBatchedPluginChameleonNativeAd mBatchedPluginChameleonNativeAdProxy;

    private ChameleonNativeAdManager() {

    }

    @Override
    public void loadBatched(final String params) throws Exception {
        // Null or empty input returns at once without submitting a task; the string "[]" is not
        // empty and is still forwarded.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        q.bw.execute(new a_2(TAG, "loadAdBatch failed") {
            @Override
            protected void execute() throws Exception {
                if (mBatchedPluginChameleonNativeAdProxy == null) {
                    mBatchedPluginChameleonNativeAdProxy = PluginHelper.getInstance().createPluginChameleonNativeAdManagerProxyBocked();
                }
                // If creation fails the field stays null and the task throws
                // IllegalStateException, so the next loadBatched tries to create the proxy again.
                if (mBatchedPluginChameleonNativeAdProxy == null) {
                    throw new IllegalStateException("Load IBatchedPluginChameleonNativeAd failed");
                } else {
                    d.d(TAG, "LoadBatched");
                    mBatchedPluginChameleonNativeAdProxy.loadBatched(params);
                }
            }
        });
    }
}
