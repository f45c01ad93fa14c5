/*
 * Single-method callback that delivers a queried openId as a plain string.
 */
package com.miui.video.framework.bss.minterface;

/**
 * 查询openId 回调接口
 */
public interface IQueryOpenIdCallback {
    public void onQueryOpenIdCallback(String openId);
}
