package com.solvovan.apps.boss.api;

import android.app.Activity;

import com.solvovan.apps.boss.account.UserAccount;
import com.solvovan.apps.boss.account.UserAccountUpdateListener;

public interface SolvoVanBossApiInterface {
    /**
     * 登录界面
     *
     * @param callback 登录结果添加接口
     */
    void login(Activity context, UserLoginCallback callback);

    /**
     * 登出
     *
     * @param callback
     */
    void logout(UserLogoutCallback callback);

    /**
     * 获取当前用户(null为未登录)
     *
     * @return 用户信息
     */
    UserAccount getUser();

    /**
     * 更新并获取用户资产
     *
     * @param callback 返回结果添加接口
     */
    void getAssets(UserAssetsResponse callback);

    /**
     * 获取指定用户资产
     *
     * @param userId   用户id
     * @param token    用户凭证
     * @param callback 返回结果添加接口
     */
    void getAssets(String userId, String token, UserAssetsResponse callback);

    /**
     * 添加用户账户信息改变回调添加接口
     *
     * @param listener 改变回调函数接口
     */
    void addUserUpdateListener(UserAccountUpdateListener listener);

    /**
     * 移除用户账户信息改变回调
     *
     * @param listener 改变回调函数接口
     */
    void removeUserUpdateListener(UserAccountUpdateListener listener);

    /**
     * boss充值接口，请cp按照充值场景传入amout外部
     * cp 开发者只需要调用该接口，实现充值功能即可
     *
     * @param activity         充值Activity父类
     * @param sender           Cp 业务命名空间
     * @param ownerId          Cp 厂商在应用内部获取的用户标识
     * @param data             Cp 自定义数据
     * @param amount           Cp 外部充值金额，必选
     * @param callbackUrl      充值回调地址
     * @param callback         充值回调函数
     */
    void recharge(Activity activity, String sender,
                  String ownerId, String data, String amount, String callbackUrl, SolvoVanBossPaymentCallback callback);

    /**
     * boss充值接口
     *
     * @param activity         充值Activity父类
     * @param sender           Cp 业务命名空间
     * @param ownerId          Cp 厂商在应用内部获取的用户标识
     * @param data             Cp 自定义数据
     * @param rechargeResponse Cp 外部充值数值
     * @param callback         充值回调函数
     */
    void recharge(Activity activity, String sender,
                  String ownerId, String data, RechargeResponse rechargeResponse, SolvoVanBossPaymentCallback callback);

    /**
     * boss支付接口，支付请cp自行校验签名后调用
     * cp 开发者只需要调用该接口，实现充值功能即可
     *
     * @param activity         充值Activity父类
     * @param sender           Cp 业务命名空间
     * @param ownerId          Cp 厂商信息
     * @param requestId        Cp 厂商信息
     * @param productId        Cp 厂商信息
     * @param callback         充值回调函数
     */
    void pay(Activity activity, String sender,
             String ownerId, String requestId, String productId, SolvoVanBossPaymentCallback callback);

    /**
     * boss支付接口
     * cp 开发者只需要调用该接口，实现充值功能即可
     *
     * @param activity         充值Activity父类
     * @param sender           Cp 业务命名空间
     * @param ownerId          Cp 厂商信息
     * @param requestId        Cp 厂商信息
     * @param productId        Cp 厂商信息
     * @param data             Cp 自定义数据
     * @param callbackUrl      充值回调地址
     * @param callback         充值回调函数
     */
    void pay(Activity activity, String sender, String ownerId,
             String requestId, String productId, String data,
             String callbackUrl, SolvoVanBossPaymentCallback callback);

    /**
     * boss支付接口，自带签名功能，因为签名需要去校验是否认证应用，比较耗时，请别在主线程中调用
     *
     * @param activity         充值Activity父类
     * @param sender           Cp 业务命名空间
     * @param ownerId          Cp 厂商在应用内部获取的用户标识
     * @param data             Cp 自定义数据
     * @param callbackUrl      充值回调地址
     * @param callback         充值回调函数
     */
    void signAndPay(Activity activity, String sender,
                    String ownerId, String data, String callbackUrl, SolvoVanBossPaymentCallback callback);

    /**
     * boss支付接口，自带签名功能，因为签名需要去校验是否认证应用，比较耗时，请别在主线程中调用
     *
     * @param activity         充值Activity父类
     * @param sender           Cp 业务命名空间
     * @param ownerId          Cp 厂商信息
     * @param requestId        Cp 厂商信息
     * @param productId        Cp 厂商信息
     * @param data             Cp 自定义数据
     * @param callbackUrl      充值回调地址
     * @param callback         充值回调函数
     */
    void signAndPay(Activity activity, String sender, String ownerId,
                    String requestId, String productId, String data,
                    String callbackUrl, SolvoVanBossPaymentCallback callback);

    /**
     * 通过productIds获取商品信息，并且根据当前用户信息返回策略数据
     * 如果当前用户没有登录，则返回用户资产为空
     * @param productIds       商品id
     * @param callback         策略返回回调
     */
    void getProducets(String sender, String[] productIds, ProductStrategiesResponse callback);

    /**
     * 通过productIds获取商品信息，并且根据当前用户信息返回策略数据
     * 如果当前用户没有登录，则返回用户资产为空
     * @param token 用户凭证
     * @param userId 用户id
     * @param productIds       商品id
     * @param callback         策略返回回调
     */
    void getProducets(String sender, String userId, String token, String[] productIds, ProductStrategiesResponse callback);

    /**
     * 获取订单状态，建议token和sign校验
     * @param sender 业务标识
     * @param token 用户token，如果校验并非有效token，则返回错误
     * @param userId 用户id
     * @param orderId        订单id
     * @param callback       回调函数接口
     */
    void getOrderStatus(String sender, String userId, String token, String orderId, String sign, OrderStatusCallback callback);

    /**
     * 获取订单状态，建议token校验
     * cp需要主动调用服务器验证订单状态
     *
     * @param sender   业务标识
     * @param userId   用户id
     * @param orderId  订单id
     * @param callback 回调函数接口
     */
    void getOrderStatus(String sender, String userId, String orderId, OrderStatusCallback callback);

    /**
     * 获取订单歷史，建议token和sign校验
     * @param sender 业务标识
     * @param token 用户token，如果校验并非有效token，则返回错误
     * @param userId 用户id
     * @param callback       回调函数接口
     */
    void getOrderHistory(String sender, String userId, String token, String sign, OrderStatusCallback callback);

    /**
     * 获取订单歷史，建议token校验
     *
     * @param sender   业务标识
     * @param userId   用户id
     * @param callback 回调函数接口
     */
    void getOrderHistory(String sender, String userId, OrderStatusCallback callback);
}
