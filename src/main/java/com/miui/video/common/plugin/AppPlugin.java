/*
 * Reads app-plugin settings out of the string parameter map held by BasePlugin, turning each raw
 * value into a string, boolean or int. Booleans and ints go through FormatUtils with either a
 * fixed default or one the caller passes in. Instances come from BasePlugin.as, which reaches the
 * private no-arg constructor by reflection and copies the base fields and parameters in. After
 * that the getters only read, and nothing here changes the map.
 */
package com.miui.video.common.plugin;

import android.text.TextUtils;

import com.miui.video.framework.utils.FormatUtils;

public class AppPlugin extends BasePlugin {
	private static final String TAG = "AppPlugin";

	private static final String KEY_APP_PACKAGE_NAME = "package_name";
	private static final String KEY_APP_APK_NAME = "apk_name";
	private static final String KEY_PLUGIN_VERSION_CODE = "version_code";

	// Extra option params, set default value
	private static final String KEY_APP_DISPLAY_NAME = "display_name";
	private static final String KEY_APP_NEED_INSTALL = "need_install"; // default false
	private static final String KEY_APP_SILENCE_INSTALL = "silence_install"; // default false
	private static final String KEY_BACKGROUND_DOWNLOAD = "background_download"; // default false
	
	/**
	 * Private; BasePlugin.as makes it accessible and calls it by reflection, so that is the way to
	 * get an instance.
	 */
	private AppPlugin() {
		
	}
	
	public String getAppPkgName() {
		return getParams(KEY_APP_PACKAGE_NAME);
	}

	public String getDisplayName() {
		return getParams(KEY_APP_DISPLAY_NAME);
	}

	public String getAppApkName() {
		return getParams(KEY_APP_APK_NAME);
	}
	
	public boolean isNeedBackgroundDownload() {
		return FormatUtils.parseBoolean(getParams(KEY_BACKGROUND_DOWNLOAD), false);
	}

	/**
	 * Returns true whatever the parameters hold.
	 */
	public boolean isAppPluginNeedDelete() {
		return true;
	}
	
	private static final String KEY_APP_NEED_UNZIP = "need_unzip";   // default false
	public boolean isZip() {
		return FormatUtils.parseBoolean(getParams(KEY_APP_NEED_UNZIP), false);
	}

	public boolean isAppPluginNeedInstall() {
		return FormatUtils.parseBoolean(getParams(KEY_APP_NEED_INSTALL), false);
	}

	public boolean isAppPluginSilenceInstall() {
		return FormatUtils.parseBoolean(getParams(KEY_APP_SILENCE_INSTALL), false);
	}
	
	/**
	 * A missing or empty value returns 0 without parsing, and parsing also uses 0 as its default,
	 * so 0 covers both absent and bad values here.
	 */
	public int getAppVersionCode() {
		String ver_str =getParams(KEY_APP_VERSION_CODE);
		if(!TextUtils.isEmpty(ver_str)) {
			return FormatUtils.parseInt(ver_str, 0);
		}
		
		return 0;
	}
	private static final String KEY_APP_VERSION_CODE = "version_code";
	/**
	 * Reads the same version_code key as getAppVersionCode but passes -1 as the parsing default
	 * instead of 0.
	 */
	public int getPluginAppVersion() {
		return FormatUtils.parseInt(getParams(KEY_APP_VERSION_CODE), -1);
	}

	private static final String KEY_APP_CANCELABLE_DOWNLOAD = "cancelable_download";
	/**
	 * The caller's def is passed to parsing as the default, here and in the next three flags, so
	 * each call site chooses the fallback.
	 */
	public boolean canCancelDownload(boolean def) {
		return FormatUtils.parseBoolean(getParams(KEY_APP_CANCELABLE_DOWNLOAD), def);
	}

	private static final String KEY_APP_SHOW_START_DIALOG = "show_start_dialog";
	public boolean showStartDownloadDlg(boolean def) {
	    return FormatUtils.parseBoolean(getParams(KEY_APP_SHOW_START_DIALOG), def);
    }

	private static final String KEY_APP_ALWAYS_LAUNCH_APP = "always_launch_app";
	public boolean alwaysLaunchApp(boolean def) {
		return FormatUtils.parseBoolean(getParams(KEY_APP_ALWAYS_LAUNCH_APP), def);
	}
	
	private static final String KEY_APP_ONLY_UPGRADE_APP = "only_upgrade";
	public boolean onlyUpgradeApp(boolean def) {
		return FormatUtils.parseBoolean(getParams(KEY_APP_ONLY_UPGRADE_APP), def);
	}
	
	@Override
	public String toString() {
		// Appends app keys to the base summary, one "key: value" line each, using raw parameter
		// strings, so a missing key prints as null. version_code is read twice under two constant
		// names holding the same key.
		return super.toString()
				+ KEY_APP_PACKAGE_NAME + ": " + getParams(KEY_APP_PACKAGE_NAME) + "\n"
				+ KEY_APP_DISPLAY_NAME + ": " + getParams(KEY_APP_DISPLAY_NAME) + "\n"
				+ KEY_APP_APK_NAME + ": " + getParams(KEY_APP_APK_NAME) + "\n"
				+ KEY_PLUGIN_VERSION_CODE + ": " + getParams(KEY_PLUGIN_VERSION_CODE) + "\n"
				+ KEY_APP_NEED_INSTALL + ": " + getParams(KEY_APP_NEED_INSTALL) + "\n"
				+ KEY_APP_SILENCE_INSTALL + ": " + getParams(KEY_APP_SILENCE_INSTALL) + "\n"
				+ KEY_APP_NEED_UNZIP + ": " + getParams(KEY_APP_NEED_UNZIP) + "\n"
				+ KEY_APP_ALWAYS_LAUNCH_APP + ": " + getParams(KEY_APP_ALWAYS_LAUNCH_APP) + "\n"
				+ KEY_APP_CANCELABLE_DOWNLOAD + ": " + getParams(KEY_APP_CANCELABLE_DOWNLOAD) + "\n"
                + KEY_APP_SHOW_START_DIALOG + ": " + getParams(KEY_APP_SHOW_START_DIALOG) + "\n";
	}
}
