/*
 * Builds analytics events for VIP purchase flows and sends them through TrackerUtils.trackMiDev
 * under the "v2_vip" category. Each public method fills a fresh map with fields for its event, and
 * most then pass it to recordDevPlatformEvent. That method adds MIUI version, app version code,
 * build and device fields and the current hour before sending. The DAU and play-count methods
 * first ask BssManager for the user's VIP assets asynchronously and report only from the callback,
 * so their events arrive after the call returns. reportVipDAU sends its map without the device
 * fields.
 */
package com.miui.video.core.feature.bss.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.feature.bss.BssManager;
import com.miui.video.core.feature.bss.minterface.IVipUserAssetsCallback;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.solvovan.apps.boss.api.ProductStrategies;
import com.solvovan.apps.boss.api.UserAsset;

import java.util.Calendar;
import java.util.HashMap;

public class VipStatisticsUtils {

    private static final String TAG = "VipStatisticsUtils";

    static final String CLICK_PAY_BUTTON = "click_paybutton"; //点击按钮事件

    static final String CLICK_PREVIEW_TIP = "click_preview_tip"; // 预览完成时，点击按钮事件

    static final String PAY_RESULT = "pay_result"; // 支付结果事件

    static final String CHECK_ORDER = "check_order"; // 检查订单状态事件

    static final String USER_DAU = "user_dau"; // 大会员DAU

    static final String PLAY_VIDEO = "play_video"; // 用户播放大会员视频

    /**
     * 买点点击时的打点
     *
     * @param episode
     * @param cp
     * @param from
     */
    public static void performClickBuyButton(MediaData.Episode episode, MediaData.CP cp, String from) {
        // With a null episode or cp only "from" is recorded, and the event is still sent without
        // the video fields.
        final HashMap<String, String> map = new HashMap<>();
        if (episode != null && cp != null) {
            map.put("id--title", episode.id + "--" + episode.name);
            map.put("cp", cp.cp);
        }
        map.put("from", from);
        recordDevPlatformEvent("v2_vip", CLICK_PAY_BUTTON, map);
    }

    /**
     * 播放完成时点击买点的打点
     *
     * @param episode
     * @param cp
     */
    public static void performClickPreviewTip(MediaData.Episode episode, MediaData.CP cp) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("id--title", episode.id + "--" + episode.name);
        map.put("cp", cp.cp);
        recordDevPlatformEvent("v2_vip", CLICK_PREVIEW_TIP, map);
    }

    /**
     * 用户购买支付完成时的打点
     *
     * @param payResult      支付结果 true:成功 false:失败
     * @param videoTitle     视频title
     * @param mediaTitle     电影title
     * @param selectedTicket
     * @param from           从哪里进入
     */
    public static void statisticsPaymentResult(boolean payResult, String videoTitle,
                                               String mediaTitle, ProductStrategies.Product selectedTicket, String from) {
        final HashMap<String, String> map = new HashMap<>();
        // Keys follow the "a--b" naming used across these events; here the caller's titles are
        // stored as passed, without combining.
        map.put("id--name", videoTitle);
        map.put("vid--name", mediaTitle);
        map.put("buy_product", selectedTicket.getProductId() + "--" + selectedTicket.getName());
        map.put("from", from);
        map.put("cp", selectedTicket.getCp());
        map.put("result", payResult ? "true" : "false");
        recordDevPlatformEvent("v2_vip", PAY_RESULT, map);
    }

    /**
     * 检查订单状态接口成功或者失败的打点
     * 只有在false的情况下才有去取用户id的必要
     *
     * @param status true:成功 false:失败
     */
    public static void statisticsCheckOrderStatus(Context context, boolean status, String param1, String param2, ProductStrategies.Product selectedTicket) {


        // 上报的参数暂时定为, IID,产品的CP,产品的TICKET,产品的名字,接口返回的状态,用户的ID
        final HashMap<String, String> map = new HashMap<>();
        // The key combines both values as "param1--param2"; a null param appears as the text
        // "null".
        map.put("id--name", param1 + "--" + param2);
        // Without a selected product nothing is reported at all, not even the id pair built above.
        if (selectedTicket != null) {
            map.put("buy_product", selectedTicket.getProductId() + "--" + selectedTicket.getName());
            map.put("result", status ? "true" : "false");
            map.put("cp", selectedTicket.getCp());
            // The user id is fetched only on failure, so successful checks skip the BssManager
            // lookup.
            if (!status) {
                map.put("user_id", BssManager.getInstance().getUserId(context));
            }
            recordDevPlatformEvent("v2_vip", CHECK_ORDER, map);
        }

    }

    /**
     * Adds version and device context to the caller's map in place, so the map passed in is
     * changed, then sends it with a count of 1. hour_of_day is the device's local hour from 0 to
     * 23; for example, a call at 14:30 records "14".
     */
    private static void recordDevPlatformEvent(@NonNull String category, @NonNull String event,
                                               @NonNull HashMap<String, String> extraData) {
        extraData.put("miui", MiuiUtils.getMIUIVersion());
        extraData.put("version",
                String.valueOf(AppUtils.getAppVersionCode(FrameworkApplication.getAppContext())));
        extraData.put("version.incremental", Build.VERSION.INCREMENTAL);
        extraData.put("version.release", Build.VERSION.RELEASE);
        extraData.put("device", Build.MODEL);
        extraData.put("hour_of_day",
                String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));

        TrackerUtils.trackMiDev(category, event, 1L, extraData);
    }

    /**
     * 获取大会员数量,打印大会员DAU
     */
    public static void statisticsVipDAU(Activity activity) {
        // Runs only for a logged-in account on a MIUI build. A success with a null asset sends
        // nothing, while any failure reports isVipUser=false, so non-VIP users are counted only
        // through onFailed.
        if (UserManager.getAccount(activity) != null && AppMagicConfig.isForMiUi) {
            BssManager.getInstance().getVipAssetsOnly(activity, new IVipUserAssetsCallback() {
                @Override
                public void onSuccess(UserAsset userAsset) {
                    if (userAsset != null) {
                        reportVipDAU(true);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorContent) {
                    reportVipDAU(false);
                }
            });
        }
    }

    /**
     * Calls trackMiDev directly, so this event carries only isVipUser and none of the version or
     * device fields.
     */
    private static void reportVipDAU(boolean isVipUser) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("isVipUser", String.valueOf(isVipUser));
        TrackerUtils.trackMiDev("v2_vip", USER_DAU, 1L, params);
    }

    /**
     * Reached only from statisticsVipPlayCount after a non-null asset arrives, so each play event
     * here comes from a user whose asset lookup succeeded.
     */
    private static void reportVipPlay(MediaData.Episode episode) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("payable_video", String.valueOf(episode.payable));
        params.put("id--name", episode.id + "--" + episode.name);
        recordDevPlatformEvent("v2_vip", PLAY_VIDEO, params);
    }

    public static void statisticsVipPlayCount(Activity activity, final MediaData.Episode episode) {
        // Needs both a logged-in account and an episode; the episode is final so the asynchronous
        // callback can use it. Failures are only logged, so no play event is sent for them.
        if (UserManager.getAccount(activity) != null && episode != null) {
            BssManager.getInstance().getVipAssetsOnly(activity, new IVipUserAssetsCallback() {
                @Override
                public void onSuccess(UserAsset userAsset) {
                    if (userAsset != null) {
                        reportVipPlay(episode);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorContent) {
                    Log.d(TAG, "onFailed: code = " + errorCode + " ,msg = " + errorContent);
                }
            });
        }
    }
}
