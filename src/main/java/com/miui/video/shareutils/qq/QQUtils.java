/*
 * Wraps Tencent's QQ SDK for sharing: a lazily created singleton caches one Tencent client, and
 * each share method fills a Bundle with keys the SDK reads before handing it to that client
 * together with the caller's listener. The share methods take the Tencent client as an argument
 * rather than reading the cached field, so callers normally pass what getTencent returned.
 * Web-page shares set req_type 1 and send a title, summary, target URL and image, while image
 * shares set req_type 5 and send a local image path. Results reach the caller only through the
 * IUiListener.
 */
package com.miui.video.shareutils.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQUtils {

    // 填写自己申请的APPID(腾讯申请)
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private static QQUtils mInstance;

    private Tencent mTencent;

    private QQUtils()
    {

    }

    /**
     * The first call creates the instance inside a class lock; each later call returns the same
     * object.
     */
    public static QQUtils getInstance()
    {
        if (mInstance == null)
        {
            synchronized (QQUtils.class)
            {
                if (mInstance == null)
                {
                    mInstance = new QQUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The client is created once, with the application context so it does not keep an Activity;
     * later calls ignore the context argument and return the same client.
     */
    public Tencent getTencent(Context context)
    {
        if (mTencent == null)
        {
            mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
        }
        return mTencent;
    }

    /**
     * A null client makes this a silent no-op; otherwise success, error or cancel arrive through
     * the listener.
     */
    public void shareToQQ(Tencent mTencent, Activity activity, IUiListener listener, String webPageUrl, String title, String desc, String shareIconUrl) {
        if (null != mTencent) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", webPageUrl);
            params.putString("imageUrl", shareIconUrl);
            mTencent.shareToQQ(activity, params, listener);
        }
    }

    /**
     * 分享到空间
     */
    public void shareToQZone(Tencent mTencent, Activity activity, IUiListener listener, String webPageUrl, String title, String desc, String shareIconUrl) {
        if (null != mTencent) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", webPageUrl);
            // Unlike the QQ share, the QZone request takes its image as a list, here holding just
            // the icon URL.
            ArrayList<String> imgUrlList = new ArrayList<String>();
            imgUrlList.add(shareIconUrl);
            params.putStringArrayList("imageUrl", imgUrlList);
            mTencent.shareToQzone(activity, params, listener);
        }
    }


    /**
     * 分享到QQ
     */
    public void shareImageToQQ(final Activity activity, Tencent mTencent, final String uri, IUiListener listener){
        // There is no null check on the client here, so a null Tencent fails at the shareToQQ
        // call.
        final Bundle bundle = new Bundle();
        int shareType = 5;
        bundle.putInt("req_type", shareType);

        // The path string is passed through unchanged under imageLocalUrl.
        bundle.putString("imageLocalUrl", uri);

        mTencent.shareToQQ(activity, bundle, listener);

    }

    // 分享到QQ空间
    public void shareImageToQzone(final Activity activity, Tencent mTencent, final String uri, IUiListener listener){
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", uri);
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);

        mTencent.shareToQQ(activity, params, listener);
    }

}
