package com.miui.video.common.launcher;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AdTestCase {
    private static final String TAG = "AdTestCase";
    /**
     * Carries the query keys that ApkDownloadDialog reads (prompt, cancelable, app_name,
     * package_name), along with deeplink, app_url, app_icon and launch flags; here prompt=0 and
     * cancelable=1.
     */
    public static String target1 = "mv://Intenter?deeplink=%E5%8F%8D%E5%8F%8D%E5%A4%8D%E5%A4%8D%E5%8F%91&package_name=com.meitu.meipaimv&app_url=http%3A%2F%2Fapps.vendor.example%2Fdownload%2F63447&app_name=%E7%BE%8E%E6%8B%8D&app_icon=http%3A%2F%2Fcdn.vendor.example%2Fthumbnail%2FPNG%2Fl114%2FAppStore%2F0f25bf5eb153a4ff11273a295bc1e8f71976cb4ae&prompt=0&cancelable=1&auto_launch=1&install_notify=0&app_ref=mvideo";
    /**
     * Holds six LogHttp entries, each with an event name and a percent-encoded url, followed by
     * one LogEMC entry with an opaque payload; the builders decode them in array order, so list
     * index matches array index.
     */
    public static String[] addArray = new String[]{"mv://LogHttp?event=VIEW&url=http%3A%2F%2Fwww.baidu.com", "mv://LogHttp?event=CLICK&url=http%3A%2F%2Fwww.163.com", "mv://LogHttp?event=APP_START_DOWNLOAD&url=http%3A%2F%2Fwww.baidu.com", "mv://LogHttp?event=APP_DOWNLOAD_SUCCESS&url=http%3A%2F%2Fwww.qq.com",
            "mv://LogHttp?event=APP_INSTALL_START&url=http%3A%2F%2Fwww.sina.com", "mv://LogHttp?event=APP_INSTALL_SUCCESS&url=http%3A%2F%2Fwww.163.com", "mv://LogEMC?payload=usiLOSvtw4raM9iJy4M4v8S_h_AXCVfW8zhGDsGvzIhtwSTdiWT229iGicHHpddrslmpDA1J37xlS3VQ3Ym4yj3pma7F46r4NQDjArRzT1gdenHA4ReU3ovyVOCQMaq9wV1u8s-s9Xg2pR7y9jMxRkgeC786X9LaFkyogprqWT-TYXXNthhQ38nUxhtOydFx7gtuZfzEEG3d807scAgiiSi7E6OZClpaNSdpY7jgXwisIN7hO-gfVHhoI0NW_9jvU_IKqp363a-6go1cA9JGyCGZ-EIwtwH9hT1Sl_AL9jhUiB6VJ-feoDbjrxAwqMp3FBBi5QguZ0ngqNlILqrFFZ_XdQpEZ-z1tnhOVnVQRsykixHS93QKvtefR3QLvlHgC5jWncDggBQMiF87vN003Gkf51EdUE28VEF4xBKyYFvG8-S1OECqpMw2ofjsAG8z2btjF4d6I6lDhBc_LQQJ7TyH8fdhx6DIS1m2B15WVFuPbdTNTHflEnoE-6-T-hD_LtAI37F6XIeaZXA5c49Ig4_q3Plfp8alYY_WLnkSrekPfOMyu0nxVkzjZGgMcdO5GjiHtW3Q3xsF4VAw5pB6q-5Wj3u1N7uJ-9DHOUedjTU6RLUVlMkj_uuSWo5ymS7F9AtusFSULNNnmq-GXneFEj_LBE4IZx08eRC6wtX_XYINTIdMY6szlVKuE3cAnv5M3kQoTl2HTA9qkKRqAXEsxqengOe6zf53DSsPBpRjlhxenOx_jdacpHv4OMJBD-WZVUcQI9_aOpI2McJUgD9EAlims9hjn0umPYsftzkmgwKAeIdbiCt9kEWtToPfkr6Vp2tbShuyitVBIEDYaib9ih8asfwTwjdtCZDkwUGn64lbWnBeQJottRf2__mQk5MNGGxfRL4i5q4d-1yhM_xRWFZNMpyXubZ6"};

    public static LauncherInfoEntity getTestCase1() {
        LauncherInfoEntity info = null;
        try {
            LinkEntity linkEntity = new LinkEntity(URLDecoder.decode(target1, "utf-8"));
            // Only target1 has an app_icon parameter; for target2 and target3 this logs whatever
            // getParams returns for an absent key.
            LogUtils.d(TAG, "linkEntity:" + linkEntity.getParams("app_icon"));
            List<LinkEntity> logEntities = new ArrayList<>();
            for (String item : addArray) {
                logEntities.add(new LinkEntity(URLDecoder.decode(item, "utf-8")));
            }
            info = new LauncherInfoEntity(linkEntity, logEntities);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Differs from target1 in having cancelable=0 and a deeplink that is itself an encoded URL;
     * after the whole-string decode, that deeplink's own "://", "?" and "=" appear inside the
     * outer query.
     */
    public static String target2 = "mv://Intenter?deeplink=yidian%3A%2F%2Fopen_news%3Fdocid%3DV_00csoMiu&package_name=com.yidian.xiaomi&app_url=http%3A%2F%2Fstore.vendor.example%2Fdownload%2F60592&app_name=%E6%96%B0%E9%97%BB%E8%B5%84%E8%AE%AF&prompt=0&cancelable=0&auto_launch=1&install_notify=0&app_ref=mvideo";

    /**
     * Builds the same structure as getTestCase1 from target2, again with the shared addArray
     * links.
     */
    public static LauncherInfoEntity getTestCase2() {
        LauncherInfoEntity info = null;
        try {
            LinkEntity linkEntity = new LinkEntity(URLDecoder.decode(target2, "utf-8"));
            LogUtils.d(TAG, "linkEntity:" + linkEntity.getParams("app_icon"));
            List<LinkEntity> logEntities = new ArrayList<>();
            for (String item : addArray) {
                logEntities.add(new LinkEntity(URLDecoder.decode(item, "utf-8")));
            }
            info = new LauncherInfoEntity(linkEntity, logEntities);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Has no deeplink and no app_icon parameter and sets prompt=1, so a dialog built from it
     * starts with the download confirmation question.
     */
    public static String target3 = "mv://Intenter?package_name=com.meitu.meipaimv&app_url=http%3A%2F%2Fapps.vendor.example%2Fdownload%2F63447&app_name=%E7%BE%8E%E6%8B%8D&prompt=1&cancelable=0&auto_launch=1&install_notify=0&app_ref=mvideo";

    /**
     * Builds the same structure as getTestCase1 from target3.
     */
    public static LauncherInfoEntity getTestCase3() {
        LauncherInfoEntity info = null;
        try {
            LinkEntity linkEntity = new LinkEntity(URLDecoder.decode(target3, "utf-8"));
            LogUtils.d(TAG, "linkEntity:" + linkEntity.getParams("app_icon"));
            List<LinkEntity> logEntities = new ArrayList<>();
            for (String item : addArray) {
                logEntities.add(new LinkEntity(URLDecoder.decode(item, "utf-8")));
            }
            info = new LauncherInfoEntity(linkEntity, logEntities);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same app as target3 but with cancelable=1, auto_launch=0 and install_notify=1.
     */
    public static String target4 = "mv://Intenter?package_name=com.meitu.meipaimv&app_url=http%3A%2F%2Fapps.vendor.example%2Fdownload%2F63447&app_name=%E7%BE%8E%E6%8B%8D&prompt=1&cancelable=1&auto_launch=0&install_notify=1&app_ref=mvideo";
    /**
     * MIVideo链接
     */
    public static String target5 = "mv://Linker?deeplink=solvovan%3A%2F%2Fvideo%2Fdetail%3Fid%3DV002509369&link_url=http%3A%2F%2Fwww.baidu.com&launch_type=outer";
    /**
     * MIVideo链接
     */
    public static String target6 = "mv://Linker?deeplink=solvovan%3A%2F%2Fvideo34343434343434349369&link_url=http%3A%2F%2Fwww.baidu.com&launch_type=outer";

}
