// Stand-in for the vendor account OAuth SDK (com.xiaomi.account.openauth.XiaomiOAuthorize), which
// no registry serves. The account sign-in service is not on this machine: the builder keeps its
// settings and every request returns a future that reports the service as unavailable.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {
    private long appId;
    private String redirectUrl;
    private int[] scope;
    private String state;
    private boolean keepCookies;
    private boolean noMiui;
    private boolean skipConfirm;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthorize setState(String state) {
        this.state = state;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        this.noMiui = noMiui;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>();
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>();
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> fastOAuth(Activity activity, String responseType) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>();
    }
}
