/*
 * Decides whether a media item can be played and drives the paid flow through the Boss SDK. It
 * logs the account into the SDK, fetches the user's assets, and checks them against each payload:
 * an unexpired VIP asset (purchase_type "1") or an unexpired single-video asset whose id equals
 * the pcode ("2"). checkTheVideoIsPayable stores the activity, callback, media and episode, and
 * checkVideo and MyUserAssetsResponse read them later, so it must run first. The flags
 * hasCheckedBoss, isVipUser and hasCheckPayable are shared across calls, and account changes reset
 * them. When nothing is owned, purchaseProduct asks for a system login if needed, then shows a
 * dialog with one PurchaseInfo per payload.
 */
package com.miui.video.core.feature.bss;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.net.NetConfig;
import com.miui.video.core.R;
import com.miui.video.core.feature.bss.minterface.IBossLoginCallback;
import com.miui.video.core.feature.bss.minterface.IBuyVipCallback;
import com.miui.video.core.feature.bss.minterface.ICheckAssetsCallback;
import com.miui.video.core.feature.bss.minterface.IQueryPcodeCallback;
import com.miui.video.core.feature.bss.minterface.IVipUserAssetsCallback;
import com.miui.video.core.feature.bss.view.PurchaseDialogFragment;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.bss.BssRootBase;
import com.miui.video.framework.bss.BssUtils;
import com.miui.video.framework.bss.SharePreferenceManager;
import com.miui.video.framework.bss.minterface.IQueryAccessTokenCallback;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.solvovan.apps.boss.api.SolvoVanBossApi;
import com.solvovan.apps.boss.api.SolvoVanBossPaymentCallback;
import com.solvovan.apps.boss.api.ProductStrategies;
import com.solvovan.apps.boss.api.UserAsset;
import com.solvovan.apps.boss.api.UserAssetsResponse;
import com.solvovan.apps.boss.api.UserLoginCallback;
import com.solvovan.apps.boss.api.UserLogoutCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BssManager extends BssBase {
    private final static String TAG = BssManager.class.getSimpleName();
    /**
     * Held weakly so the singleton does not keep a closed page alive; it stays null until
     * checkTheVideoIsPayable runs, which purchaseProduct tests for.
     */
    private WeakReference<Activity> mActivity;//依据mActivity判断点击的是哪一个页面导致请求boss的
    /**
     * Set by the latest payability check: checkVideo reads the episode's payable flag, and asset
     * responses are matched against the media's payloads.
     */
    private MediaData.Media mMedia;
    private MediaData.Episode mEpisode;

    public BssManager() {
        mMapBssAccessToken = new HashMap<>();
        mMapBssOpenId = new HashMap<>();
    }

    /**
     * Rewritten by every getVipAsset scan, which resets it to null first; once hasCheckedBoss is
     * set, getVipAssetsOnly answers from it without asking the SDK.
     */
    private UserAsset mVipAsset;//VIP信息


    /**
     * 获取单例
     */
    public static BssManager getInstance() {
        // Lazy singleton with double-checked locking: the lock is taken only while no instance
        // exists, and the second null check stops two racing threads from both constructing one.
        if (mInstance == null) {
            synchronized (BssRootBase.class) {
                if (mInstance == null) {
                    mInstance = new BssManager();
                }
            }
        }
        // The shared instance field is typed by the base class, so the cast is needed; on this
        // path it holds the BssManager created just above.
        return (BssManager) mInstance;
    }

    /**
     * 初始化Boss SDK，检查VIP并监听账号变化
     */
    public void init(final Context context) {
        // Creates the SDK instance with the context before the first VIP check uses it.
        SolvoVanBossApi.getInstance(context);
        checkIsVip(context);
        // Runs on each account change. Cookies are cleared and cached data invalidated on both
        // login and logout. A new account triggers a fresh VIP check, while logout clears the VIP
        // flags and also logs out of the SDK.
        UserManager.AccountUpdateListener listener = new UserManager.AccountUpdateListener() {
            @Override
            public void changeListener(Account account) {
                //登陆登出的时候都要清除一下cookie
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().removeAllCookies(null);
                } else {
                    CookieManager.getInstance().removeAllCookie();
                }
                invalidateData(account);
                if (account != null) {
                    checkIsVip(context);
                } else {
                    // Resetting hasCheckedBoss makes the next getVipAssetsOnly query the SDK again
                    // instead of answering from the cached VIP asset.
                    isVipUser = false;
                    hasCheckedBoss = false;
                    SolvoVanBossApi.getInstance(context).logout(new UserLogoutCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.d(TAG, "logout.onSuccess: ");
                            // Cleared only once the SDK logout succeeds; after that, checkIsVip no
                            // longer re-fetches assets for the previously checked media.
                            hasCheckPayable = false;
                        }

                        @Override
                        public void onError(int error) {
                            LogUtils.d(TAG, "logout.onError: ");
                        }
                    });
                }
            }
        };

        // The listener is registered only when the MIUI flag is set; otherwise account changes are
        // not observed here.
        if (AppMagicConfig.isForMiUi) {
            UserManager.getInstance().registAccountUpdateListener(listener);
        }

    }

    /**
     * Resolves VIP state through getVipAssetsOnly. On a VIP hit, if a payability check has already
     * run, it fetches assets again for the stored media, so the page callback is answered once
     * more with the VIP result.
     */
    public void checkIsVip(Context context) {
        getVipAssetsOnly(context, new IVipUserAssetsCallback() {
            @Override
            public void onSuccess(UserAsset userAsset) {
                if (userAsset != null) {
                    LogUtils.d(TAG, "userAsset: " + userAsset);
                    isVipUser = true;
                    if (hasCheckPayable) {
                        SolvoVanBossApi.getInstance(FrameworkApplication.getAppContext()).getAssets(new MyUserAssetsResponse(mMedia));
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Every failure clears the flag, including a non-VIP result (-1), a V5 system (0)
                // and a login or asset error.
                isVipUser = false;
            }
        });
    }

    /**
     * 检测视频是否需要购买
     *
     * @param activity 页面
     * @param media    MediaInfo
     * @param episode  video
     * @param callback 回调接口
     */
    public void checkTheVideoIsPayable(Activity activity, MediaData.Media media, MediaData.Episode episode, ICheckAssetsCallback callback) {
        // Activity and callback are held weakly. hasCheckPayable is set after checkVideo has
        // started its asynchronous work, so only later checkIsVip calls see it.
        mActivity = new WeakReference<>(activity);
        mCallback = new WeakReference<>(callback);
        mMedia = media;
        mEpisode = episode;
        checkVideo();
        hasCheckPayable = true;
    }

    /**
     * 检测视频是否可以播放
     * 1.普通的免费视频
     * 2.会员专享或者单片付费的video：查询BOSS资源
     */
    @Override
    public void checkVideo() {
        // Only an episode flagged payable goes to the Boss query; a null or free episode is
        // reported as free at once. mCallback must already be set by checkTheVideoIsPayable.
        if (mEpisode != null && mEpisode.payable) {
            checkBossHasPurchase();
        } else if (mCallback.get() != null) {
            mCallback.get().onFreeVideoCallback();
        }
    }

    /**
     * 判断是否购买
     */
    private void checkBossHasPurchase() {
        // If the activity has been collected, nothing is reported. With no system account the
        // callback gets code 3. Otherwise the SDK login is ensured and assets are fetched for the
        // stored media; an SDK login failure is reported as code 1.
        if (mActivity.get() != null) {
            if (UserManager.getInstance().getAccount(mActivity.get()) == null) {
                if (mCallback.get() != null) {
                    mCallback.get().onError(3, "not login");
                }
            } else {
                checkBossLogin(mActivity.get(), new IBossLoginCallback() {
                    @Override
                    public void onSuccess() {
                        SolvoVanBossApi.getInstance(FrameworkApplication.getAppContext())
                                .getAssets(new MyUserAssetsResponse(mMedia));
                    }

                    @Override
                    public void onError(int i) {
                        LogUtils.d(TAG, "checkBossHasPurchase.onError: i = " + i);
                        if (mCallback.get() != null) {
                            mCallback.get().onError(1, "boss login failed errorcode = " + i);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores a main-looper Handler and opens the VIP purchase page for a result; context must be
     * an Activity or the cast throws ClassCastException.
     */
    public void vipCenterBuy(Context context) {
        mHandler = new Handler(context.getMainLooper());
        PurchaseVipActivity.startActivityForResult((Activity) context);
    }

    /**
     * Reads the order fields from the purchase page's result, with try_time defaulting to 1 when
     * absent; a null Intent is ignored and the callback is never called.
     */
    public void checkOrderStatus(Intent data, IBuyVipCallback callback) {
        if (data != null) {
            String sender = data.getStringExtra("sender");
            String orderid = data.getStringExtra("orderid");
            String private_key = data.getStringExtra("private_key");
            int try_time = data.getIntExtra("try_time", 1);
            checkOrderStatus(sender, orderid, private_key, try_time, callback);
        }
    }

    /**
     * 真正的登录后进行单片付费
     */
    public void signAndPay(Activity activity, HashMap<String, String> cp_accesstoken, ProductStrategies productStrategies, long clientId, String redicalUrl, SolvoVanBossPaymentCallback solvoVanBossPaymentCallback) {
        WeakReference<Activity> mContext = new WeakReference<Activity>(activity);
        // The message id is the device uid with the current millisecond time appended, so uid
        // "abc" at time 42 gives "abc42".
        String msg_id = DeviceUtils.getUid(activity) + String.valueOf(System.currentTimeMillis());
        // The chain runs access token for the client id, then open id for that token, then an
        // order string built from the cp token map, strategy and open id, signed and paid through
        // the SDK. An empty open id stops the chain with a toast.
        doQueryAccessToken(mContext.get(), clientId, redicalUrl, new IQueryAccessTokenCallback() {
            @Override
            public void onQueryAccessTokenCallback(String accesstoken) {
                doQueryOpenId(clientId, accesstoken, openid -> {
                    if (TextUtils.isEmpty(openid)) {
                        ToastUtils.getInstance().showToast(activity.getString(R.string.toast_user_info_error));
                        return;
                    }
                    String order = BssUtils.buildStringForOrder(cp_accesstoken, productStrategies, openid);
                    // Checked again because the activity may have closed during the two network
                    // lookups.
                    if (mContext.get() != null) {
                        SolvoVanBossApi.getInstance().signAndPay(
                                mContext.get(),
                                "solvovan",
                                msg_id,
                                order,
                                "YOUR_RSA_PRIVATE_KEY",
                                solvoVanBossPaymentCallback);
                    }
                });
            }
        });
    }

    /**
     * 按购买类型获取有效资产
     *
     * @return 有效的单片付费或VIP Asset
     */
    @Override
    public UserAsset getUsefullAsset(List<UserAsset> assets, MediaData.PayLoad payLoad) {
        UserAsset usefullAsset = null;
        // "2" selects a single-video asset matched by pcode and "1" selects a VIP asset; any other
        // purchase_type returns null.
        if (TextUtils.equals(payLoad.purchase_type, "2")) {
            usefullAsset = getSingleAsset(assets, payLoad);
        } else if (TextUtils.equals(payLoad.purchase_type, "1")) {
            usefullAsset = getVipAsset(assets);
        }
        return usefullAsset;
    }

    @Nullable
    private UserAsset getSingleAsset(List<UserAsset> assets, MediaData.PayLoad payLoad) {
        // Returns the first unexpired asset whose id, as a decimal string, equals the pcode: id
        // 1005 matches "1005" but not "01005". An empty pcode matches nothing.
        String pcode = payLoad.pcode;
        if (!TextUtils.isEmpty(pcode)) {
            for (UserAsset asset : assets) {
                boolean isPcode = TextUtils.equals(String.valueOf(asset.getAssetId()), pcode);
                if (isPcode && !isTimeExpired(asset)) {
                    return asset;
                }
            }
        }
        return null;
    }

    /**
     * 查询VIP
     *
     * @param assets Boss购买信息集合
     * @return 有效的VIP Asset数据
     */
    @Nullable
    public UserAsset getVipAsset(List<UserAsset> assets) {
        // The cache is cleared first, so a list without a valid VIP asset leaves mVipAsset null;
        // the first unexpired asset of type "1" wins.
        mVipAsset = null;
        for (UserAsset asset : assets) {
            String purchaseType = asset.getPurchaseType();
            if (hasGetTheAsset(purchaseType, asset)) {
                mVipAsset = asset;
                return asset;
            }
        }
        return null;
    }

    /**
     * 获取所有的单片付费
     *
     * @param assets Boss购买信息集合
     * @return 未过期的单片付费Asset数据
     */
    public List<UserAsset> getAllUsefullSingleVideoAssets(List<UserAsset> assets) {
        // Returns null, not an empty list, for null or empty input; otherwise it returns a list,
        // possibly empty, of the unexpired type "2" assets.
        List<UserAsset> rets = null;
        if (assets != null && assets.size() > 0) {
            rets = new ArrayList<>();
            for (UserAsset asset : assets) {
                // 单片付费不是Vip
                boolean isSingle = TextUtils.equals(asset.getPurchaseType(), "2");
                if (isSingle && !isTimeExpired(asset)) {
                    // 正在使用的单片付费，尚未过期
                    rets.add(asset);
                }
            }
        }
        return rets;
    }

    //VIP资产存在且未过期，就证明用户是VIP
    private boolean hasGetTheAsset(String purchaseType, UserAsset asset) {
        // Type "1" alone is not enough: an expired VIP asset counts as no VIP.
        return purchaseType != null && TextUtils.equals("1", purchaseType)
                && !isTimeExpired(asset);

    }

    /**
     * 购买与支付组成的一个流程
     *
     * @param context     {@link Context} 上下文
     * @param media       {@link MediaData.Media} MediaData
     * @param episode     {@link MediaData.Episode}视频信息
     * @param listener    {@link AccountManagerCallback<Bundle> } 账号登录完成回调
     * @param bssListener {@link IBssLoginListener} 购买对话框的登录回调
     */
    public void purchaseProduct(Activity context, MediaData.Media media, MediaData.Episode episode, AccountManagerCallback<Bundle> listener, IBssLoginListener bssListener) {
        // Wraps the caller's login callback. The caller's listener runs first, then a non-null
        // result bundle re-runs checkVideo so the page learns its access after login. getResult
        // throws if login was cancelled or failed, and that exception is only printed.
        AccountManagerCallback<Bundle> mLoginCallback = new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    if (listener != null) {
                        listener.run(future);
                    }
                    final Bundle returnData = future.getResult();
                    if (returnData != null) {
                        checkVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Replaces the shared handler with one on this activity's main looper.
        mHandler = new Handler(context.getMainLooper());
        // The account is checked on the page stored by the last payability check while it still
        // exists, otherwise on the given activity. With no account, a system login is requested
        // and the dialog is not shown on this call.
        if (mActivity != null && mActivity.get() != null) {
            if (UserManager.getInstance().getAccount(mActivity.get()) == null) {
                UserManager.getInstance().requestSystemLogin(context, mLoginCallback);
            } else {
                purchaseProductNow(context, media, episode, bssListener);
            }
        } else {
            if (context != null) {
                if (UserManager.getInstance().getAccount(context) == null) {
                    UserManager.getInstance().requestSystemLogin(context, mLoginCallback);
                } else {
                    purchaseProductNow(context, media, episode, bssListener);
                }
            }
        }
    }

    //构建购买信息并弹出购买对话框
    public void purchaseProductNow(Activity context, MediaData.Media media, MediaData.Episode episode, IBssLoginListener listener) {
        // Builds one PurchaseInfo per payload, each with a one-entry cp→access token map. clientid
        // goes through Long.valueOf, so a non-numeric value throws NumberFormatException. Missing
        // payloads or episode show an error toast instead.
        ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<>();
        ArrayList<MediaData.PayLoad> payloads = media.payloads;
        if (payloads != null && payloads.size() != 0 && episode != null) {
            for (int i = 0; i < payloads.size(); i++) {
                MediaData.PayLoad payLoad = payloads.get(i);
                HashMap<String, String> cp_accesstoken = new HashMap<>();
                cp_accesstoken.put(payLoad.cp, payLoad.access_token);
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo
                        .setClientId(Long.valueOf(payLoad.clientid))
                        .setRedircturl(payLoad.redirecturl)
                        .setPcode(payLoad.pcode)
                        .setVideoId(episode.id)
                        .setVideoName(episode.name)
                        .setCp_accesstoken(cp_accesstoken)
                        .setMediaId(media.id)
                        .setMediaName(media.title);
                purchaseInfos.add(purchaseInfo);
            }
            // context must be a FragmentActivity for this cast to succeed.
            callDialogFragment((FragmentActivity) context, purchaseInfos, listener);
        } else {
            ToastUtils.getInstance().showToast(R.string.products_info_error);
        }
    }

    //显示购买对话框
    private void callDialogFragment(FragmentActivity context, ArrayList<PurchaseInfo> purchaseInfos, IBssLoginListener listener) {
        if (purchaseInfos.size() > 0) {
            final PurchaseDialogFragment dialogFragment = PurchaseDialogFragment.newInstance(purchaseInfos);
            dialogFragment.setBssLoginListener(listener);
            FragmentManager fm = context.getSupportFragmentManager();
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, but the dialog is then not restored with that state.
            fm.beginTransaction().add(dialogFragment, "purchase_list_view").commitAllowingStateLoss();
        }
    }

    /**
     * 查询pcode信息
     */
    public void doQueryPcode(IQueryPcodeCallback callback) {
        // Fetches the pcode list from the meta/pcode path. The callback gets the body on success
        // and null on failure, so callers must handle null.
        String url = NetConfig.getServerUrl() + "meta/pcode";
        CoreApi.get().getPcodeInfo(url).enqueue(new HttpCallback<PcodeEntity>() {
            @Override
            protected void onSuccess(Call<PcodeEntity> call, Response<PcodeEntity> _response) {
                // A non-null response can still carry a null body, which is passed on as is.
                if (_response != null) {
                    if (callback != null) {
                        callback.onQueryPcodeCallback(_response.body());
                    }
                }
            }

            @Override
            protected void onFail(Call<PcodeEntity> call, HttpException error) {
                LogUtils.d(TAG, "doQueryPcode.onFail: error = " + error);
                if (callback != null) {
                    callback.onQueryPcodeCallback(null);
                }
            }
        });
    }

    @Override
    public void doQueryTokenAndOpenId(final Activity tActivity) {
        // Runs only when the MIUI flag is set and a user is logged in. For each pcode item it
        // saves the cp→clientid mapping, then queries an access token and an open id, the latter
        // with no callback.
        if (AppMagicConfig.isForMiUi) {
            final WeakReference<Activity> activity = new WeakReference<>(tActivity);
            mMainActivity = activity;
            if (activity == null || activity.get() == null)
                return;

            if (isLogin(activity.get())) {
                doQueryPcode(new IQueryPcodeCallback() {

                    @Override
                    public void onQueryPcodeCallback(PcodeEntity pcodeEntity) {
                        if (pcodeEntity != null && pcodeEntity.data != null && pcodeEntity.data.size() != 0) {
                            // accesstoken和openid跟每一个pcode相匹配
                            final Activity strong_activity = activity.get();
                            ArrayList<PcodeEntity.PcodeItem> pcode_list = pcodeEntity.data;
                            for (PcodeEntity.PcodeItem pcodeItem : pcode_list) {
                                final String cp = pcodeItem.cp;
                                final long clientid = pcodeItem.clientid;
                                final String redirecturl = pcodeItem.redirecturl;
                                // 保存cp和clientid的映射关系
                                SharePreferenceManager.saveReflect(activity.get(), cp, clientid);
                                // A cp name containing this substring is also saved under the
                                // fixed short key, so a lookup by that key finds the same client
                                // id.
                                if (!TextUtils.isEmpty(cp) && cp.contains("iqiyi")) {
                                    SharePreferenceManager.saveReflect(activity.get(), "iqiyi", clientid);
                                }
                                // 查询AccessToken
                                if (strong_activity == null || strong_activity.isFinishing()) {
                                    return;
                                }
                                doQueryAccessToken(strong_activity, clientid, redirecturl, new IQueryAccessTokenCallback() {

                                    @Override
                                    public void onQueryAccessTokenCallback(String accesstoken) {
                                        doQueryOpenId(clientid, accesstoken, null);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Calls back at once when the SDK already has a user, otherwise after an SDK login. callback
     * must not be null, and a null context with no user gets no callback.
     */
    public void checkBossLogin(Context activity, final IBossLoginCallback callback) {
        if (SolvoVanBossApi.getInstance(activity).getUser() != null) {
            callback.onSuccess();
        } else {
            if (activity != null) {
                SolvoVanBossApi.getInstance(activity).login(new UserLoginCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int i) {
                        LogUtils.d(TAG, "checkBossLogin.onError: i = " + i);
                        callback.onError(i);
                    }
                });
            }
        }
    }


    /**
     * 获取VIP信息
     *
     * @param activity 触发页面
     * @param callback 回调接口
     *                 1.登录成功
     *                 2.查询获得的Assets集合
     *                 3.判断VIP权益（回调接口）
     */
    public synchronized void getVipAssetsOnly(final Context activity, final IVipUserAssetsCallback callback) {
        // synchronized only guards entry, since the result arrives later from the SDK. A null
        // context returns without calling back, and a V5 system always fails with code 0.
        if (activity != null) {
            final Context context = activity.getApplicationContext();
            //V5版本不进入CoreBoss
            if ("V5".equals(MiuiUtils.getMIUIVersion())) {
                callback.onFailed(0, "miui version v5 is not support");
            } else {
                // After a finished query, whether it succeeded or not, the cached asset answers
                // directly: non-null goes to onSuccess, null to onFailed(-1).
                if (hasCheckedBoss) {
                    callVipCheckCallback(mVipAsset, callback);
                } else {
                    // 1.登录：根据assets请求数据（是否登录）
                    checkBossLogin(context, new IBossLoginCallback() {
                        @Override
                        public void onSuccess() {
                            // 2.获取资产
                            SolvoVanBossApi.getInstance(context).getAssets(new UserAssetsResponse() {
                                @Override
                                public void onSuccess(List<UserAsset> assets) {
                                    // Marked checked before the evaluation so later calls use the
                                    // cache; within this callback isVipUser is only ever set to
                                    // true.
                                    hasCheckedBoss = true;
                                    // 3.获得所有购买信息后，查询是否VIP
                                    UserAsset vipAssets = getVipAsset(assets);
                                    if (vipAssets != null) {
                                        isVipUser = true;
                                    }
                                    callVipCheckCallback(vipAssets, callback);
                                }

                                @Override
                                public void onError(int errorCode) {
                                    // An asset error also marks the check as done, so later calls
                                    // fail with -1 from the cached null asset until hasCheckedBoss
                                    // is reset.
                                    hasCheckedBoss = true;
                                    isVipUser = false;
                                    LogUtils.d(TAG, "getAssets onError");
                                    if (callback != null) {
                                        callback.onFailed(errorCode, "get assets failed!");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int i) {
                            if (callback != null) {
                                callback.onFailed(i, "boss login failed!");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Turns a null asset into failure code -1, so a non-VIP user reaches onFailed rather than
     * onSuccess(null).
     */
    private void callVipCheckCallback(UserAsset assets, IVipUserAssetsCallback callback) {
        if (callback != null) {
            if (assets != null) {
                callback.onSuccess(assets);
            } else {
                callback.onFailed(-1, "vipAssets is null");
            }
        }
    }

    /**
     * Returns the system account name, or null when no account is signed in.
     */
    public String getUserId(Context context) {
        String uid = null;
        if (UserManager.getInstance().getAccount(context) != null)
            uid = UserManager.getInstance().getAccount(context).name;
        return uid;
    }

    // BOSS 资产查询的回调
    class MyUserAssetsResponse implements UserAssetsResponse {
        /**
         * Captured at construction, so the response is checked against the media requested then,
         * even if the manager's mMedia changes before the response arrives.
         */
        final MediaData.Media mMedia;

        public MyUserAssetsResponse(MediaData.Media info) {
            mMedia = info;
        }

        @Override
        public void onSuccess(List<UserAsset> userAssets) {
            hasCheckedBoss = true;
            // A null or empty asset list gives code 4 at once.
            if (userAssets == null || userAssets.size() == 0) {//没有获取到购买信息
                if (mCallback.get() != null) {
                    mCallback.get().onError(4, "user not buy anything");
                }
                return;
            }
            // 校验pcode
            if (mMedia != null && mMedia.payloads != null && mMedia.payloads.size() > 0) {
                // Payloads are tried in order. The first with a usable asset starts the token and
                // open-id lookups, returns, and ends in onSuccess(cp, openid, token). A media
                // without payloads gets no callback.
                boolean isBuy = false;
                for (int i = 0; i < mMedia.payloads.size(); i++) {
                    MediaData.PayLoad pay_load = mMedia.payloads.get(i);
                    // cps is indexed in step with payloads, so it needs at least as many entries.
                    String cp = mMedia.cps.get(i).cp;
                    UserAsset usefullAsset = getUsefullAsset(userAssets, pay_load);
                    if (usefullAsset != null && mActivity.get() != null) {
                        isBuy = true;
                        // clientid is parsed with Long.valueOf for both lookups, so "123" becomes
                        // 123L.
                        doQueryAccessToken(mActivity.get(), Long.valueOf(pay_load.clientid), pay_load.redirecturl, (accesstoken) ->
                                doQueryOpenId(Long.valueOf(pay_load.clientid), accesstoken, (openid) -> {
                                    if (mCallback.get() != null) {
                                        LogUtils.d(TAG, "ICheckAssetsCallback.onSuccess");
                                        mCallback.get().onSuccess(pay_load.cp, openid, accesstoken);
                                    }
                                }));
                        return;
                    } else if (i == mMedia.payloads.size() - 1) {
                        if (!isBuy && mCallback.get() != null) {
                            mCallback.get().onError(4, "user not buy the video or vip");
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int i) {
            // An SDK error still marks the check as done; the page gets code 2 with the SDK error
            // code appended.
            hasCheckedBoss = true;
            if (mCallback.get() != null) {
                mCallback.get().onError(2, "get boss assets failed,errorcode = " + i);
            }
        }
    }

    /**
     * Given to the purchase dialog through setBssLoginListener, which reports the login outcome
     * through it.
     */
    public interface IBssLoginListener {
        void onLoginFailed();

        void onLoginSuccess();
    }
}
