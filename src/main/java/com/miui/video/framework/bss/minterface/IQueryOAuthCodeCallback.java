/*
 * Single-method callback that delivers the result of an OAuth code query as a string.
 */
package com.miui.video.framework.bss.minterface;

/**
 * 查询OAuthCode回调接口
 */
public interface IQueryOAuthCodeCallback {
    public void onQueryOAuthCodeCallback(String oAuthCode);
}
