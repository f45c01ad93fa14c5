// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): the signed-in user.
package com.tencent.qqlive.multimedia.tvkplayer.api;

public class TVKUserInfo {
    private String mLoginCookie;
    private String mUin;

    public void setLoginCookie(String loginCookie) {
        mLoginCookie = loginCookie;
    }

    public void setUin(String uin) {
        mUin = uin;
    }

    public String getLoginCookie() {
        return mLoginCookie;
    }

    public String getUin() {
        return mUin;
    }
}
