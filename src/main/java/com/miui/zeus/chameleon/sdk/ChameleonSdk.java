/*
 * Static entry point of the SDK, and init must run first. init checks its arguments, passes the
 * context to e_2.a, sets up the monitor obtained from b.w() and then SdkConfig, registers
 * Debugger, marks the SDK initialised and starts loading the plugin. Every other public method
 * calls checkInit, which throws IllegalStateException until that flag is set. Ads are created as
 * ChameleonNativeAd. Batched loads turn a map of ads into one JSON array, which goes to
 * ChameleonNativeAdManager.
 */
package com.miui.zeus.chameleon.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.a.a.b;
import com.miui.zeus.a.a.h;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAd;
import com.miui.zeus.chameleon.sdk.api.IChameleonNativeAdListener;
import com.miui.zeus.logger.d;
import com.miui.zeus.utils.c_2;
import com.miui.zeus.utils.e_2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChameleonSdk {
    private static final String TAG = "ChameleonSdk";
    /**
     * Volatile so that a flag written by init on one thread is seen by checkInit on other threads.
     */
    private static volatile boolean sInitialed;

    private ChameleonSdk() {

    }

    /**
     *
     * @param context context
     * @param appKey app key
     * @param appToken app token
     */
    public static void init(Context context, String appKey, String appToken) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }

        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("AppKey can't be null!");
        }

        if (TextUtils.isEmpty(appToken)) {
            throw new IllegalArgumentException("AppToken can't be null!");
        }

        e_2.a(context);

        h mobMonitor = b.w();
        if (mobMonitor != null) {
            // When h(context) is true, init marks the SDK initialised and returns early, skipping
            // SdkConfig.init, Debugger.register and the plugin load.
            if (mobMonitor.h(context)) {
                d.d(TAG, "Skip monitor itself process");
                sInitialed = true;
                return;
            }

            b.w().b(context, "CHAMELEON");
            b.w().d(false);
        }

        SdkConfig.init(appKey, appToken);
        Debugger.register();
        sInitialed = true;
        loadPluginAsync();
    }

    /**
     *
     * @param tagId tagId
     * @param configKey config for load ad
     * @param listener ad listener
     * @return IChameleonNativeAd
     */
    public static IChameleonNativeAd createChameleonAd(String tagId, String configKey, IChameleonNativeAdListener listener) throws Exception {
        checkInit();
        return new ChameleonNativeAd(tagId, configKey, listener);
    }

    /**
     *
     * @param map key= IChameleonNativeAd value=extraParam
     */
    public static void batchedLoadAdInfos(Map<IChameleonNativeAd, String> map) throws Exception {
        checkInit();
        ChameleonNativeAdManager.INSTANCE.loadBatched(createRequestParams(map));
    }

    private static String createRequestParams(Map<IChameleonNativeAd, String> map) {
        JSONArray adBatchRequestArray = new JSONArray();
        // When c_2.c(map) is true the loop is skipped and the result is "[]".
        if (!c_2.c(map)) {
            try {
                // Entries follow the map's key iteration order and null keys are skipped. For
                // example, {adA → "x", adB → null} gives two objects, the second with extraParam
                // "". An exception stops the loop and returns the entries added before it.
                for (IChameleonNativeAd ad : map.keySet()) {
                    if (ad != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tagId", ad.getTagId());
                        jsonObject.put("keyId", ad.getKeyId());
                        jsonObject.put("extraParam", map.get(ad) == null ? "" : map.get(ad));
                        adBatchRequestArray.put(jsonObject);
                    }
                }
            } catch (Exception e) {
                d.b(TAG, "createRequestParams ERROR " + e);
            }
        }
        return adBatchRequestArray.toString();
    }

    /**
     *
     * @param isDebug isDebug
     */
    public static void setDebugOn(boolean isDebug) {
        checkInit();
        SdkConfig.setDebugOn(isDebug);
    }

    /**
     *
     * @param isStaging isStaging
     */
    public static void setStagingOn(boolean isStaging) {
        checkInit();
        SdkConfig.setStagingOn(isStaging);
    }

    private static void checkInit() {
        // Reached from createChameleonAd, batchedLoadAdInfos, setDebugOn and setStagingOn whenever
        // init has not yet set the flag.
        if (!sInitialed) {
            throw new IllegalStateException("ChameleonSdk should be init before using");
        }
    }

    private static void loadPluginAsync() {
        PluginHelper.getInstance().asyncLoadPlugin();
    }
}
