/*
 * Single-method callback through which a queried access token string is delivered.
 */
package com.miui.video.framework.bss.minterface;

/**
 * 查询accessToke回调接口
 */
public interface IQueryAccessTokenCallback {
    public void onQueryAccessTokenCallback(String accessToken);
}
