/*
 * Forwards app resume, pause and main-tab actions to the HMTAgent SDK, each gated by
 * AppMagicConfig.NEED_REPORT_IR. A lazily created singleton keeps the application context and
 * starts the SDK in its constructor. If the first getInstance call passes null, the instance is
 * built without a context or SDK start, and later calls keep returning that same instance.
 */
package com.miui.video.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.hmt.analytics.HMTAgent;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.framework.log.LogUtils;

public class SolvoVanIRMonitor {
    private static final String TAG = "SolvoVanIRMonitor";
    private static final String ACTION_MAINTAB = "maintab";
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SolvoVanIRMonitor mInstance;

    private Context mContext;

    private SolvoVanIRMonitor(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            // The SDK is started with the caller's context, while later calls pass the application
            // context.
            if (AppMagicConfig.NEED_REPORT_IR)
                HMTAgent.Initialize(context);
        }
    }

    public static SolvoVanIRMonitor getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SolvoVanIRMonitor.class) {
                if (mInstance == null) {
                    mInstance = new SolvoVanIRMonitor(context);
                }
            }
        }
        return mInstance;
    }

    public void onResume() {
        if (AppMagicConfig.NEED_REPORT_IR)
            HMTAgent.onResume(mContext);
    }

    public void onPause() {
        if (AppMagicConfig.NEED_REPORT_IR)
            HMTAgent.onPause(mContext);
    }

    public void onAction(String action) {
        // Reported only from the PACKAGE_NAME_MIUI_VIDEO package, and only for actions containing
        // "Main?url=channel/media". This check also requires NEED_REPORT_IR.
        if (AppMagicConfig.NEED_REPORT_IR && XiaomiStatistics.PACKAGE_NAME_MIUI_VIDEO.equals(mContext.getPackageName()) && !TextUtils.isEmpty(action) && action.contains("Main?url=channel/media")) {
            LogUtils.d(TAG, ACTION_MAINTAB);
            // Every matching action is reported under the fixed name maintab, not the action
            // string itself.
            HMTAgent.onAction(mContext, ACTION_MAINTAB);
        }
    }
}
