/*
 * Resolves app storage directories and reports storage and memory figures. Each path getter first
 * checks whether primary external storage is mounted and picks an external location, otherwise it
 * falls back to the app's internal files or cache directory. Each String variant calls its File
 * variant and converts the result with toString. Space getters multiply a StatFs block size by a
 * block count for the data partition, the primary external storage, or the secondary card path
 * from StorageUtils. getOfflineAvailableSpace chooses between the two cards using a stored
 * preference, and the memory helpers query ActivityManager and only log or return its figures.
 */
package com.miui.video.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.log.LogUtils;

import java.io.File;
import java.util.List;

/**
 * 缓存路径设置.
 * 1.缓存路径
 * 2.文件路径
 * 3.App路径
 * 
 */
public class CacheUtils {
	private static final String TAG = "CacheUtils";
	
    /** 最低sd空间4M*/
    private static final long LOW_SD = 4 * 1024 * 1024;
    
    /**
     * Only the exact MEDIA_MOUNTED state counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY)
     * returns false and every getter below takes its internal-storage branch.
     */
    public static boolean isExistsSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Checks the secondary card through StorageUtils, independent of isExistsSdcard, which only
     * looks at primary external storage.
     */
    public static boolean isExistsOutSdcard(Context context){
		return StorageUtils.isExternalSdcardMounted(context);
	}
	
    public static String getCachePath(){
		return getCachePathFile().toString();
	}

    /**
     * Mounted storage gives the app's external cache directory, otherwise the internal cache
     * directory.
     */
    public static File getCachePathFile() {
    	File cachePath = null;
    	if (isExistsSdcard()) {
    		cachePath = FrameworkConfig.getInstance().getAppContext().getExternalCacheDir();
        }else{
        	cachePath = FrameworkConfig.getInstance().getAppContext().getCacheDir();
        }
        LogUtils.trackerLog(TAG, "getCachePathFile "+cachePath.toString());
		return cachePath;
    }
    
    public static String getFilePath(String fileType){
    	return getFilePathFile(fileType).toString();
    }

    /**
     * When mounted, fileType goes straight to getExternalFilesDir. In the fallback an empty
     * fileType gives the internal files directory, and a name such as "video" gives
     * <filesDir>/video. That File only names the path; nothing here creates the directory.
     */
    public static File getFilePathFile(String fileType) {
    	File filePath = null;
    	if (isExistsSdcard()) {
    		filePath = FrameworkConfig.getInstance().getAppContext().getExternalFilesDir(fileType);
        }else{
			if (TxtUtils.isEmpty(fileType)) {
				filePath = FrameworkConfig.getInstance().getAppContext().getFilesDir();
			}else{
				filePath = new File(FrameworkConfig.getInstance().getAppContext().getFilesDir().toString() + File.separator + fileType);
			}
        }
    	LogUtils.d(TAG, "getFilePathFile", filePath.toString());
		return filePath;
    }
    
    public static String getSDCardPath(String fileType){
		return getSDCardPathFile(fileType).toString();
	}

    /**
     * Mounted storage gives the public external storage root, or root/fileType. Otherwise it uses
     * the same internal fallback as getFilePathFile, so the same fileType can map to an internal
     * path.
     */
    public static File getSDCardPathFile(String fileType) {
    	File sdcardPath = null;
		if (isExistsSdcard()) {
			if (TxtUtils.isEmpty(fileType)) {
				sdcardPath = Environment.getExternalStorageDirectory();
			}else{
				sdcardPath = new File(Environment.getExternalStorageDirectory() + File.separator + fileType);
			}
		}else{
			if (TxtUtils.isEmpty(fileType)) {
				sdcardPath = FrameworkConfig.getInstance().getAppContext().getFilesDir();
			}else{
				sdcardPath = new File(FrameworkConfig.getInstance().getAppContext().getFilesDir().toString() + File.separator + fileType);
			}
		}
		LogUtils.trackerLog(TAG, "getSDCardPathFile " + sdcardPath.toString());
		return sdcardPath;
    }
    
    public static String getAppPath(String fileType){
		return getAppPathFile(fileType).toString();
	}

    /**
     * The base comes from FrameworkConfig.getAppPath when storage is mounted and from the internal
     * files directory otherwise; fileType is appended as a child when not empty.
     */
    public static File getAppPathFile(String fileType) {
    	File appPath = null;
		if (isExistsSdcard()) {
			if (TxtUtils.isEmpty(fileType)) {
				appPath = new File(FrameworkConfig.getInstance().getAppPath());
			}else{
				appPath = new File(FrameworkConfig.getInstance().getAppPath() + File.separator + fileType);
			}
		}else{
			if (TxtUtils.isEmpty(fileType)) {
				appPath = FrameworkConfig.getInstance().getAppContext().getFilesDir();
			}else{
				appPath = new File(FrameworkConfig.getInstance().getAppContext().getFilesDir().toString() + File.separator + fileType);
			}
		}
		LogUtils.trackerLog(TAG, "getAppPathFile" + appPath.toString());
		return appPath;
    }
    
    /**
     * getBlockSize and getBlockCount return int, but each is stored in a long before multiplying,
     * so the product cannot overflow int; e.g. 4096-byte blocks * 1,000,000 blocks = 4,096,000,000
     * bytes.
     */
    public static long getSystemTotalSpace(){
    	StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long totalSize = blockSize * blockCount;
        LogUtils.d(TAG, "getSystemTotalSpace", totalSize +"  formatSize= "+FormatUtils.formatSize(totalSize, FormatUtils.NUMERIAL_3));
        return totalSize;
    }
    
    /**
     * Free blocks include blocks reserved for the system, so this can exceed
     * getSystemAvailableSpace, which counts only blocks usable by ordinary apps.
     */
    public static long getSystemFreeSpace(){
    	StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getFreeBlocks();
        long freeSize = blockSize * freeBlocks;
        LogUtils.d(TAG, "getSystemFreeSpace", freeSize +"  formatSize= "+FormatUtils.formatSize(freeSize, FormatUtils.NUMERIAL_3));
        return freeSize;
    }
    
    public static long getSystemAvailableSpace(){
    	StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long availableBlocks = sf.getAvailableBlocks();
        long availableSize = blockSize * availableBlocks;
        LogUtils.d(TAG, "getSystemAvailableSpace", availableSize +"  formatSize= "+FormatUtils.formatSize(availableSize, FormatUtils.NUMERIAL_3));
        return availableSize;
    }
    
    /**
     * Returns 0 when primary storage is not mounted, so callers cannot tell "no storage" from a
     * zero-sized volume.
     */
    public static long getSDCardTotalSpace(){
    	long totalSize = 0;
    	if (isExistsSdcard()) {
	        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
	        long blockSize = sf.getBlockSize();
	        long blockCount = sf.getBlockCount();
	        totalSize = blockSize * blockCount;
	        LogUtils.d(TAG, "getSDCardTotalSpace", totalSize +"  formatSize= "+FormatUtils.formatSize(totalSize, FormatUtils.NUMERIAL_3));
        }
        return totalSize;
    }
    
    /**
     * Same mount rule as getSDCardTotalSpace; 0 when not mounted.
     */
    public static long getSDCardFreeSpace(){
    	long freeSize = 0;
    	if (isExistsSdcard()) {
	        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
	        long blockSize = sf.getBlockSize();
	        long freeBlocks = sf.getFreeBlocks();
	        freeSize = blockSize * freeBlocks;
	        LogUtils.d(TAG, "getSDCardFreeSpace", freeSize +"  formatSize= "+FormatUtils.formatSize(freeSize, FormatUtils.NUMERIAL_3));
        }
        return freeSize;
    }
    
    /**
     * The secondary card is used only when it is mounted and the isUseStorage preference is true.
     * Otherwise the primary figure is returned, which is 0 when primary storage is not mounted.
     */
    public static long getOfflineAvailableSpace(Context context){
    	long space;
    	boolean isUseStorage = FrameworkPreference.getInstance().isUseStorage();
    	if (isExistsOutSdcard(context)&&isUseStorage) {
			space = getOutSDCardAvailableSpace(context);
		}else {
			space = getSDCardAvailableSpace();
		}
    	return space;
    }
    
    /**
     * Starts from primary available bytes (0 if unmounted) and adds the secondary card's available
     * bytes when that card is mounted.
     */
    private static long getTotalAvailableSpace(Context context){
    	long totalSize = getSDCardAvailableSpace();
    	if (isExistsOutSdcard(context)) {
			StatFs sf = new StatFs(StorageUtils.getStoragePath(context, true));
			long blockSize = sf.getBlockSize();
			long availableBlocks = sf.getAvailableBlocks();
			long availableSize = blockSize * availableBlocks;
			totalSize = totalSize+availableSize;
			LogUtils.d(TAG, "getTotalAvailableSpace", availableSize +"  totalSize= "+FormatUtils.formatSize(availableSize, FormatUtils.NUMERIAL_3));
		}
    	return totalSize;
    }
    
    /**
     * Counts blocks available to apps, not all free blocks; 0 when not mounted.
     */
    public static long getSDCardAvailableSpace(){
    	long availableSize = 0;
    	if (isExistsSdcard()) {
	        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
	        long blockSize = sf.getBlockSize();
	        long availableBlocks = sf.getAvailableBlocks();
	        availableSize = blockSize * availableBlocks;
	        LogUtils.trackerLog(TAG, "getSDCardAvailableSpace " + availableSize +"  formatSize= "+FormatUtils.formatSize(availableSize, FormatUtils.NUMERIAL_3));
    	}
        return availableSize;
    }
    
    /**
     * StatFs throws IllegalArgumentException for a path it cannot stat. Any exception here is
     * printed and the method returns 0.
     */
    public static long getOutSDCardAvailableSpace(Context context){
    	long availableSize = 0;
		if (isExistsOutSdcard(context)) {
			try {
				StatFs sf = new StatFs(StorageUtils.getStoragePath(context, true));
				long blockSize = sf.getBlockSize();
				long availableBlocks = sf.getAvailableBlocks();
				availableSize = blockSize * availableBlocks;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	return availableSize;
    }
	
    /**
     * Returns false when primary storage is not mounted, so missing storage is never reported as
     * low. Otherwise it is true only below 4 MiB free.
     */
    public static boolean isLowSD(){
    	if (isExistsSdcard()&&getSDCardFreeSpace() < LOW_SD) {
    		return true;
		}
    	return false;
    }
    
    /**
     * Returns the system's own lowMemory flag from MemoryInfo; totals and threshold are only
     * logged.
     */
    public static boolean isLowMemory(){
    	ActivityManager am = ((ActivityManager)FrameworkConfig.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
    	ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    	am.getMemoryInfo(info);
    	LogUtils.d(TAG, "totalMem", info.totalMem +"  formatSize= "+FormatUtils.formatSize(info.totalMem, FormatUtils.NUMERIAL_3));
    	LogUtils.d(TAG, "availMem", info.availMem +"  formatSize= "+FormatUtils.formatSize(info.availMem, FormatUtils.NUMERIAL_3));
    	LogUtils.d(TAG, "threshold", info.threshold +"  formatSize= "+FormatUtils.formatSize(info.threshold, FormatUtils.NUMERIAL_3));
    	LogUtils.d(TAG, "lowMemory", info.lowMemory);
    	return info.lowMemory;
    }
    
    /**
     * Returns nothing and only logs. A null packageName logs every running process, otherwise only
     * processes whose name equals it exactly. dalvikPrivateDirty is in kilobytes, so it is
     * multiplied by 1024 before formatting as bytes.
     */
    public static void getAppProcessInfo(final String packageName){
    	ActivityManager am = ((ActivityManager)FrameworkConfig.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : list) {
            int pid = app.pid;
            int uid = app.uid;
            String process = app.processName;
            if(packageName == null||packageName.equals(process)){
                // A one-element pid array makes memoryInfo[0] the entry for this process.
                int[] pids = new int[] {pid};
                Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pids);
                LogUtils.d(TAG, "getAppProcessInfo", "pid= "+pid +"  uid= "+uid +"  process= "+process +"  memory= "+FormatUtils.formatSize(memoryInfo[0].dalvikPrivateDirty*1024, FormatUtils.NUMERIAL_3));
            }
        }
    }
    
}
