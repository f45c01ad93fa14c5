/*
 * Gives callers one entry point to account login and logout, asset and product queries, order
 * status and history, and payment, by delegating to managers built by a MainAppModule and kept in
 * a process-wide singleton. Most operations come in pairs: one reads uid and access token from the
 * cached user and runs with verifyUser true, the other takes them as arguments and runs with
 * verifyUser false. With verifyUser true, a 1002 failure triggers logout, login and one retry
 * through the cached-user path. Payment is two-stage: PaymentManager creates the order, then this
 * class builds a JSON payload, has the server sign a key=value string, and opens the payment page
 * through PaymentProxy. The recharge methods ask for an amount in a dialog and build a product
 * JSON for it.
 */
package com.solvovan.apps.boss.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miui.video.framework.utils.MiuiUtils;
import com.solvovan.apps.boss.account.UserAccount;
import com.solvovan.apps.boss.account.UserAccountCallback;
import com.solvovan.apps.boss.account.UserAccountManager;
import com.solvovan.apps.boss.account.UserAccountUpdateListener;
import com.solvovan.apps.boss.account.UserAssetsCallback;
import com.solvovan.apps.boss.account.exception.UserAccountException;
import com.solvovan.apps.boss.appconfig.AppConfigModule;
import com.solvovan.apps.boss.module.MainAppModule;
import com.solvovan.apps.boss.payment.PaymentManager;
import com.solvovan.apps.boss.payment.PaymentProxy;
import com.solvovan.apps.boss.payment.PaymentResponse;
import com.solvovan.apps.boss.product.ProductManager;
import com.solvovan.apps.boss.util.RSASignature;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Boss SDK 调用入口
 * <p>
 * 封装了所有的接口，使用者调用流程
 * <br>1.先获取一个Boss实例对象
 * <br>2.查询缓存，是否有用户登录信息User
 * <br>3.如果没有登录，调用登录接口
 * <br>4.登录成功之后可以调用查询用户资产信息接口
 * <br>5.如果需要充值，调用获取商品列表接口
 * <br>6.用户选择商品之后，前端给服务器申请订单，服务器返回一个订单信息给用户
 * <br>7.用户拿着订单信息拉起支付页面
 * </p>
 */

public class SolvoVanBossApi implements SolvoVanBossApiInterface {

    /**
     * Error codes this class produces itself; codes from the managers, such as 1002, reach
     * callbacks unchanged through the same int, so callers see both kinds in one value space.
     */
    public static int BOSS_ERROR_UNKNOWN = 0;
    public static int BOSS_ERROR_NO_USER = 1;
    public static int BOSS_ERROR_SIGN = 2;
    public static int BOSS_ERROR_UNKNOWN_MONEY = 3;
    public static int BOSS_ERROR_SERVER = 4;
    /**
     * Sent when the logout step of a 1002 retry fails, replacing the logout's own error code.
     */
    public static int BOSS_ERROR_INVALID_USER = 5;


    /**
     * Set once by init; getInstance() without a context returns null until init or
     * getInstance(Context) has run.
     */
    static SolvoVanBossApi sInstance;
    /**
     * All three managers come from mMainModule in the constructor; getUser and both logout forms
     * check this one for null before use.
     */
    private UserAccountManager mUserAccountManager;
    private ProductManager mProductManager;
    private PaymentManager mPaymentManager;
    private MainAppModule mMainModule;

    /**
     * Fixed channel value written into the payload's sender and marketType and into the signed
     * string, whatever sender argument pay receives.
     */
    private static final String SENDER = "125";


    /**
     * Sets a static flag on AppConfigModule, so it applies process-wide rather than to one
     * instance.
     */
    public static void loginDebugMode(boolean loginDebug) {
        AppConfigModule.SSO_DEBUG = loginDebug;
    }

    /**
     * 初始化对象
     */
    public SolvoVanBossApi(Context context) {
        // The module must exist first, because the payment, product and account managers are all
        // taken from it.
        mMainModule = new MainAppModule(context);
        mPaymentManager = mMainModule.providesPaymentManager();
        mProductManager = mMainModule.providesProductManager();
        mUserAccountManager = mMainModule.providesAccountManager();
    }

    /**
     * 初始化全局对象
     *
     * @param context Application Context
     */
    public static void init(Context context) {
        // The first call wins; later calls with another context are ignored. This method takes no
        // lock itself; getInstance(Context) wraps it in one.
        if (sInstance == null) {
            sInstance = new SolvoVanBossApi(context);
        }
    }

    /**
     * 获取当前全局实例
     *
     * @return Boss实例，可能NULL
     */
    public static SolvoVanBossApi getInstance() {
        // Returns null if neither init nor getInstance(Context) has run yet.
        return sInstance;
    }

    /**
     * 获取当前全局实例
     *
     * @return Boss实例，可能NULL
     */
    public static SolvoVanBossApi getInstance(Context context) {
        // Double-checked creation under the class lock. It passes the application context, so the
        // long-lived singleton does not keep the caller's Activity reachable.
        if (sInstance == null) {
            synchronized (SolvoVanBossApi.class) {
                if (sInstance == null) {
                    init(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }


    /**
     * 登录小米帐号
     *
     * @param callback 登录回调
     */
    public void login(final UserLoginCallback callback) {
        // If a user is cached, success is reported without contacting the account manager, so a
        // stale token is not noticed here. This is why the 1002 retry paths log out before calling
        // login.
        if (getUser() != null) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            mUserAccountManager.login(new UserAccountCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(UserAccountException exception) {
                    if (callback != null) {
                        // The exception's type becomes the int error code the caller receives.
                        callback.onError(exception.getType());
                    }
                }
            });
        }
    }

    /**
     * 登录小米帐号 使用activity登录
     *
     * @param callback 登录回调
     */
    @Override
    public void login(Activity activity,final UserLoginCallback callback) {
        // Same short-circuit as the callback-only login; the Activity is only passed on when no
        // user is cached.
        if (getUser() != null) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            mUserAccountManager.login(activity, new UserAccountCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(UserAccountException exception) {
                    if (callback != null) {
                        callback.onError(exception.getType());
                    }
                }
            });
        }
    }

    /**
     * 退出登录
     *
     * @param callback 退出回调
     */
    @Override
    public void logout(final UserLogoutCallback callback) {
        // Reports BOSS_ERROR_UNKNOWN at once when no account manager exists; otherwise the
        // manager's result is forwarded.
        if (mUserAccountManager == null) {
            if (callback != null) {
                callback.onError(BOSS_ERROR_UNKNOWN);
            }
        } else {
            mUserAccountManager.logout(new UserAccountCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(UserAccountException exception) {
                    if (callback != null) {
                        callback.onError(exception.getType());
                    }
                }
            });
        }
    }


    /**
     * Passes the kicked flag on to the account manager; the 1002 retry paths always call it with
     * false.
     */
    private void logout(boolean kicked, final UserLogoutCallback callback) {
        if (mUserAccountManager == null) {
            if (callback != null) {
                callback.onError(BOSS_ERROR_UNKNOWN);
            }
        } else {
            mUserAccountManager.logout(kicked, new UserAccountCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(UserAccountException exception) {
                    if (callback != null) {
                        callback.onError(exception.getType());
                    }
                }
            });
        }
    }

    /**
     * 获取当前用户的所有资源
     *
     * @param callback 回调
     */
    @Override
    public void getAssets(final UserAssetsResponse callback) {
        // Cached-user form, so a 1002 failure gets one relogin-and-retry.
        getAssets(true, callback);
    }

    /**
     * 获取当前用户的所有资源
     *
     * @param uid      当前用户ID
     * @param token    token
     * @param callback 回调
     */
    @Override
    public void getAssets(String uid, String token, final UserAssetsResponse callback) {
        // Explicit-credential form; verifyUser is false, so a 1002 failure goes straight to the
        // callback.
        getAssets(uid, token, false, callback);
    }


    private void getAssets(final boolean verifyUser, final UserAssetsResponse callback) {
        // With no cached user, the caller gets BOSS_ERROR_NO_USER and no request is made.
        if (getUser() == null) {
            if (callback != null) {
                callback.onError(BOSS_ERROR_NO_USER);
            }
        } else {
            getAssets(getUser().getUserId(), getUser().getAccessToken(), verifyUser, callback);
        }
    }

    private void getAssets(String uid, String token, final boolean verifyUser, final UserAssetsResponse callback) {
        sign("1", "2", "3", "4", "5");
        // On success, the raw JSON array is turned into UserAsset objects before the callback
        // runs.
        mUserAccountManager.getAsset(uid, token, new UserAssetsCallback() {
            @Override
            public void onSuccess(JsonArray response) {
                if (callback != null) {
                    callback.onSuccess(parseUserAsset(response));
                }
            }

            @Override
            public void onFailure(int errCode) {
                // 1002: 用户失效，重新登录后重试一次
                if (errCode == 1002 && verifyUser) {
                    // Retry sequence: logout without the kicked flag, then the callback-only
                    // login, which now finds no cached user and really logs in, then
                    // getAssets(false, callback). The retry reads the new cached credentials, and
                    // passing false means a second 1002 is reported instead of looping.
                    logout(false, new UserLogoutCallback() {
                        @Override
                        public void onSuccess() {
                            SolvoVanBossApi.this.login(new UserLoginCallback() {
                                @Override
                                public void onSuccess() {
                                    // Retries through the cached-user path with verifyUser false,
                                    // so there is at most one retry per original call.
                                    getAssets(false, callback);
                                }

                                @Override
                                public void onError(int errCode) {
                                    if (callback != null) {
                                        callback.onError(errCode);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int errCode) {
                            if (callback != null) {
                                // A failed logout is reported as BOSS_ERROR_INVALID_USER, not with
                                // the logout's own code.
                                callback.onError(BOSS_ERROR_INVALID_USER);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        // Any other code, and 1002 when verifyUser is false, is passed through
                        // unchanged.
                        callback.onError(errCode);
                    }
                }
            }
        });
    }

    /**
     * 获取商品列表
     *
     * @param sender    渠道ID
     * @param products  所有需要查询的商品种类
     * @param callback  回调
     */
    @Override
    public void getProducets(String sender, String[] products, final ProductStrategiesResponse callback) {
        // Cached-user form; verifyUser is true, so one relogin-and-retry on 1002.
        getProducets(sender, products, true, callback);
    }

    /**
     * 获取商品列表
     *
     * @param sender    渠道ID
     * @param products  所有需要查询的商品种类
     * @param callback  回调
     */
    @Override
    public void getProducets(String sender, String uid, String token, String[] products, final ProductStrategiesResponse callback) {
        // Explicit-credential form, with no retry on 1002.
        getProducets(sender, uid, token, products, false, callback);
    }

    private void getProducets(String sender, String[] product, final boolean verifyUser, final ProductStrategiesResponse callback) {
        if (getUser() == null) {
            if (callback != null) {
                callback.onError(BOSS_ERROR_NO_USER);
            }
        } else {
            // Reads the user straight from the account manager; the getUser() null check just
            // above makes this non-null.
            getProducets(sender, mUserAccountManager.user().getUserId(), mUserAccountManager.user().getAccessToken(), product, verifyUser, callback);
        }
    }

    private void getProducets(final String sender, String uid, String token, final String[] product, final boolean verifyUser, final ProductStrategiesResponse callback) {
        // The sender and product array are passed as given; the success path wraps each array
        // element with parseProductStrategies.
        mProductManager.getProduct(sender, uid, token, product, new ProductManager.ProductCallback() {
            @Override
            public void onSuccess(JsonArray response) {
                if (callback != null) {
                    callback.onSuccess(parseProductStrategies(response));
                }
            }

            @Override
            public void onFailure(int errCode) {
                // Same logout, login and single retry as getAssets. The retry resends the same
                // sender and product list with the refreshed cached credentials.
                if (errCode == 1002 && verifyUser) {
                    logout(false, new UserLogoutCallback() {
                        @Override
                        public void onSuccess() {
                            SolvoVanBossApi.this.login(new UserLoginCallback() {
                                @Override
                                public void onSuccess() {
                                    getProducets(sender, product, false, callback);
                                }

                                @Override
                                public void onError(int errCode) {
                                    if (callback != null) {
                                        callback.onError(errCode);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int errCode) {
                            if (callback != null) {
                                callback.onError(BOSS_ERROR_INVALID_USER);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onError(errCode);
                    }
                }
            }
        });
    }


    /**
     * 获取缓存的用户信息
     *
     * @return 缓存的用户信息
     */
    @Override
    public UserAccount getUser() {
        // Null when there is no account manager or no cached user; every cached-user entry point
        // checks this before reading uid and token.
        return mUserAccountManager == null ? null : mUserAccountManager.user();
    }

    /**
     * 使用订单拉起支付页面
     *
     * @param activity  拉起支付页面的Activity
     * @param sender    渠道ID
     * @param orderId   订单ID
     * @param payload   订单详情
     * @param signature 签名
     * @param callback  回调
     */
    @Override
    public void pay(Activity activity, String sender, String orderId, String payload, String signature, final SolvoVanBossPaymentCallback callback) {
        // Fails with BOSS_ERROR_NO_USER when nothing is cached; otherwise forwards the cached uid
        // and access token as uid and session.
        if (getUser() == null) {
            if (callback != null) {
                callback.onPayFailed(BOSS_ERROR_NO_USER);
            }
        } else {
            pay(activity, sender, getUser().getUserId(), getUser().getAccessToken(), orderId, payload, signature, callback);
        }
    }

    /**
     * 使用订单拉起支付页面
     *
     * @param activity  拉起支付页面的Activity
     * @param sender    渠道ID
     * @param uid       当前账户ID
     * @param sessionId 当前账户Session Token
     * @param msgId     订单ID
     * @param payload   订单详情
     * @param signature 签名
     * @param callback  回调
     */
    @Override
    public void pay(final Activity activity, String sender, final String uid, final String sessionId, final String msgId, String payload, final String signature, final SolvoVanBossPaymentCallback callback) {
        // The callback is held only weakly, so callers must keep their own strong reference until
        // a result arrives. If it has been collected, results are dropped without notice and the
        // payment page is not opened.
        final WeakReference<SolvoVanBossPaymentCallback> callbackWeakReference = new WeakReference<>(callback);
        // onSuccess and onError end the flow directly. onPay delivers the created order, and the
        // second stage below runs from there.
        mPaymentManager.pay(sender, uid, sessionId, msgId, payload, signature, new PaymentManager.PaymentCallback() {
            @Override
            public void onSuccess(String result) {
                if (callbackWeakReference.get() != null) {
                    callbackWeakReference.get().onPaySuccess(result);
                }
            }

            @Override
            public void onError(int errCode) {
                if (callbackWeakReference.get() != null) {
                    callbackWeakReference.get().onPayFailed(errCode);
                }
            }

            @Override
            public void onPay(final PaymentResponse ret) {
                //这里拉起支付页面
                long createTime = Long.valueOf(ret.createTime) / 1000;
                long orderFee = Long.valueOf(ret.payment);
                final String orderId = ret.orderid;
                // The uid must contain an underscore followed by digits, e.g. "abc_42" gives 42.
                // Without an underscore, split yields one element and index 1 throws.
                long xiaomiId = Long.valueOf(uid.split("_")[1]);
                // Defaults for values that may be missing from ext1. expireTime -1 and empty
                // notifyUrl or returnUrl mean absent, and absent values are left out of the signed
                // string below.
                String orderDesc = "";
                String notifyUrl = "";
                int expireTime = -1;
                String returnUrl = "";
                String marketType = SENDER;
                // _useGiftcard records whether the key was present; useGiftcard holds its value.
                // The two are kept apart so a present false value is still included.
                boolean _useGiftcard = false;
                boolean useGiftcard = false;
                String region = "CN";
                // orderDesc comes from detail.product.name. If detail does not parse as JSON, the
                // error is logged and orderDesc stays empty.
                try {
                    JSONObject detail = new JSONObject(ret.detail);
                    JSONObject orde = detail.optJSONObject("product");
                    orderDesc = orde.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Payload for the payment page. msgId and orderId both carry the server order id,
                // and sender carries SENDER instead of the sender argument.
                final JsonObject data = new JsonObject();
                data.addProperty("msgId", orderId);
                data.addProperty("xiaomiId", xiaomiId);
                data.addProperty("sender", SENDER);
                data.addProperty("marketType", marketType);
                data.addProperty("orderId", orderId);
                data.addProperty("orderFee", orderFee);
                data.addProperty("orderDesc", orderDesc);
                data.addProperty("createTime", createTime);
                // Optional keys are copied from ext1 only when present. If ext1 fails to parse,
                // the defaults stay. Region is added after this block, so it is always present,
                // "CN" by default.
                try {
                    JSONObject info = new JSONObject(ret.ext1);
                    if (info.has("notifyUrl")) {
                        notifyUrl = info.optString("notifyUrl");
                        data.addProperty("notifyUrl", notifyUrl);
                    }
                    if (info.has("expireTime")) {
                        // Also divided by 1000, e.g. 90000 gives 90. It must stay non-negative to
                        // be included in the signed string.
                        expireTime = info.optInt("expireTime") / 1000;
                        data.addProperty("expireTime", expireTime);
                    }
                    if (info.has("returnUrl")) {
                        returnUrl = info.optString("returnUrl");
                        data.addProperty("returnUrl", returnUrl);
                    }
                    if (info.has("useGiftcard")) {
                        _useGiftcard = true;
                        useGiftcard = info.optBoolean("useGiftcard");
                        data.addProperty("useGiftcard", useGiftcard);
                    }

                    if (info.has("region")) {
                        region = info.optString("region");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.addProperty("region", region);

                // Signed text: the request path followed directly by key=value pairs in
                // alphabetical key order, joined with "&" and skipping absent optional keys. The
                // values must match the payload fields, or the server signature will not fit the
                // payload sent.
                StringBuilder msg = new StringBuilder();
                //对参数按照字典排序之后 按照key=value排列
                msg.append("/api/bill/miuiPay.do");
                msg.append("createTime=");
                msg.append(createTime);
                msg.append(expireTime >= 0 ? ("&expireTime=" + expireTime) : "");
                msg.append("&marketType=");
                msg.append(marketType);
                msg.append("&msgId=");
                msg.append(orderId);
                msg.append(TextUtils.isEmpty(notifyUrl) ? "" : ("&notifyUrl=" + notifyUrl));
                msg.append("&orderDesc=");
                msg.append(orderDesc);
                msg.append("&orderFee=");
                msg.append(orderFee);
                msg.append("&orderId=");
                msg.append(orderId);
                msg.append("&region=");
                msg.append(region);
                msg.append(TextUtils.isEmpty(returnUrl) ? "" : ("&returnUrl=" + returnUrl));
                msg.append("&sender=");
                msg.append(SENDER);
                msg.append(_useGiftcard ? "useGiftcard=" + useGiftcard : "");
                msg.append("&xiaomiId=");
                msg.append(xiaomiId);


                // The signature comes from the server, authenticated with uid and session, not
                // from a local key.
                mPaymentManager.getSignature(uid, sessionId, msg.toString(), new PaymentManager.SignCallback() {
                    @Override
                    public void onSuccess(String signture) {
                        // An empty or null signature ends the flow with BOSS_ERROR_SIGN.
                        if (TextUtils.isEmpty(signture)) {
                            if (callbackWeakReference.get() != null) {
                                callbackWeakReference.get().onPayFailed(BOSS_ERROR_SIGN);
                            }
                        } else {
                            // Every "=" becomes ".", e.g. "ab==" becomes "ab..", before the result
                            // is stored as senderSign.
                            signture = signture.replace("=", ".");
                            data.addProperty("senderSign", signture);
                            if (callbackWeakReference.get() != null) {
                                // Opens the payment page only if the caller's callback still
                                // exists. The listener reports ret.orderid on success.
                                PaymentProxy.doCreateOrder(activity, orderId, data.toString(), getPaymentListener(ret.orderid, callbackWeakReference.get()));
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        if (callbackWeakReference.get() != null) {
                            callbackWeakReference.get().onPayFailed(errCode);
                        }
                    }
                });
            }
        });
    }


    /**
     * 使用SDK封装的订单生成算法,从服务器的商品列表生成订单,并且拉起支付页面
     *
     * @param activity        拉起支付页面的Activity
     * @param sender          渠道ID
     * @param orderId         订单ID
     * @param orderDetail     服务器返回的原始商品数据
     * @param palformKey      签名的私钥,签名会在SDK内部完成
     * @param paymentCallback 回调
     */
    @Override
    public void signAndPay(Activity activity, String sender, String orderId, String orderDetail, String palformKey, final SolvoVanBossPaymentCallback paymentCallback) {
        // Cached-user form of signAndPay; with nothing cached, it fails with BOSS_ERROR_NO_USER
        // before any signing.
        if (getUser() == null) {
            if (paymentCallback != null) {
                paymentCallback.onPayFailed(BOSS_ERROR_NO_USER);
            }
        } else {
            signAndPay(activity, sender, getUser().getUserId(), getUser().getAccessToken(), orderId, orderDetail, palformKey, paymentCallback);
        }
    }

    /**
     * 使用SDK封装的订单生成算法,从服务器的商品列表生成订单,并且拉起支付页面
     *
     * @param activity        拉起支付页面的Activity
     * @param sender          渠道ID
     * @param uid             当前账户ID
     * @param sessionId       当前账户Session Token
     * @param orderId         订单ID
     * @param orderDetail     服务器返回的原始商品数据
     * @param palformKey      签名的私钥,签名会在SDK内部完成
     * @param paymentCallback 回调
     */
    @Override
    public void signAndPay(final Activity activity, String sender, final String uid, final String sessionId, final String orderId, String orderDetail, String palformKey, final SolvoVanBossPaymentCallback paymentCallback) {
        // Signs locally with the supplied key. Any exception inside RSASignature gives null, which
        // counts as empty below and fails with BOSS_ERROR_SIGN.
        String sign = sign(sender, uid, sessionId, orderId, orderDetail, palformKey);
        if (TextUtils.isEmpty(sign)) {
            if (paymentCallback != null) {
                paymentCallback.onPayFailed(BOSS_ERROR_SIGN);
            }
        } else {
            // orderDetail becomes pay's payload and the local signature becomes its signature
            // argument, so from here the flow is the same as pay.
            pay(activity, sender, uid, sessionId, orderId, orderDetail, sign, paymentCallback);
        }
    }

    /**
     * 获取订单状态
     *
     * @param sender     当前渠道ID
     * @param orderId    订单ID
     * @param palformKey 平台私钥 私钥放在客户端有隐患，
     * @param callback   回调
     */
    @Override
    public void getOrderStatus(String sender, String orderId, String palformKey, final OrderStatusCallback callback) {
        // Cached-user form with one relogin-and-retry on 1002.
        getOrderStatus(sender, orderId, palformKey, true, callback);
    }

    /**
     * 获取订单状态
     *
     * @param sender     当前渠道ID
     * @param uid        当前账户ID
     * @param sessionId  当前账户Session Token
     * @param orderId    订单ID
     * @param palformKey 平台私钥 私钥放在客户端有隐患，
     * @param callback   回调
     */
    @Override
    public void getOrderStatus(String sender, String uid, String sessionId, String orderId, String palformKey, final OrderStatusCallback callback) {
        // Explicit-credential form, with no retry on 1002.
        getOrderStatus(sender, uid, sessionId, orderId, palformKey, false, callback);
    }

    /**
     * Uses the cached uid and access token as uid and session; with no user, the caller gets
     * BOSS_ERROR_NO_USER.
     */
    private void getOrderStatus(String sender, String orderId, String platformKey, final boolean verifyUser, final OrderStatusCallback callback) {
        if (getUser() == null) {
            if (callback != null) {
                callback.onError(BOSS_ERROR_NO_USER);
            }
        } else {
            String uid = getUser().getUserId();
            String sessionId = getUser().getAccessToken();
            getOrderStatus(sender, uid, sessionId, orderId, platformKey, verifyUser, callback);
        }
    }

    /**
     * Signs sender, uid, session and order id with the platform key before each request, so a
     * retry signs again with the refreshed credentials.
     */
    public void getOrderStatus(final String sender, String uid, String sessionId, final String orderId, final String platformKey, final boolean verifyUser, final OrderStatusCallback callback) {
        String sign = sign(sender, uid, sessionId, orderId, platformKey);
        mPaymentManager.getOrderStatus(sender, uid, sessionId, orderId, sign, new PaymentManager.OrderStatusCallback() {
            @Override
            public void onSuccess(JsonArray ret) {
                // Each array element is turned back into JSON text and mapped to an Order with
                // Gson. An empty array still reaches the callback as an empty list.
                Gson gson = new Gson();
                List<Order> ols = new ArrayList<>();
                for (JsonElement element : ret) {
                    Order order = gson.fromJson(element.getAsJsonObject().toString(), Order.class);
                    ols.add(order);
                }
                if (callback != null) {
                    callback.onSuccess(ols);
                }
            }

            @Override
            public void onError(int errCode) {
                // Same logout, login and single retry as getAssets; the retry reuses sender,
                // orderId and platformKey with the new cached user.
                if (errCode == 1002 && verifyUser) {
                    logout(false, new UserLogoutCallback() {
                        @Override
                        public void onSuccess() {
                            SolvoVanBossApi.this.login(new UserLoginCallback() {
                                @Override
                                public void onSuccess() {
                                    getOrderStatus(sender, orderId, platformKey, false, callback);
                                }

                                @Override
                                public void onError(int errCode) {
                                    if (callback != null) {
                                        callback.onError(errCode);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int errCode) {
                            if (callback != null) {
                                callback.onError(BOSS_ERROR_INVALID_USER);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onError(errCode);
                    }
                }
            }
        });
    }

    /**
     * 获取订单历史
     *
     * @param sender     当前渠道ID
     * @param palformKey 平台私钥 私钥放在客户端有隐患，
     * @param callback   回调
     */
    @Override
    public void getOrderHistory(String sender, String palformKey, final OrderStatusCallback callback) {
        // Cached-user form with one relogin-and-retry on 1002.
        getOrderHistory(sender, palformKey, true, callback);
    }

    /**
     * 获取订单历史
     *
     * @param sender     当前渠道ID
     * @param palformKey 平台私钥 私钥放在客户端有隐患，
     * @param callback   回调
     */
    @Override
    public void getOrderHistory(String sender, String uid, String sessionId, String palformKey, final OrderStatusCallback callback) {
        // Explicit-credential form, with no retry on 1002.
        getOrderHistory(sender, uid, sessionId, palformKey, false, callback);
    }

    /**
     * Reads uid and access token from the cached user; with no user, the caller gets
     * BOSS_ERROR_NO_USER.
     */
    private void getOrderHistory(String sender, String palformKey, final boolean verifyUser, final OrderStatusCallback callback) {
        if (getUser() == null) {
            if (callback != null) {
                callback.onError(BOSS_ERROR_NO_USER);
            }
        } else {
            String uid = getUser().getUserId();
            String sessionId = getUser().getAccessToken();
            getOrderHistory(sender, uid, sessionId, palformKey, verifyUser, callback);
        }
    }


    private void getOrderHistory(final String sender, String uid, String sessionId, final String palformKey, final boolean verifyUser, final OrderStatusCallback callback) {
        // History is signed over sender, uid and session only, using the four-argument sign
        // overload.
        String sign = sign(sender, uid, sessionId, palformKey);
        mPaymentManager.getOrderHistory(sender, uid, sessionId, sign, new PaymentManager.OrderStatusCallback() {
            @Override
            public void onSuccess(JsonArray ret) {
                // Same Order mapping as getOrderStatus; element order is kept.
                Gson gson = new Gson();
                List<Order> ols = new ArrayList<>();
                for (JsonElement element : ret) {
                    Order order = gson.fromJson(element.getAsJsonObject().toString(), Order.class);
                    ols.add(order);
                }
                if (callback != null) {
                    callback.onSuccess(ols);
                }
            }

            @Override
            public void onError(int errCode) {
                // Same single relogin-and-retry; the retry reuses sender and key with the
                // refreshed cached credentials.
                if (errCode == 1002 && verifyUser) {
                    logout(false, new UserLogoutCallback() {
                        @Override
                        public void onSuccess() {
                            SolvoVanBossApi.this.login(new UserLoginCallback() {
                                @Override
                                public void onSuccess() {
                                    getOrderHistory(sender, palformKey, false, callback);
                                }

                                @Override
                                public void onError(int errCode) {
                                    if (callback != null) {
                                        callback.onError(errCode);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int errCode) {
                            if (callback != null) {
                                callback.onError(BOSS_ERROR_INVALID_USER);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onError(errCode);
                    }
                }
            }
        });
    }


    /**
     * 添加用户信息的监听
     *
     * @param userAccountUpdateListener 回调
     */
    @Override
    public void addUserUpdateListener(UserAccountUpdateListener userAccountUpdateListener) {
       // Registration and removal go straight to the account manager, which does the notifying.
       mUserAccountManager.addOnAccountUpdatedListener(userAccountUpdateListener);
    }

    /**
     * 移除注册的用户信息监听
     *
     * @param userAccountUpdateListener 回调
     */
    @Override
    public void removeUserUpdateListener(UserAccountUpdateListener userAccountUpdateListener) {
        mUserAccountManager.removeOnAccountUpdatedListener(userAccountUpdateListener);
    }

    @Override
    public void recharge(final Activity activity, final String sender, final String uid, final String sessionId, final RechargeResponse holder, final SolvoVanBossPaymentCallback callback) {
        // Builds a row: a numeric EditText that takes the spare width through weight 1, then a "元"
        // label, and shows it in an AlertDialog.
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParam);
        final EditText editText = new EditText(activity);
        LinearLayout.LayoutParams editTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParam.weight = 1;
        editTextParam.setMarginStart(20);
        editTextParam.setMarginEnd(20);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.setMarginEnd(20);
        textView.setText("元");
        linearLayout.addView(editText, editTextParam);
        linearLayout.addView(textView, textViewParam);

        new AlertDialog.Builder(activity).setTitle("充值").setView(linearLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field fails with BOSS_ERROR_UNKNOWN_MONEY without building any order.
                if (TextUtils.isEmpty(editText.getEditableText().toString())) {
                    if (callback != null) {
                        callback.onPayFailed(BOSS_ERROR_UNKNOWN_MONEY);
                    }
                } else {
                    // The amount is multiplied by 100, e.g. "12" gives 1200, and that value
                    // becomes the product price in buildProduct.
                    long money = Long.valueOf(editText.getEditableText().toString()) * 100;
                    String order = buildProduct(money);

                  // The holder gets the product JSON and must call onReady with msgId, orderDetail
                  // and sign. pay then runs with those values and the uid and session given to
                  // recharge.
                  holder.onResult(order, new OnPayHolderReady() {
                      @Override
                      public void onReady(SolvoVanBossPaymentHolder payHolder) {
                          pay(activity,sender,uid,sessionId,payHolder.msgId,payHolder.orderDetail,payHolder.sign,callback);
                      }
                  }
                  );

                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; the payment callback is not notified.
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Single-method callback that takes a string result.
     */
    public interface onResult  {
        void onResult(String result);
    }
    /**
     * Same amount dialog, but the order is built and signed locally: the product JSON goes through
     * buildOrder and then signAndPay with the given orderId and signKey.
     */
    @Override
    public void recharge(final Activity activity, final String sender, final String uid, final String sessionId, final String orderId, final String signKey, final SolvoVanBossPaymentCallback callback) {
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParam);
        final EditText editText = new EditText(activity);
        LinearLayout.LayoutParams editTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParam.weight = 1;
        editTextParam.setMarginStart(20);
        editTextParam.setMarginEnd(20);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.setMarginEnd(20);
        textView.setText("元");
        linearLayout.addView(editText, editTextParam);
        linearLayout.addView(textView, textViewParam);

        new AlertDialog.Builder(activity).setTitle("充值").setView(linearLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(editText.getEditableText().toString())) {
                    if (callback != null) {
                        callback.onPayFailed(BOSS_ERROR_UNKNOWN_MONEY);
                    }
                } else {
                    long money = Long.valueOf(editText.getEditableText().toString()) * 100;
                    // A JSON error in buildOrder gives a null order, which signAndPay then signs
                    // and sends as the order detail.
                    String order = buildOrder(buildProduct(money));
                    signAndPay(activity, sender, uid, sessionId, orderId, order, signKey, callback);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * The callback is held weakly, as in pay; the phone and cert values from PaymentManager are
     * passed through only while the callback still exists.
     */
    public void getDuoshouSecurity(Context context, String smsAppId, final DuoshouSecurityCallback callback) {
        final WeakReference<DuoshouSecurityCallback> callbackWeakReference = new WeakReference<>(callback);
        mPaymentManager.getDuoshouSecurity(context, smsAppId, new PaymentManager.DuoshouResponse() {
            @Override
            public void onSuccess(String phone, String cert) {
                if (callbackWeakReference.get() != null) {
                    callbackWeakReference.get().onSuccess(phone, cert);
                }
            }

            @Override
            public void onError(int errCode) {
                if (callbackWeakReference.get() != null) {
                    callbackWeakReference.get().onError(errCode);
                }
            }
        });
    }

    /**
     * All three sign overloads wrap RSASignature.signOrder, log any exception and return null.
     * Callers that check use TextUtils.isEmpty, which treats null as empty.
     */
    private String sign(String sender, String uid, String sessionId, String orderId, String orderDetail, String palformKey) {
        String sign = null;
        try {
            sign = RSASignature.signOrder(sender, uid, sessionId, orderId, orderDetail, palformKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    private String sign(String sender, String uid, String sessionId, String orderId, String palformKey) {
        String sign = null;
        try {
            sign = RSASignature.signOrder(sender, uid, sessionId, orderId, palformKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    private String sign(String sender, String uid, String sessionId, String palformKey) {
        String sign = null;
        try {
            sign = RSASignature.signOrder(sender, uid, sessionId, palformKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }


    /**
     * Builds a status-200 product JSON with fixed id 1, name "cash", duration 10 and an empty
     * strategies array. The argument becomes price, so 1200 from the recharge dialog appears as
     * "price":1200.
     */
    private String buildProduct(long i) {
        JsonObject root = new JsonObject();
        root.addProperty("err_code", 200);
        root.addProperty("description", "OK");
        JsonObject product = new JsonObject();
        product.addProperty("product_id", 1);
        product.addProperty("name", "cash");
        product.addProperty("duration", 10);
        product.addProperty("price", i);
        root.add("product", product);
        JsonArray array = new JsonArray();
        root.add("strategies", array);
        String str = root.toString();
        return str;
    }

    /**
     * Parses str again and copies only product and strategies under a new root with the same
     * err_code and description. Returns null if str is not valid JSON.
     */
    private String buildOrder(String str) {
        String ret = null;
        try {
            JSONObject obj = new JSONObject(str);
            JSONObject root = new JSONObject();
            root.put("err_code", 200);
            root.put("description", "OK");
            JSONObject product = new JSONObject();
            product = obj.optJSONObject("product");
            root.put("product", product);
            JSONArray strategies = obj.optJSONArray("strategies");
            root.put("strategies", strategies);
            ret = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps each element with Gson, keeping array order; an empty array gives an empty list.
     */
    private List<UserAsset> parseUserAsset(JsonArray array) {
        List<UserAsset> retList = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.size(); i++) {
            UserAsset asset = gson.fromJson(array.get(i), UserAsset.class);
            retList.add(asset);
        }
        return retList;
    }

    /**
     * Besides the Gson mapping, each element's raw JSON text is stored on the object with setJson.
     */
    private List<ProductStrategies> parseProductStrategies(JsonArray array) {
        List<ProductStrategies> retList = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.size(); i++) {
            ProductStrategies strategies = gson.fromJson(array.get(i), ProductStrategies.class);
            // Gson returns null for a JSON null element; an empty instance is used instead, so the
            // list keeps one entry per array element.
            if (strategies == null) {
                strategies = new ProductStrategies();
            }
            strategies.setJson(array.get(i).getAsJsonObject().toString());
            retList.add(strategies);
        }
        return retList;
    }

    /**
     * Returns the object passed to PaymentProxy.doCreateOrder. When MiuiUtils.isXMS() is false, it
     * is a dynamic proxy for the listener interface PaymentProxy reports. Otherwise it is the
     * caller's callback itself. It is null if that interface is unavailable or an exception
     * occurs.
     */
    public Object getPaymentListener(final String orderId, final SolvoVanBossPaymentCallback callback) {
        Object obj = null;

        try {
            if (!MiuiUtils.isXMS()) {
                final Class<?> mListener = PaymentProxy.getPaymentManagerListener();
                if (mListener != null) {
                    obj = Proxy.newProxyInstance(mListener.getClassLoader(), new Class[]{mListener}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Method names are matched without regard to case. onSuccess reports
                            // the order id given here, not any proxy arguments.
                            if ("onSuccess".equalsIgnoreCase(method.getName())) {
                                if (callback != null) {
                                    callback.onPaySuccess(orderId);
                                }
                            } else if ("onFailed".equalsIgnoreCase(method.getName())) {
                                if (callback != null) {
                                    // Failure details from the listener are not forwarded; 0 is
                                    // the initial value of BOSS_ERROR_UNKNOWN.
                                    callback.onPayFailed(0);
                                }
                            }
                            // Every proxied call, including unmatched methods, returns null. That
                            // suits void or object-returning methods; a listener method with a
                            // primitive return type would get a NullPointerException from the
                            // proxy.
                            return null;
                        }
                    });
                }
            } else {
                //这里直接返回一个回调
                obj = callback;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

}
