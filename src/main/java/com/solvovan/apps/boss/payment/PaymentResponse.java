package com.solvovan.apps.boss.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /pay/dopay: the order to pay, its amount (payment, in fen), creation time in ms, the
 * product detail and the extra payment info (both JSON text).
 */
public class PaymentResponse {
    @SerializedName("err_code")
    public int errCode;
    public String payment;
    public String orderid;
    public String createTime;
    public String detail;
    public String ext1;
}
