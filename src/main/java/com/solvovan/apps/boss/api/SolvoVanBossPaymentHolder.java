package com.solvovan.apps.boss.api;

/**
 * A signed order ready to pay.
 */
public class SolvoVanBossPaymentHolder {
    public String msgId;
    public String orderDetail;
    public String sign;
}
