package com.ixtetix.plugin.feature;

import com.miui.video.core.CCodes;

/**
 * Core codes plus plugin constants: the long-video detail action string and the page names that
 * plugin activities report.
 */
public interface BCodes extends CCodes {

    String CALL_LONG_VIDEO_ACTIVITY_ACTION = "com.solvovan.independent.plugin.longvideodetail";

    String PAGE_MAINACTIVITY = "PluginMainActivity";
    String PAGE_ABOUTACTIVITY = "TencentAboutActivity";

}
