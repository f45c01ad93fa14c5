/*
 * Routes deep links and intents to screens and handles app exit. getInstance lazily builds one
 * shared instance in the inherited mInstance field, using double-checked locking. openIntentLink
 * stores any session parameter from an incoming intent and rewrites home and detail paths before
 * starting the intent. openLink turns "mv" links into intents by host, decorates them and starts
 * them, handing anything it can't map to the parent's openLink.
 */
package com.galdevik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.mivavan.TencentAdDownloadManager;
import com.mivavan.TencentCommonLauncher;
import com.ixtetix.plugin.feature.BEntitys;
import com.galdevik.activity.TencentAboutActivity;
import com.galdevik.activity.TencentLongVideoDetailActivity;
import com.galdevik.activity.TencentUserActivity;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.CUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.tencent.qqlivexiaomi.HomeActivity;

import java.util.List;

public class BUtils extends CUtils {
    private static final String HOST_VIDEO = "video";
    private static final String PATH_HOME = "/home";
    private static final String PATH_DETAIL = "/detail";
    private static final String DATA_ORM_KEY_SESSION = "data_orm_key_session";

    private static final String SCHEME_MV = "mv";

    public static BUtils getInstance() {
        if (mInstance == null) {
            synchronized (BUtils.class) {
                if (mInstance == null) {
                    mInstance = new BUtils();
                }
            }
        }
        return (BUtils) mInstance;
    }
    public void openIntentLink(Context context, Intent intent) {
        if (intent != null){
            LogUtils.d("IDTApplication","openLink:"+intent.getDataString());
            if (intent.getData() != null) {
                LinkEntity link = new LinkEntity(intent.getData());
                // The session is stored only when the link carries a non-empty mi_session, so a
                // link without one keeps the previously stored value.
                String mi_session = link.getParams("mi_session");

                if (!TextUtils.isEmpty(mi_session)){
                    VideoDataORM.addSetting(context, DATA_ORM_KEY_SESSION, mi_session);
                }

                // Paths match without regard to case, so "/HOME" matches too; any other path keeps
                // the incoming intent unchanged.
                if (PATH_HOME.equalsIgnoreCase(link.getPath())) {
                    intent = HomeActivity.createIntent(context, intent);
                    TencentStatistics.recordOpenFrom(context, "solvovan_home");
                }else if (PATH_DETAIL.equalsIgnoreCase(link.getPath())) {
                    intent = TencentLongVideoDetailActivity.creatIntent(context, link, intent);
                    TencentStatistics.recordOpenFrom(context, "solvovan_long");
                }
            }
            // The intent is started only if some activity resolves it; otherwise it is dropped
            // without any error.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public boolean openHostLink(Context context, String host, Bundle b, String fromInfo, int requestCode) {
        // Turns a bare host into a full link and routes it through openLink with no additions.
        String link = BEntitys.createLinkHost(host);
        return openLink(context, link, null, b, fromInfo, requestCode);
    }

    @Override
    public boolean openLink(Context context, String link, List<String> addition, Bundle b, String fromInfo, int requestCode) {
        // A null context or an empty link returns false before any statistics are recorded.
        if (context == null || TxtUtils.isEmpty(link)) {
            return false;
        }else {
            LinkEntity entity = BEntitys.getLinkEntity(link);
            LogUtils.d("IDTApplication", "openLink", "link=" + entity.getLink() + "  scheme=" + entity.getScheme() + "  host=" + entity.getHost() + "  path=" + entity.getPath() + "  params=" + entity.getParams());

            // The click is counted before routing, so links that fall back to the parent are
            // counted as well.
            StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_CLICK, entity, addition);
            Intent intent=null;
            // Only the "mv" scheme is mapped here. VideoLong, Linker, Intenter, Poster and
            // h5internal match hosts without regard to case, while the other hosts must match
            // exactly, so "videolong" routes but "search" does not.
            if (SCHEME_MV.equals(entity.getScheme())) {
                if("VideoLong".equalsIgnoreCase(entity.getHost())){
                    intent = TencentLongVideoDetailActivity.creatIntent(context, entity);
                    TencentStatistics.recordOpenFrom(context, "tencent_long");
                }else if("VideoShort".equals(entity.getHost())){
                    intent = TencentLongVideoDetailActivity.creatIntent(context, entity);
                }else if("Search".equals(entity.getHost())){
                    intent = createIntent(context,link);
                }else if("History".equals(entity.getHost())){
                    intent = TencentDataUtils.createHistoryIntent();
                }
                else if("Setting".equals(entity.getHost())){
                    intent = TencentAboutActivity.createIntent(context);
                }else if("Favor".equals(entity.getHost())){
                    intent = TencentDataUtils.createFavouriteIntent();
                }else if("Mine".equals(entity.getHost())){
                    intent = TencentUserActivity.createIntent(context);
                }else if("Linker".equalsIgnoreCase(entity.getHost())){
                    // The Linker and Intenter branches launch directly and leave intent null, so
                    // control still reaches the parent's openLink below.
                    TencentCommonLauncher.launchLinkerAction(context,entity, LinkEntity.convert(addition));
                }else if("Intenter".equalsIgnoreCase(entity.getHost())){
                    TencentCommonLauncher.launchIntenterAction(context,entity,LinkEntity.convert(addition));
                }else if("Poster".equalsIgnoreCase(entity.getHost())) {

                    intent = createIntent(context,link);
                }else if("h5internal".equalsIgnoreCase(entity.getHost())) {

                    intent = createIntent(context,link);
                }else if("UserFeedback".equals(entity.getHost())) {

                    intent = createIntent(context,link);
                }

            }
            // A null intent, whether from an unknown host or from createIntent finding no handler,
            // passes the link to the parent's openLink without the additions list.
            if(intent == null){
                return super.openLink(context, link, null, b,fromInfo,requestCode);
            }else{
                // The link extra is set before the bundle is merged, so a "link" key inside b
                // replaces it.
                intent.putExtra("link", entity.getLink());
                super.appendCallingRef2Intent(context,intent);
                // setFlags replaces all flags, so the non-activity branches below keep only
                // NEW_TASK and drop this reset flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                if(b != null) intent.putExtras(b);
                // A positive requestCode starts for result when the context is an activity.
                // Otherwise the intent needs NEW_TASK to start from a non-activity context.
                if (requestCode > 0) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else if (context instanceof FragmentActivity) {
                        ((FragmentActivity) context).startActivityForResult(intent, requestCode);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    if (context instanceof Activity) {
                        context.startActivity(intent);
                    } else if (context instanceof FragmentActivity) {
                        context.startActivity(intent);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                return true;
            }

        }
    }


    private Intent createSearchIntent(String key){
        Intent intent = new Intent();
        intent.setData(Uri.parse("mv://Search?key=" + key + "&rid=search "));
        return intent;
    }
    
    
    // 仅当有应用能处理该深链时才创建 Intent
    private Intent createIntent(Context context,String link){
        // A null result here makes openLink fall back to the parent's routing.
        if (AppUtils.haveAppSupportDeepLink(context, "com.miui.video", link)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            return intent;
        }else {
            return null;
        }
    }

    /**
     * Finishes the UI through DataUtils and detaches the ad download listener, but leaves the
     * process running; exitProcess ends the process.
     */
    @Override
    public void exitApp() {
        LogUtils.d(this, "exitApp", "exitApp");
        DataUtils.getInstance().runUIFinish();
        TencentAdDownloadManager.removeListener();
        LogUtils.d(this, "exitApp", "exitApp finished");
    }

    /**
     * A positive delay posts System.exit to the handler, so 500 exits after 500 ms on that
     * handler's thread; zero or less exits at once. The handler must be non-null when the delay is
     * positive.
     */
    public void exitProcess(Handler handler, int delay) {
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, delay);
        } else {
            System.exit(0);
        }
    }
}
