/*
 * Routes in-app links to screens, extending a common link router. openLink parses a link. For the
 * mv scheme it maps a few hosts to an Intent for a channel, feed, local-video or generic view
 * screen. For other links, or when no Intent was built, it hands the link to the parent's
 * openLink. A built Intent gets the link, a back_scheme parameter, the calling app reference and
 * the caller's bundle before it is started, for a result when the request code is positive.
 * getInstance lazily creates one shared instance in the inherited mInstance field under a class
 * lock.
 */
package com.miui.video.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.feature.ajax.AjaxUtils;
import com.miui.video.core.feature.feed.FeedActivity;
import com.miui.video.core.feature.feed.FeedChannelActivity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.app.videolocal.VideoLocalActivity;

import java.util.List;

public class CUtils extends com.miui.video.common.CUtils {

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the first test from making two instances. The
     * cast assumes mInstance holds this subclass.
     */
    public static CUtils getInstance() {
        if (mInstance == null) {
            synchronized (CUtils.class) {
                if (mInstance == null) {
                    mInstance = new CUtils();
                }
            }
        }
        return (CUtils) mInstance;
    }

    @Override
    public boolean openHostLink(Context context, String host, Bundle bundle, String callingAppRef, int requestCode) {
        // Builds a link from the bare host and sends it through openLink with no log path.
        return openLink(context, CEntitys.createLinkHost(host), null, bundle, callingAppRef, requestCode);
    }

    public boolean openActionViewLink(Context context, String url, Bundle bundle, String callingAppRef, int requestCode) {
        // Wraps the url in a link whose host is ActionView, so openLink's ActionView branch builds
        // the Intent.
        return openLink(context, CEntitys.createLinkHostUrlParam("ActionView", url), null, bundle, callingAppRef, requestCode);
    }

    @Override
    public boolean openLink(Context context, String link, List<String> logPath, Bundle bundle, String callingAppRef, int requestCode) {
        // A null context or an empty link returns false without routing anything.
        if (context != null && !TxtUtils.isEmpty(link)) {
            LinkEntity le = CEntitys.getLinkEntity(link);
            LogUtils.d("com.miui.video.framework", "openLink", "link=" + le.getLink() + "  scheme=" + le.getScheme() + "  host=" + le.getHost()
                    + "  path=" + le.getPath() + "  params=" + le.getParams());
            Intent intent = null;
            if (CCodes.SCHEME_MV.equals(le.getScheme())) {
                if ("Channel".equals(le.getHost())) {
                    intent = new Intent(context, FeedChannelActivity.class);
                } else if ("Feed".equals(le.getHost())) {
                    intent = new Intent(context, FeedActivity.class);
                } else if ("AjaxKey".equals(le.getHost())) {
                    AjaxUtils.getInstance().runAjaxEntityChanged(le.getLink());
                } else if ("ActionView".equals(le.getHost())) {
                    // Creates an Intent whose action is the link's url parameter, with no target
                    // class.
                    intent = new Intent(le.getParams("url"));
                } else if (CCodes.LINK_LOCAL_VIDEO.equals(le.getHost())) {
                    intent = new Intent(context, VideoLocalActivity.class);
                }
            }
            // Covers other schemes, unknown mv hosts and the AjaxKey case.
            if (intent == null) {
                return super.openLink(context, link, null, bundle, callingAppRef, requestCode);
            } else {
                intent.putExtra("link", le.getLink());
                intent.putExtra("back_scheme", le.getParams("back_scheme"));
                appendCallingRef2Intent(context, intent);
                // The bundle is added last, so any of its keys named link or back_scheme, or
                // matching those set by appendCallingRef2Intent, replace the values written above.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // A failed start, such as no matching activity, is only logged, and true is still
                // returned because an Intent was built.
                try {
                    // A request code of zero or less starts the screen without a result. A context
                    // that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, and setFlags replaces
                    // any flags already on the Intent.
                    if (requestCode > 0) {
                        if (context instanceof Activity) {
                            Activity a = (Activity) context;
                            a.startActivityForResult(intent, requestCode);
                        } else if (context instanceof FragmentActivity) {
                            FragmentActivity f = (FragmentActivity) context;
                            f.startActivityForResult(intent, requestCode);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        if (context instanceof Activity) {
                            Activity a = (Activity) context;
                            a.startActivity(intent);
                        } else if (context instanceof FragmentActivity) {
                            FragmentActivity f = (FragmentActivity) context;
                            f.startActivity(intent);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.catchException(this, e);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkHost(String host, String link) {
        // True only when the link uses the mv scheme and its host equals the given host exactly.
        LinkEntity le = CEntitys.getLinkEntity(link);
        return TxtUtils.equals(CCodes.SCHEME_MV, le.getScheme()) && TxtUtils.equals(host, le.getHost());
    }

    @Override
    protected void appendCallingRef2Intent(Context cxt, Intent intent) {
        // The reference stays null when the context is not a page, and it is still passed to
        // setAppRef.
        String callingRef = null;
        if (cxt instanceof PageUtils.IPage) {
            PageUtils.IPage page = (PageUtils.IPage) cxt;
            callingRef = page.getCallingAppRef();
        }
        PageUtils.getInstance().setAppRef(intent, callingRef);
    }

    @SuppressWarnings("unused")
    public void exitApp() {
    }

}
