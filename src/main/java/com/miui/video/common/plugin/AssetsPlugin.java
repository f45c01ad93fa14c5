/*
 * Reads settings for a plugin whose plugin_type parameter is "apk" out of BasePlugin's parameter
 * map. isDexPluginType gates the apk, class, package and assets getters: for any other type the
 * names come back null and the flags false. The offline class name is gated further by
 * canDexOffline. The install, unzip and silent-install flags are fixed to false.
 */
package com.miui.video.common.plugin;

import android.text.TextUtils;

import com.miui.video.framework.utils.FormatUtils;

public class AssetsPlugin extends BasePlugin {
	private static final String KEY_PLUGIN_TYPE = "plugin_type";
	public static final String PLUGIN_TYPE_DEX = "apk";

	private static final String KEY_PLUGIN_APK_NAME = "apk_name";
	private static final String KEY_PLUGIN_CLASS_NAME = "class_name";
	private static final String KEY_PLUGIN_OFFLINE_CLASS_NAME = "offline_class_name";
	private static final String KEY_PLUGIN_PKG_NAME = "package_name";

	private static final String KEY_PLUGIN_NEED_INSTALL = "need_install";
	private static final String KEY_PLUGIN_NEED_UNZIP = "need_unzip";
	private static final String KEY_PLUGIN_SILENCE_INSTALL = "silence_install";
	private static final String KEY_PLUGIN_ASSETS_FILE = "assets_file";
	
	private static final String KEY_PLUGIN_DEX_OFFLINE = "dex_offline";
	
	public String getPluginType() {
		return getParams(KEY_PLUGIN_TYPE);
	}
	
	public boolean isDexPluginType() {
		// Example: plugin_type "apk" gives true, while an absent, empty or any other value gives
		// false.
		return TextUtils.isEmpty(getPluginType()) ? false : 
			PLUGIN_TYPE_DEX.equals(getPluginType());
	}
	
	public String getPluginApkName() {
		return isDexPluginType() ? getParams(KEY_PLUGIN_APK_NAME) : null;
	}
	
	public String getPluginClassName() {
		return isDexPluginType() ? getParams(KEY_PLUGIN_CLASS_NAME) : null;
	}
	
	public String getOfflineDexClassName(){
		// Needs both the apk type and dex_offline parsed as true; otherwise null even when
		// offline_class_name is set.
		return canDexOffline() ? getParams(KEY_PLUGIN_OFFLINE_CLASS_NAME) : null;
	}
	
	public boolean canDexOffline(){
		return isDexPluginType() ? FormatUtils.parseBoolean(getParams(KEY_PLUGIN_DEX_OFFLINE), false) : false;
	}

	public String getPluginPkgName() {
		return isDexPluginType() ? getParams(KEY_PLUGIN_PKG_NAME) : null;
	}

	public boolean isAppPluginNeedInstall() {
		return false;
	}
	
	// assets_file
	public boolean isAppPluginNeedCopyAssets() {
		// True only for the apk type with a non-empty assets_file value; the file name itself is
		// not returned here.
		return isDexPluginType() ? !TextUtils.isEmpty(getParams(KEY_PLUGIN_ASSETS_FILE)) : false;
	}
	
	//this param no need
	public boolean isAppPluginNeedUnzip() {
		return false;
	}
	
	//this param no need
	public boolean isAppPluginSilenceInstall() {
		return false ;
	}
	
	@Override
	public String toString() {
		// The type line is always printed; the detail lines only for the apk type. Flags show
		// their computed booleans, not the raw parameters.
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).
		append(KEY_PLUGIN_TYPE).append(": ").append(getPluginType()).append("\n");
		if(isDexPluginType()) {
			sb.append(KEY_PLUGIN_APK_NAME).append(": ").append(getPluginApkName()).append("\n")
			.append(KEY_PLUGIN_CLASS_NAME).append(": ").append(getPluginClassName()).append("\n")
			.append(KEY_PLUGIN_APK_NAME).append(": ").append(getPluginApkName()).append("\n")
			.append(KEY_PLUGIN_PKG_NAME).append(": ").append(getPluginPkgName()).append("\n")
			.append(KEY_PLUGIN_NEED_INSTALL).append(": ").append(isAppPluginNeedInstall()).append("\n")
			.append(KEY_PLUGIN_NEED_UNZIP).append(": ").append(isAppPluginNeedUnzip()).append("\n")
			.append(KEY_PLUGIN_SILENCE_INSTALL).append(": ").append(isAppPluginSilenceInstall()).append("\n")
			.append(KEY_PLUGIN_ASSETS_FILE).append(": ").append(isAppPluginNeedCopyAssets()).append("\n");
		}
		
		return sb.toString();
	}
}
