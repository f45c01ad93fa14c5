package com.solvovan.apps.boss.api;

public interface SolvoVanBossPaymentCallback {

    /**
     *
     * @param reaseon 失败原因
     */
    void onPayFailed(int reaseon);

    /**
     * @param orderid 订单号
     */
    void onPaySuccess(String orderid);

    /**
     *
     * @param orderid 订单号
     */
    void onCallbackOrderId(String orderid);
}
