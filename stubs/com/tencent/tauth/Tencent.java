// Stand-in for the QQ connect SDK (com.tencent.tauth): a plain share stand-in. With the QQ app
// (com.tencent.mobileqq) installed the share is handed to it as an intent and reported complete;
// without it the listener gets an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qq");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qzone");
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String target) {
        Intent intent = null;
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            intent = null;
        }
        if (intent == null) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", target));
            }
            return;
        }
        intent.putExtra("qq_app_id", mAppId);
        intent.putExtra("qq_share_target", target);
        intent.putExtras(params);
        activity.startActivity(intent);
        if (listener != null) {
            listener.onComplete(params);
        }
    }
}
