/*
 * Builds the in-app link for the bundled user agreement and privacy policy HTML pages, choosing
 * the language from the default locale. The asset address is URL-encoded and placed as the url
 * parameter of a h5internal link under the app scheme from CCodes.
 */
package com.miui.video.core.feature.account;

import android.util.Log;

import com.miui.video.core.CCodes;

import java.net.URLEncoder;
import java.util.Locale;

public class UserUriBuilder {
    private static final String EULA = "eula"; // 注册协议
    private static final String PRIVACY = "privacy"; // 隐私政策

    private static final String TAG = "UserUriBuilder";
    private static final String BASE_HOST_URI = "file:///android_asset/html/";

    private static String getTargetUrl(String url) {
        String _url = null;
        // 协议存在多语言的问题， 根据语言地域选择跳转不同语言界面
        String loc = Locale.getDefault().toString();

        StringBuilder stringBuilder = new StringBuilder(BASE_HOST_URI);
        stringBuilder.append(url);

        if (loc.contains("zh_TW")) {
            // 中国台湾
            stringBuilder.append("_zh_TW.html");
        } else if (loc.contains("en")) {
            // 英语
            stringBuilder.append("_en.html");
        } else if (loc.contains("zh_CN")) {
            // 中国大陆
            stringBuilder.append("_zh_CN.html");
        } else {
            // 默认值
            stringBuilder.append("_zh_CN.html");
        }

        try {
            // Encoding keeps the file address's own ":" and "/" from breaking the query of the
            // outer link.
            String encodeStr = URLEncoder.encode(stringBuilder.toString(), "UTF-8");
            _url = CCodes.SCHEME_MV + "://h5internal?url=" + encodeStr;
        } catch (Exception e) {
            // If encoding throws, _url stays null and the caller receives null.
            Log.d(TAG, "goH5: e = " + e.getMessage());
        }
        return _url;
    }

    /**
     * 注册用户协议url
     * */
    public static String getEulaUrl() {
        return getTargetUrl(EULA);
    }

    /**
     * 隐私协议url
     * */
    public static String getPrivacyUrl() {
        return getTargetUrl(PRIVACY);
    }

}
