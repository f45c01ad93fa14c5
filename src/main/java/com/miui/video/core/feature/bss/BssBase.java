/*
 * Shared base for asset and purchase checks against the SolvoVanBossApi order service.
 * checkOrderStatus and checkOrderStatusDelay call each other to poll an order until the server
 * reports the merchant was notified. Each pass decrements retry_times, and reaching zero reports
 * failure. All rescheduling goes through mHandler on the main looper, and subclasses supply asset
 * selection and video checking.
 */
package com.miui.video.core.feature.bss;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.feature.bss.minterface.IBuyVipCallback;
import com.miui.video.core.feature.bss.minterface.ICheckAssetsCallback;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.bss.BssRootBase;
import com.miui.video.framework.bss.BssUtils;
import com.solvovan.apps.boss.api.SolvoVanBossApi;
import com.solvovan.apps.boss.api.Order;
import com.solvovan.apps.boss.api.OrderStatusCallback;
import com.solvovan.apps.boss.api.UserAsset;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BssBase extends BssRootBase {
    private static final String TAG = "BssBase";
    /**
     * Bound to the main looper, so delayed retries and the callback paths they trigger run on the
     * UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so this object does not keep the callback's owner alive.
     */
    protected WeakReference<ICheckAssetsCallback> mCallback;

    /**
     * Failure reason codes shared by subclasses.
     */
    public static final int BOSS_LOGIN_FAILED = 1;
    public static final int BOSS_CHECK_FAILED = 2;
    public static final int ACCOUNT_NOT_LOGIN = 3;
    public static final int NOT_HAVE_THE_ASSET = 4;

    protected boolean isLogin(Context context) {
        Account account = UserManager.getInstance().getAccount(context);
        return account != null;
    }

    protected abstract UserAsset getUsefullAsset(List<UserAsset> assets, MediaData.PayLoad payLoad);

    protected abstract void checkVideo();

    /**
     * Expiry is measured from startTime + duration, interpreted in seconds.
     */
    protected boolean isTimeExpired(final UserAsset userAsset) {
        return BssUtils.isTimeExpired(userAsset.getStartTime() + userAsset.getDuration(), BssUtils.Unit.SECOND);
    }

    /**
     * retry_times bounds the number of queries: starting at 3, three lookups happen before the
     * call with 0 reports onFailed. An empty orderid fails immediately.
     */
    protected void checkOrderStatus(final String sender, final String orderid, final String seckey, final int retry_times, final IBuyVipCallback callback) {
        if (retry_times == 0 || TextUtils.isEmpty(orderid)) {
            Log.d(TAG, "retry_times:" + retry_times + ", orderid:" + orderid);
            callback.onFailed(0, "");
            return;
        }

        SolvoVanBossApi.getInstance(FrameworkApplication.getAppContext()).getOrderStatus(sender, orderid, seckey, new OrderStatusCallback() {
            @Override
            public void onSuccess(List<Order> orders) {
                // An empty reply, or one with no matching order, ends polling with no callback at
                // all.
                if (orders == null || orders.size() == 0) {
                    Log.e(TAG, "Why the return is empty?");
                    return;
                }

                Order order = null;

                for (int i = 0; i < orders.size(); i++) {
                    Order orderItem = orders.get(i);
                    // Order ids are compared case-insensitively; the first match wins.
                    if (orderItem != null && orderid.equalsIgnoreCase(orderItem.getOrderid())) {
                        order = orderItem;
                        break;
                    }
                }

                if (order != null) {
                    int cpNotifyed = order.getCpNotified();
                    if (1 == cpNotifyed) {
                        callback.onSuccess();
                    } else {
                        checkOrderStatusDelay(sender, orderid, seckey, retry_times, callback);
                    }
                }
            }

            @Override
            public void onError(int statusCode) {
                Log.d(TAG, "getOrderStatus  onError");
                // After an error the retry waits 100 ms here plus 300 ms in checkOrderStatusDelay,
                // and still consumes one retry.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkOrderStatusDelay(sender, orderid, seckey, retry_times, callback);
                    }
                }, 100);
            }
        });
    }

    /**
     * Schedules the next poll 300 ms later with retry_times reduced by one.
     */
    private void checkOrderStatusDelay(final String sender, final String orderid, final String seckey, final int retry_times, final IBuyVipCallback callback) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkOrderStatus(sender, orderid, seckey, retry_times - 1, callback);
                }
            }, 300);
        }
    }
}
