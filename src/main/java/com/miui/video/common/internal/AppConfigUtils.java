/*
 * Copies optional values from the build-config class passed in into AppMagicConfig's public
 * statics, one group per method, each value read by reflection from a public static field. A
 * missing field or any other exception is printed and cancels the rest of that method, so
 * AppMagicConfig keeps its defaults for the values not yet assigned. AppConfig.initAppPlatform
 * passes the same class to every method.
 */
package com.miui.video.common.internal;

import com.miui.video.framework.utils.TxtUtils;

import java.lang.reflect.Field;

public class AppConfigUtils {
    private static final String TAG = "AppConfigUtils";

    public static void initWxInfo(Class<?> classTage) {
        try {
            Field field_Wx_AppId = classTage.getField("Wx_AppId");
            String Wx_AppId = (String) field_Wx_AppId.get(classTage);
            if (!TxtUtils.isEmpty(Wx_AppId)) {
                AppMagicConfig.Wx_AppID = Wx_AppId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, this one assigns host, schema and API with no empty check, so a
     * null or empty field value replaces the default; a failure part-way keeps the values assigned
     * before it.
     */
    public static void initNetWorkInfo(Class<?> classTage) {
        try {
            Field field_Host = classTage.getField("Host");
            String Host = (String) field_Host.get(classTage);
            AppMagicConfig.FORMAL_HOST = Host;

            Field field_Schema = classTage.getField("Schema");
            String Schema = (String) field_Schema.get(classTage);
            AppMagicConfig.FORMAL_SCHEMA = Schema;

            Field field_Api = classTage.getField("Api");
            String Api = (String) field_Api.get(classTage);
            AppMagicConfig.API = Api;



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initMiInfo(Class<?> classTage, String brand) {
        try {
            // Reads nothing unless the brand matches this literal; both fields are read before
            // either is assigned, so a missing AppKey field leaves AppID unchanged as well.
            if (TxtUtils.equals(brand, "xiaomi")) {
                Field field_AppId = classTage.getField("AppId");
                String AppId = (String) field_AppId.get(classTage);
                Field field_AppKey = classTage.getField("AppKey");
                String AppKey = (String) field_AppKey.get(classTage);
                if (!TxtUtils.isEmpty(AppId)) {
                    AppMagicConfig.AppID = AppId;
                }
                if (!TxtUtils.isEmpty(AppKey)) {
                    AppMagicConfig.AppKey = AppKey;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initLinkScheme(Class<?> classTage) {
        try {
            Field field_LinkScheme = classTage.getField("LinkScheme");
            String LinkScheme = (String) field_LinkScheme.get(classTage);
            if (!TxtUtils.isEmpty(LinkScheme)) {
                AppMagicConfig.Link_Scheme = LinkScheme;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initTrackerConfigKey(Class<?> classTage) {
        try {
            Field field_Bi = classTage.getField("Bi_ConfigKey");
            String Bi = (String) field_Bi.get(classTage);
            // Goes through initTrackInfo so that the derived tracker names are rebuilt, not only
            // the prefix.
            if (!TxtUtils.isEmpty(Bi)) {
                AppMagicConfig.initTrackInfo(Bi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
