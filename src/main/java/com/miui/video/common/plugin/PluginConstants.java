/*
 * Groups shared string constants for plugins: a referral tag, two Android package names and five
 * identifiers under the CP_ prefix.
 */
package com.miui.video.common.plugin;

public class PluginConstants {

    public static final String REF_KUAIEST = "kuaiest";
    public static final String PACKAGENAME_KUAIEST = "com.xiaomi.apps.videodaily";
    public static final String PACKAGENAME_TENCENT = "com.tencent.qqlivexiaomi";

    public static final String CP_IQIYI = "iqiyi";
    public static final String CP_QQ = "qq";
    public static final String CP_MGO = "mgo";
    public static final String CP_SOHU = "sohu";
    public static final String CP_IQIYI_PAY = "iqiyi_pay";
}
