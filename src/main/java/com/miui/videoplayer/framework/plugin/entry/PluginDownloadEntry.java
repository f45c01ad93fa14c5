/*
 * Mutable parameter bag describing one plugin download: where to fetch it, where to store it, its
 * checksum, package and version code, and flags for installing, unzipping, silent install,
 * cancellation, the start dialog and use of the market downloader. A caller starts from Builder(),
 * chains the setters, which each return the same instance, and can check the result with
 * validateParams before handing it on. All fields are public, so anything holding the entry can
 * still change it after validation.
 */
package com.miui.videoplayer.framework.plugin.entry;

import android.text.TextUtils;

import com.miui.video.framework.log.LogUtils;

public class PluginDownloadEntry {
	private static final String TAG = "PluginDownloadEntry";
	public String mMd5;
	public String mDownloadUrl;
	public String mApkName;
	public String mLocalDownloadPath;
	public String mId;
	public int mVersionCode;
	public boolean mNeedInstall = false;
	public boolean mNeedUnzip = false;
	public boolean mSilenceInstall = false;
	public boolean mCanCancelInProgress = true;
	public boolean mShowStartDlg = true;
	// 是否使用mimarket的下载器下载
	public boolean use_mimarket_download = true;
	
	/**
	 * Static factory rather than a separate builder type; each call returns a fresh instance
	 * carrying the field defaults (install, unzip and silent install off; cancel, start dialog and
	 * market download on).
	 */
	public static PluginDownloadEntry Builder(){
		return new PluginDownloadEntry();
	}
	
	/**
	 * Only the download URL and local path are required; null and "" both fail. The URL is checked
	 * first, so when both are missing only the URL message is logged. Md5, id, package name and
	 * version code are not checked.
	 */
	public boolean validateParams(){
		boolean ret = false;
		if (TextUtils.isEmpty(mDownloadUrl)){
			LogUtils.closedFunctionLog(TAG, "download url is empty");
		} else if (TextUtils.isEmpty(mLocalDownloadPath)){
			LogUtils.closedFunctionLog(TAG, "local download path is empty");
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Setters return this so calls chain, e.g.
	 * Builder().setDownloadUrl(u).setLocalDownloadPath(p).validateParams() is true for non-empty u
	 * and p.
	 */
	public PluginDownloadEntry setMd5(String md5) {
		mMd5 = md5;
		return this;
	}

	public PluginDownloadEntry setDownloadUrl(String download_url) {
		mDownloadUrl = download_url;
		return this;
	}

	public PluginDownloadEntry setApkName(String apk_name) {
		mApkName = apk_name;
		return this;
	}
	
	public PluginDownloadEntry setLocalDownloadPath(String local_file_path){
		mLocalDownloadPath = local_file_path;
		return this;
	}
	
	public PluginDownloadEntry setId(String id){
		mId = id;
		return this;
	}
	
	public PluginDownloadEntry setNeedInstall(boolean need_install){
		mNeedInstall = need_install;
		return this;
	}
	
	public PluginDownloadEntry setNeedUnzip(boolean need_unzip){
		mNeedUnzip = need_unzip;
		return this;
	}
	
	public PluginDownloadEntry setSilenceInstall(boolean silenceInstall){
		mSilenceInstall = silenceInstall;
		return this;
	}
	
	public PluginDownloadEntry setCanCancelInProgress(boolean canCancelInProgress){
		mCanCancelInProgress = canCancelInProgress;
		return this;
	}
	
	public PluginDownloadEntry setShowStartDlg(boolean showStartDlg){
		mShowStartDlg = showStartDlg;
		return this;
	}
	
	/**
	 * The tag is just the download URL, so two entries with the same URL yield equal tags, and the
	 * tag is null before a URL is set.
	 */
	public String getParamTag(){
		return mDownloadUrl;
	}
	
	public String mMiMarketUrl;
	public PluginDownloadEntry setMiMarketUrl(String url){
		mMiMarketUrl = url;
		return this;
	}
	
	/**
	 * 设置小米市场网页地址
	 */
	public PluginDownloadEntry setMiMarketBindUrl(String miMarketBindUrl) {
		mMiMarketBindUrl = miMarketBindUrl;
		return this;
	}
	
	
	public String mMiMarketBindUrl;
	public String mPkgName;

	public PluginDownloadEntry setPkgName(String pkgName) {
		mPkgName = pkgName;
		return this;
	}
	/**
	 * @param use_mimarket_download 是否使用小米市场下载
	 */
	public PluginDownloadEntry setUseMiMarketDownload(boolean use_mimarket_download) {
		this.use_mimarket_download = use_mimarket_download;
		return this;
	}

	/**
	 * @return 获取插件需要升级的版本号
	 *
	 */
	public int getPluginAppVersionCode() {
		return mVersionCode;
	}

	/**
	 * @param versionCode 设置需要升级的版本号
	 */
	public PluginDownloadEntry setPluginAppVersionCode(int versionCode) {
		this.mVersionCode = versionCode;
		return this;
	}
	
}
