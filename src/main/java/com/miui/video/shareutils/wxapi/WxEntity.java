/*
 * Plain data holder filled by Gson, where each SerializedName maps a snake_case JSON key such as
 * "access_token" onto a camelCase field. The fields without an annotation (code, state, openid)
 * use their own names as keys. The three token fields have getters but no setters, so they get
 * their values only through deserialization. The auth fields also have setters and can be filled
 * by hand.
 */
package com.miui.video.shareutils.wxapi;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat sign-in data: the auth answer (error, code, state) and the token reply
 * (access_token, refresh_token, openid).
 */
public class WxEntity {
    @SerializedName("errcode")
    private String errCode;
    @SerializedName("errmsg")
    private String errMsg;
    private String code;
    private String state;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String openid;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenid() {
        return openid;
    }
}
