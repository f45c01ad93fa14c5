package com.solvovan.apps.boss.account.oauth;

import okhttp3.Callback;

/**
 * Replies arrive through OkHttp's Callback on a background thread. Transport errors go to
 * onFailure, and any HTTP reply goes to onResponse.
 */
public interface AccountService {

    /**
     * Login by using credential code
     */
    void loginByCredential(String channel, String oauthCode, Callback callback);

    void loginBySenderUser(String sender, String channel, String uid, String serviceToken, Callback callback);

    /**
     * Login by using access token
     */
    void loginByAccessToken(String uid, String token, Callback callback);

    void getAssets(String uid, String token, Callback callback);
}
