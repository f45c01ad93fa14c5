/*
 * Gson maps "err_code" and "verify_result". verifyResult stays false when its key is absent from
 * the reply.
 */
package com.solvovan.apps.boss.account.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /user/verify_token.
 */
public class VerifyTokenResponse {
    @SerializedName("err_code")
    public int errCode;
    @SerializedName("verify_result")
    public boolean verifyResult;
}
