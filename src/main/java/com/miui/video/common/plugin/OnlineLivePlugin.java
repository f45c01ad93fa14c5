/*
 * Exposes one plugin's configuration as typed accessors over string parameters read from
 * BasePlugin with getParams, each keyed by one of the constants below. The plugin_type value gates
 * most reads. The APK name, class, package, identity and the install, unzip, copy-assets and
 * silent-install flags are answered only when it equals PLUGIN_TYPE_INDEPENDENT, and otherwise
 * come back as null or false. Boolean flags are parsed with FormatUtils.parseBoolean using false
 * as the fallback, while the auth token type and download flag are returned as raw strings.
 */
package com.miui.video.common.plugin;

import android.text.TextUtils;

import com.miui.video.framework.utils.FormatUtils;

public class OnlineLivePlugin extends BasePlugin {

    private static final String KEY_PLUGIN_APK_NAME = "apk_name";
    private static final String KEY_PLUGIN_PKG_NAME = "package_name";
    private static final String KEY_PLUGIN_CLASS_NAME = "class_name";
    private static final String KEY_PLUGIN_NEED_INSTALL = "need_install";//是否需要安装
    private static final String KEY_PLUGIN_NEED_UNZIP = "need_unzip";//是否要解压
    private static final String KEY_PLUGIN_ASSETS_FILE = "assets_file";//是否要COPY ASSETS下面的文件
    private static final String KEY_PLUGIN_IDENTITY = "identity";
    private static final String KEY_PLUGIN_SILENCE_INSTALL = "silence_install";//是否需要在后台静默安装
    public static final String PLUGIN_TYPE_INDEPENDENT = "apk";
    private static final String KEY_PLUGIN_TYPE = "plugin_type";
    private static final String KEY_BACKGROUND_DOWNLOAD = "background_download";
    private static final String KEY_NOT_NEED_SIMULATE_PROGRESS = "not_need_simulate_progress";
    private static final String KEY_AUTH_TOKEN_TYPE = "auth_token_type";
    private static final String KEY_NEED_DOWNLOAD_APK = "need_download_apk";

    /**
     * Private, so instances cannot be created with new from outside this class.
     */
    private OnlineLivePlugin() {
    }

    public String getPluginType() {
        return getParams(KEY_PLUGIN_TYPE);
    }

    /**
     * A null or empty type returns false before the comparison, and the type is read through
     * getParams twice per call.
     */
    public boolean isIndependentPluginType() {
        if (TextUtils.isEmpty(getPluginType())) {
            return false;
        }
        return PLUGIN_TYPE_INDEPENDENT.equals(getPluginType());
    }

    public String getPluginApkName() {
        if (isIndependentPluginType()) {
            return getParams(KEY_PLUGIN_APK_NAME);
        }
        return null;
    }

    public String getPluginClassName() {
        if (isIndependentPluginType()) {
            return getParams(KEY_PLUGIN_CLASS_NAME);
        }
        return null;
    }

    public String getPluginPkgName() {
        if (isIndependentPluginType()) {
            return getParams(KEY_PLUGIN_PKG_NAME);
        }
        return null;
    }

    public boolean isNeedBackgroundDownload() {
        String ret = getParams(KEY_BACKGROUND_DOWNLOAD);
        return FormatUtils.parseBoolean(ret, false);
    }

    public boolean isNotNeedSimulateProgress() {
        String ret = getParams(KEY_NOT_NEED_SIMULATE_PROGRESS);
        return FormatUtils.parseBoolean(ret, false);
    }

    public boolean isAppPluginNeedInstall() {
        if (isIndependentPluginType()) {
            String param = getParams(KEY_PLUGIN_NEED_INSTALL);
            return FormatUtils.parseBoolean(param, false);
        }
        return false;
    }

    public boolean isAppPluginNeedUnzip() {
        if (isIndependentPluginType()) {
            String param = getParams(KEY_PLUGIN_NEED_UNZIP);
            return FormatUtils.parseBoolean(param, false);
        }
        return false;
    }

    public boolean isAppPluginNeedCopyAssets() {
        // The flag comes from whether an assets file name is present, not from a parsed boolean:
        // any non-empty assets_file value on an apk-type plugin gives true.
        return isIndependentPluginType() && !TextUtils.isEmpty(getParams(KEY_PLUGIN_ASSETS_FILE));
    }

    public boolean isAppPluginSilenceInstall() {
        if (isIndependentPluginType()) {
            String param = getParams(KEY_PLUGIN_SILENCE_INSTALL);
            return FormatUtils.parseBoolean(param, false);
        }
        return false;
    }

    public String getAssetsFileName() {
        // Unlike the copy-assets check, this read is not gated on the plugin type, so it can
        // return a name even when isAppPluginNeedCopyAssets is false.
        return getParams(KEY_PLUGIN_ASSETS_FILE);
    }

    public String getPluginIdentity() {
        if (isIndependentPluginType()) {
            return getParams(KEY_PLUGIN_IDENTITY);
        }
        return null;
    }

    public String getAuthTokenType() {
        return getParams(KEY_AUTH_TOKEN_TYPE);
    }

    public String getIsNeedDownloadTask(){
        // Returns the raw need_download_apk string without boolean parsing, so callers must
        // interpret it themselves.
        return getParams(KEY_NEED_DOWNLOAD_APK);
    }
}
