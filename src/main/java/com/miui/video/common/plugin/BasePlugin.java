/*
 * Holds the fields common to every plugin descriptor plus a map of extra string parameters, and is
 * Serializable so an instance can be written out whole. Type checks compare the type field with
 * fixed strings. as(Class) turns a base instance into a subclass such as AppPlugin or
 * AssetsPlugin: it builds the subclass through its no-arg constructor and copies each field
 * across. The subclass gets its own copy of the parameter map and reads its settings through
 * getParams.
 */
package com.miui.video.common.plugin;

import com.miui.video.framework.utils.FormatUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.HashMap;

public class BasePlugin implements Serializable{
	private static final long serialVersionUID = 1L;

	private static final String TYPE_VALUE_PLAYER_PLUGIN = "player_plugin";
	private static final String TYPE_VALUE_ONLINE_LIVE_PLUGIN = "online_live_plugin";
	private static final String TYPE_VALUE_APP_APK= "app_apk";
	private static final String FORCIBLY_UPGRADE = "forcibly_upgrade";

	// buildin params for all plugin
	protected String id;
	protected String name;
	protected String type;
	protected String md5;
	protected String version_name;
	protected int version;
	protected String updated_at;
	protected String url;
	protected String mi_market;
	protected String mi_market_bindurl;
	/**
	 * True unless setUseMimaretDownload changes it.
	 */
	protected boolean use_mimarket_download = true;

	// Extra or special params for each plugin
	protected HashMap<String, String> params;
	
	public String getId() {
		return id;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public String getMiMarketUrl() {
		return mi_market;
	}
	
	public String getMiMarketBindUrl() {
		return mi_market_bindurl;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * params must be set before this is called; a key that is not in the map gives null.
	 */
	public String getParams(String key) {
		return params.get(key);
	}
	
	public String getType(){
		return type;
	}
	
	public String getUpdatedTime() {
		return updated_at;
	}
	
	public String getPluginDownloadUrl() {
		return url;
	}
	
	public int getVersionCode() {
		return version;
	}
	
	public String getVersionName() {
		return version_name;
	}
	
	public void setUseMimaretDownload(boolean use) {
		use_mimarket_download = use;
	}
	
	public boolean isForciblyUpgrade() {
		// A missing forcibly_upgrade parameter reads as false.
		return FormatUtils.parseBoolean(params.get(FORCIBLY_UPGRADE), false);
	}
	
	public boolean isUseMiMarketDownload() {
		return use_mimarket_download;
	}
	
	/**
	 * Sets the plugin url directly, e.g. to a file on the sdcard.
	 */
	@Deprecated
	public void setPluginUrl(String sdcardfile) {
		url = sdcardfile;
	}
	
	public boolean isPlayerPlugin() {
		return TYPE_VALUE_PLAYER_PLUGIN.equals(getType());
	}
	
	public boolean isOnlineLivePlugin() {
		return TYPE_VALUE_ONLINE_LIVE_PLUGIN.equals(getType());
	}
	
	public boolean isAppPlugin() {
		return TYPE_VALUE_APP_APK.equals(getType());
	}

	@Override
	public String toString() {
		return 
			"id: " + getId() + "\n" + 
			"md5: " + getMd5() + "\n" + 
			"type: " + getType() + "\n" +
			"url: " + getPluginDownloadUrl() + "\n" +
			"update_at: " + getUpdatedTime() + "\n" + 
			"version_name: " + getVersionName() + "\n" + 
			"version: " + getVersionCode() + "\n";
	}
	
	/**
	 * rebuild BasePlugin as sub type(AssetsPlugin,AppPlugin.etc):
	 * creates a new instance and copies the base info to it.
	 * Returns null if that fails.
	 */
	public <T extends BasePlugin> T as(Class<T> subType) {
		T plugin = null;
		try {
			Constructor<T> structor;
			// getDeclaredConstructor also finds a private no-arg constructor, as AppPlugin has,
			// and setAccessible lets newInstance call it.
			structor = subType.getDeclaredConstructor();
			structor.setAccessible(true);
			plugin = structor.newInstance();
			plugin.id = this.id;
			plugin.name = this.name;
			plugin.type = this.type;
			
			plugin.md5 = this.md5;
			plugin.version_name = this.version_name;
			plugin.version = this.version;
			plugin.updated_at = this.updated_at;
			plugin.url = this.url;
			plugin.mi_market = this.mi_market;
			plugin.mi_market_bindurl = this.mi_market_bindurl;
			plugin.use_mimarket_download = this.use_mimarket_download;
			
			// A new map, so later changes to the copy's parameters leave this instance's map
			// untouched. If this.params is null, putAll throws and the method returns null.
			plugin.params = new HashMap<String, String>();
			plugin.params.putAll(this.params);
		} catch (Exception e) {
			// Any failure, such as a subtype without a no-arg constructor or one that throws, is
			// printed and yields null, so callers must check the result.
			e.printStackTrace();
			plugin = null;
		}
		return plugin;
	}

}
