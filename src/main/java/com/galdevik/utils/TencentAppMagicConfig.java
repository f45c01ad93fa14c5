/*
 * Fills the inherited static configuration with the app id, key, tracker names, declaration flag
 * and main tab activity name. These values exist only after init has run.
 */
package com.galdevik.utils;

import com.miui.video.common.internal.AppMagicConfig;

public class TencentAppMagicConfig  extends AppMagicConfig {
    public static void init() {

        AppID = "YOUR_APP_ID";
        AppKey = "YOUR_APP_KEY";

        TRACKER_BUSINESS = "tencentmi_business";
        TRACKER_CLOUD = "tencentmi_cloud";
        TRACKER_ADLOG = "tencentmi_adlog";
        TRACKER_ADEVENT = "tencentmi_adevent";

        NEED_ACCEPT_DECLARATION = false;

        MAIN_TAB_ACTIVITY_NAME = "HomeActivity";
    }
}
