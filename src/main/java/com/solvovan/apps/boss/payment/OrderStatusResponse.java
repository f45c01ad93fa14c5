/*
 * Gson maps "err_code", and orders holds the raw JSON array, which is left for the caller to read.
 */
package com.solvovan.apps.boss.payment;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /pay/order/status and /pay/order/history.
 */
public class OrderStatusResponse {
    @SerializedName("err_code")
    public int errCode;
    public JsonArray orders;
}
