// Stand-in for the Tencent OMGID SDK (com.tencent.omgid): a plain stand-in of the id service. It
// hands out one id made on this device (a random UUID kept for the process) instead of asking the
// id server, and reports a missing app id through the log callback.
package com.tencent.omgid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.omgid.exception.IllegalParamException;
import com.tencent.omgid.exception.OmgLogCallback;

import java.util.UUID;

public class OMGIDSdk {
    private static OMGIDSdk sInstance;
    private static OmgLogCallback sLogCallback;
    private static boolean sDebug;

    private final String mAppId;
    private OnOmgEntityDispatchCallback mCallback;
    private String mOmgId;

    private OMGIDSdk(String appId) {
        mAppId = appId;
    }

    public static synchronized OMGIDSdk getInstance(Context context, String appId, String a, String b, String c, String d) {
        if (sInstance == null) {
            sInstance = new OMGIDSdk(appId);
        }
        return sInstance;
    }

    public static void setOmgLogCallback(OmgLogCallback callback) {
        sLogCallback = callback;
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }

    public void initOmgId(OnOmgEntityDispatchCallback callback) {
        mCallback = callback;
        if (TextUtils.isEmpty(mAppId)) {
            if (sLogCallback != null) {
                sLogCallback.e(new IllegalParamException(-1, "empty app id"));
            }
            return;
        }
        if (mOmgId == null) {
            mOmgId = UUID.randomUUID().toString().replace("-", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnOmgEntityDispatchCallback cb = mCallback;
                if (cb != null) {
                    cb.onDispatchCallback(0, mOmgId, "");
                }
            }
        });
    }

    public void unregisterIdDispatchCallBack() {
        mCallback = null;
    }
}
