/*
 * Ties Retrofit calls to the Activity that started them, so that they are cancelled when that
 * Activity is destroyed. attachActivityLifecycle stores a weak reference to each call in a map
 * owned by a lazily created singleton, keyed by the Activity's toString(). Creating the singleton
 * registers an app-status listener with FrameworkApplication. Its destroy callback runs
 * cancelAllCalls for that Activity's key, which cancels each live call that is not already
 * cancelled and then drops the key.
 */
package com.miui.video.common.net;

import android.app.Activity;
import android.content.Context;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CallLifecycleManager {

    /**
     * Each list collects the calls registered under one Activity key. The references are weak, so
     * the map never keeps a finished call from being collected.
     */
    private Map<String, List<WeakReference<Call>>> mCancelOnDestoryCallMap = new HashMap<>();
    /**
     * Only the destroy callback does any work; moving to the foreground or background leaves
     * pending calls running.
     */
    private FrameworkApplication.OnAppStatusChangedListener mOnAppStatusChangedListener = new FrameworkApplication.OnAppStatusChangedListener() {
        @Override
        public void onAppForeground(Activity curActivity) {

        }

        @Override
        public void onAppBackground() {

        }

        @Override
        public void onAcivityDestoryed(Activity activity) {
            if (activity != null) {
                cancelAllCalls(activity.toString());
            }
        }
    };

    /**
     * Null and non-Activity contexts, such as an application context, are ignored, so calls made
     * with them are never cancelled here. The first getInstance() call made here is what registers
     * the lifecycle listener.
     */
    public static void attachActivityLifecycle(Context activityContext, Call call) {
        if (activityContext != null && activityContext instanceof Activity) {

            String activityString = activityContext.toString();
            Map<String, List<WeakReference<Call>>> callMap = CallLifecycleManager.getInstance().mCancelOnDestoryCallMap;
            List<WeakReference<Call>> callList = callMap.get(activityString);
            // The first call attached for an Activity creates its list; the put below stores it,
            // and re-putting an existing list just replaces it with itself.
            if (callList == null) {
                callList = new ArrayList<>();
            }
            WeakReference<Call> callWeakReference = new WeakReference<>(call);

            callList.add(callWeakReference);
            callMap.put(activityString, callList);
        }
    }

    private static void cancelAllCalls(String activityString) {
        Map<String, List<WeakReference<Call>>> callMap = CallLifecycleManager.getInstance().mCancelOnDestoryCallMap;
        List<WeakReference<Call>> callList = callMap.get(activityString);
        if (callList != null) {
            for (WeakReference<Call> callRef : callList) {
                final Call call = callRef.get();
                // References whose call was already collected, and calls already cancelled
                // elsewhere, are skipped.
                if (call != null && !call.isCanceled()) {
                    // Failures from cancel are only logged, so one bad call does not stop the rest
                    // from being cancelled.
                    try {
                        call.cancel();
                        LogUtils.networkLog(TAG, "call is cancel " + call);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, " cancel " + call + " error");
                        e.printStackTrace();
                    }
                }
            }
            // The key is removed once its calls are cancelled, so a later attach under the same
            // key starts a fresh list.
            callMap.remove(activityString);
        }
    }


    private static final String TAG = "CallLifecycleManager";
    /**
     * Runs only once, during Holder's class initialization, so the listener is added a single
     * time.
     */
    private CallLifecycleManager() {

        FrameworkApplication.addAppStatusChangedListener(mOnAppStatusChangedListener);
    }

    private static CallLifecycleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder is initialized by the JVM on the first getInstance() call, which makes the singleton
     * lazy, and class initialization makes its creation thread-safe.
     */
    private static class Holder {
        private static CallLifecycleManager INSTANCE = new CallLifecycleManager();
    }
}
