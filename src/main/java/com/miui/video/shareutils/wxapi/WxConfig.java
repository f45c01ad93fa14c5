package com.miui.video.shareutils.wxapi;

/**
 * WeChat app registration of this app.
 */
public interface WxConfig {
    String APP_ID = "YOUR_WX_APP_ID";
}
