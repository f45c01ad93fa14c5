/*
 * Constants read by the module wiring: the debug switch, app id, SSO service ids and fixed
 * endpoint URLs. API_BASE_URL is the only one that is not a compile-time constant. It is computed
 * once at class initialisation by a VideoDataORM lookup of "boss_url" with the application context
 * and a built-in default address.
 */
package com.solvovan.apps.boss.appconfig;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.framework.FrameworkApplication;

public class AppConfigModule {

    public static final boolean DEBUG = false;

    /**
     * APP ID
     */
    public static final long APP_ID = 0L;

    /**
     * 厂商账号体系oauth服务器地址，生产环境地址
     */
    public static final String API_BASE_URL = VideoDataORM.getSettingStringValue(FrameworkApplication.getAppContext(), "boss_url", "https://boss.video.example");

    /**
     * SSO ServiceId, 与账号大后台对接
     */
    public static final String SSO_PASSPORT_SERVICE_ID = "tvbsso";

    /**
     * 与多授大后台对接
     */
    public static final String SSO_DUOSHOU_SERVICE_ID = "duoshou";

    public static final String SSO_DUOSHOU_API_URL = "https://duoshou.pandora.example/user/sso_login";
    public static final String OAUTH_REDIRECT_URL = "http://boss.tv.example/user/login";
    public static final String SSO_LOGIN_API_URL = "https://tvboss.pandora.example/user/sso_login";
    /**
     * Non-final, so it can be switched at run time; it starts equal to DEBUG.
     */
    public static boolean SSO_DEBUG = DEBUG;
}
