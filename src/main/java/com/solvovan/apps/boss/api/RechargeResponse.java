package com.solvovan.apps.boss.api;

/**
 * Asked for the order of a recharge: gets the product text and hands the signed order back
 * through the holder.
 */
public interface RechargeResponse {
    void onResult(String product, OnPayHolderReady holder);
}
