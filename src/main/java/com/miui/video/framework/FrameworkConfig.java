/*
 * Holds process-wide settings for storage paths, logging, database and networking in one lazily
 * created singleton. The init methods take raw caller values, clamp or default them, and store
 * them through private setters, so other code can only read them through the getters. initBase
 * should run first. It stores the context that other classes read and picks the app directory, and
 * the log, cache, image and APK paths are built from that directory. initLogs also builds its log
 * path from that directory. Until an init method runs, each field keeps the default declared here.
 */
package com.miui.video.framework;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;

import com.miui.video.framework.utils.CacheUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.File;

/**
 * App Config
 * 
 */
public class FrameworkConfig {

	/**
	 * These are the allowed directory levels, and initBase clamps any int into this 0..2 range.
	 */
	public final static int APPDIRLEVEL_SDCARD = 0;
	public final static int APPDIRLEVEL_SDCARD_ANDROID = 1;
	public final static int APPDIRLEVEL_PHONE_DATA = 2;
	
	/**
	 * These are the log levels, and initLogs clamps any int into this 0..2 range.
	 */
	public final static int LOGLEVEL_CLOSE = 0;
	public final static int LOGLEVEL_OPEN_ALL = 1;
	public final static int LOGLEVEL_OPEN_LIST = 2;
	
	public final static String APP_NAME = "com.miui.video.framework";
	public final static String PATH_APP = "com.miui.video.framework";
	public final static String PATH_LOGS = "logs";
	public final static String PATH_CACHE = "cache";
	public final static String PATH_IMAGES = "images";
	public final static String PATH_APKS = "apks";
	
	public final static String LOGTAG_DEFALUT = "com.miui.video.framework";
	public final static String LOGTAG_CATCH = "catch";
	
	public final static String DATABASE_DEFALUT = "db";
	
	/**
	 * These are the task levels, and initNetwork clamps any int into this 0..2 range.
	 */
	public final static int TASKLEVEL_CORE_CPU = 0;
	public final static int TASKLEVEL_MAX_CPU = 1;
	public final static int TASKLEVEL_SERIAL = 2;
	
	/**
	 * These are the starting network values. initNetwork uses the current timeout and retry count
	 * as floors.
	 */
	public final static int CONNECT_TIMEOUT = 20000;
	public final static int CONNECT_BUFFER = 4096;
	public final static int CONNECT_RETRYCOUNT = 0;
	
	private static FrameworkConfig mInstance;
	private Context appContext;
	private int appDirLevel = APPDIRLEVEL_SDCARD;
	private String appDirName = APP_NAME;
	private boolean isAssetsData = false;
	private String themeId = "";
	private boolean isStrictMode = false;
	/**
	 * Starts as a relative default and becomes an absolute directory once initBase runs with a
	 * non-null context.
	 */
	private String appPath = PATH_APP;
	private String logPtah = PATH_LOGS;
	private String cachePath = PATH_CACHE;
	private String imagePath = PATH_IMAGES;
	private String apkPath = PATH_APKS;
	private String logTag = LOGTAG_DEFALUT;
	private int logLevel = LOGLEVEL_CLOSE;
	private boolean isLog = false;
	private boolean isLogAll = false;
	private String databaseName = DATABASE_DEFALUT;
	private int databaseVersion = 1;
	private int taskLevel = TASKLEVEL_CORE_CPU;
	private int connectTimeout = CONNECT_TIMEOUT;
	private int connectBuffer = CONNECT_BUFFER;
	private int connectRetryCount = CONNECT_RETRYCOUNT;
	private boolean isConnectUseProxyRetry = false;
	private boolean mIsDebugContext = false;
	
	
	/**
	 * Creates the single instance on first use. The second null check inside the lock stops two
	 * threads that both saw null from each making an instance.
	 */
	public static FrameworkConfig getInstance(){
		if(null == mInstance){
			synchronized (FrameworkConfig.class) {
				if (null == mInstance) {
					mInstance = new FrameworkConfig();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Returns false and changes nothing when app is null. Otherwise it stores the settings, picks
	 * the app directory, derives the four sub-paths from it, and applies StrictMode if asked.
	 */
	public boolean initBase(Context app,int level,String dirName,boolean assetsName,String themeid,boolean strictMode){
		boolean result = false;
		if(null != app){
			result = true;
			setAppContext(app);
			// Clamps level into range: 5 becomes APPDIRLEVEL_PHONE_DATA, 1 stays
			// APPDIRLEVEL_SDCARD_ANDROID, and -3 becomes APPDIRLEVEL_SDCARD.
			setAppDirLevel((level > APPDIRLEVEL_SDCARD_ANDROID) ? APPDIRLEVEL_PHONE_DATA : ((level> APPDIRLEVEL_SDCARD) ? APPDIRLEVEL_SDCARD_ANDROID : APPDIRLEVEL_SDCARD ));
			setAppDirName(TxtUtils.isEmpty(dirName, APP_NAME));
			setAssetsData(assetsName);
			setThemeId(themeid);
			setStrictMode(strictMode);

			// When CacheUtils reports no SD card, every level falls back to the internal files
			// directory.
			if(CacheUtils.isExistsSdcard()){
				switch (getAppDirLevel()) {
				case APPDIRLEVEL_SDCARD:
					// Only this level uses the dir name, as a folder under the external storage
					// root. Level 1 uses the app's own external files directory instead.
					setAppPath(Environment.getExternalStorageDirectory() + File.separator + getAppDirName());
					break;
				case APPDIRLEVEL_SDCARD_ANDROID:
					setAppPath(getAppContext().getExternalFilesDir("").toString());
					break;
				default:
					setAppPath(getAppContext().getFilesDir().toString());
					break;
				}
			}else{
				setAppPath(getAppContext().getFilesDir().toString());
			}
			// The sub-paths always use the fixed folder names. For example, an app path of /data/x
			// gives /data/x/logs and /data/x/cache. A later initLogs call may replace the log
			// path.
			setLogPtah(getAppPath() + File.separator + PATH_LOGS);
			setCachePath(getAppPath() + File.separator + PATH_CACHE);
			setImagePath(getAppPath() + File.separator + PATH_IMAGES);
			setApkPath(getAppPath() + File.separator + PATH_APKS);
			// This runs last so that it sees the isStrictMode value set above.
			runStrictMode();
			
		}
		
		return result;
	}
	
	/**
	 * Call this after initBase, because the log path is built from getAppPath. Before initBase,
	 * that path is relative to the default PATH_APP.
	 */
	public void initLogs(String tag,int level,String dirName){
		setLogTag(TxtUtils.isEmpty(tag) ? LOGTAG_DEFALUT : tag );
		// Clamps level into range. For example, 7 becomes LOGLEVEL_OPEN_LIST, which turns isLog on
		// but leaves isLogAll off. Only level 1 sets both flags.
		setLogLevel((level > LOGLEVEL_OPEN_ALL) ? LOGLEVEL_OPEN_LIST : ((level> LOGLEVEL_CLOSE) ? LOGLEVEL_OPEN_ALL : LOGLEVEL_CLOSE ));
		if(TxtUtils.isEmpty(dirName)){
			setLogPtah(getAppPath() + File.separator + PATH_LOGS);
		}else{
			setLogPtah(getAppPath() + File.separator + dirName);
		}
		
		setLog((getLogLevel() > LOGLEVEL_CLOSE) ? true : false);
		setLogAll((getLogLevel() == LOGLEVEL_OPEN_ALL) ? true : false);
		
		mIsDebugContext = false;
	}
	
	public void initDatabsae(String name,int version){
		setDatabaseName(TxtUtils.isEmpty(name) ? DATABASE_DEFALUT : name);
		// A version of zero or below keeps the current value, which is 1 by default.
		setDatabaseVersion((version <= 0) ? databaseVersion : version);
	}
	
	public void initNetwork(int taskLevel,int connectTimeout,int connectBuffer,int connectRetryCount,boolean isConnectUseProxyRetry){
		// Clamps taskLevel into range, the same way initBase clamps the directory level.
		setTaskLevel((taskLevel > TASKLEVEL_MAX_CPU) ? TASKLEVEL_SERIAL : ((taskLevel> TASKLEVEL_CORE_CPU) ? TASKLEVEL_MAX_CPU : TASKLEVEL_CORE_CPU ));
		// A timeout or retry count below the current value is raised to it, so both can only grow.
		// For example, 5000 keeps 20000, 30000 becomes 30000, and a later 25000 keeps 30000.
		setConnectTimeout((connectTimeout < this.connectTimeout) ? (this.connectTimeout):connectTimeout);
		// A buffer under 1024 is set to a quarter of the current one. So 500 gives 4096 / 4 =
		// 1024, and another small value on a second call gives 256.
		setConnectBuffer((connectBuffer < 1024) ? (this.connectBuffer / 4): connectBuffer);
		setConnectRetryCount((connectRetryCount < this.connectRetryCount) ? (this.connectRetryCount): connectRetryCount);
		
		setConnectUseProxyRetry(isConnectUseProxyRetry);
	}
	
	/**
	 * Does nothing unless strict mode was requested and SDKUtils.equalAPI_9_GINGERBREAD() holds.
	 * Thread violations also flash the screen when SDKUtils.equalAPI_11_HONEYCOMB() holds, while
	 * VM violations are only logged.
	 */
	private void runStrictMode(){
		if(isStrictMode && SDKUtils.equalAPI_9_GINGERBREAD()){
			if (SDKUtils.equalAPI_11_HONEYCOMB()) {
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectAll().penaltyFlashScreen()
						.penaltyLog()
						.build());
			} else {
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectAll().penaltyLog() 
						.build());
			}
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog()    
					.build()); 
		}
	}
	
	public Context getAppContext() {
		return appContext;
	}
	private void setAppContext(Context appContext) {
		this.appContext = appContext;
	}
	
	public int getAppDirLevel() {
		return appDirLevel;
	}
	private void setAppDirLevel(int appDirLevel) {
		this.appDirLevel = appDirLevel;
	}
	
	public String getAppDirName() {
		return appDirName;
	}
	private void setAppDirName(String appDirName) {
		this.appDirName = appDirName;
	}
	
	public boolean isAssetsData() {
		return isAssetsData;
	}
	private void setAssetsData(boolean isAssetsData) {
		this.isAssetsData = isAssetsData;
	}
	
	public String getThemeId() {
		return themeId;
	}
	private void setThemeId(String themeId) {
		this.themeId = themeId;
	}
	
	public boolean isStrictMode() {
		return isStrictMode;
	}
	private void setStrictMode(boolean isStrictMode) {
		this.isStrictMode = isStrictMode;
	}
	
	public String getAppPath() {
		return appPath;
	}
	private void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	
	public String getLogPtah() {
		return logPtah;
	}
	private void setLogPtah(String logPtah) {
		this.logPtah = logPtah;
	}
	
	public String getCachePath() {
		return cachePath;
	}
	private void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	private void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getApkPath() {
		return apkPath;
	}
	private void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
	
	public String getLogTag() {
		return logTag;
	}
	private void setLogTag(String detaltTag) {
		this.logTag = detaltTag;
	}
	
	public int getLogLevel() {
		return logLevel;
	}
	private void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
	
	public boolean isLog() {
		return isLog;
	}
	/**
	 * This is the only public setter here, so callers can turn logging on or off after initLogs
	 * without changing the level or isLogAll.
	 */
	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}
	
	public boolean isLogAll() {
		return isLogAll;
	}
	private void setLogAll(boolean isLogAll) {
		this.isLogAll = isLogAll;
	}
	
	public String getDatabaseName() {
		return databaseName;
	}
	private void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	
	public int getDatabaseVersion() {
		return databaseVersion;
	}
	private void setDatabaseVersion(int databaseVersion) {
		this.databaseVersion = databaseVersion;
	}
	
	public int getTaskLevel() {
		return taskLevel;
	}
	private void setTaskLevel(int taskLevel) {
		this.taskLevel = taskLevel;
	}
	
	public int getConnectTimeout() {
		return connectTimeout;
	}
	private void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	public int getConnectBuffer() {
		return connectBuffer;
	}
	private void setConnectBuffer(int connectBuffer) {
		this.connectBuffer = connectBuffer;
	}
	
	public int getConnectRetryCount() {
		return connectRetryCount;
	}
	private void setConnectRetryCount(int connectRetryCount) {
		this.connectRetryCount = connectRetryCount;
	}
	
	public boolean isConnectUseProxyRetry() {
		return isConnectUseProxyRetry;
	}
	private void setConnectUseProxyRetry(boolean isConnectUseProxyRetry) {
		this.isConnectUseProxyRetry = isConnectUseProxyRetry;
	}

	/**
	 * initLogs resets this to false.
	 */
	public boolean isDebugContext() {
		return mIsDebugContext;
	}
}
