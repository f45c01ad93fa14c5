/*
 * Gson maps "err_code", and sign holds the signature text exactly as the server returned it.
 */
package com.solvovan.apps.boss.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /pay/getSignature.
 */
public class SignatureResponse {
    @SerializedName("err_code")
    public int errCode;
    public String sign;
}
