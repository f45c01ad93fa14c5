/*
 * Only the error code is read from this reply, and other keys are ignored.
 */
package com.solvovan.apps.boss.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /pay/complete.
 */
public class PaymentCompleteResponse {
    @SerializedName("err_code")
    public int errCode;
}
