/*
 * Single-method callback through which an OAuth code string is handed back.
 */
package com.miui.video.framework.bss.minterface;

/**
 * 用户授权结果回调接口
 */
public interface IOAuthCallback {
    public void onCallback(String oAuthCode);
}
