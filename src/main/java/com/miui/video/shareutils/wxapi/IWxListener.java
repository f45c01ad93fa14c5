/*
 * Callback that receives a WeChat response as a WxEntity.
 */
package com.miui.video.shareutils.wxapi;

public interface IWxListener {
    void onWxResponse(WxEntity entity);
}
