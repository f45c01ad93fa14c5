/*
 * Prepares an APK or dex archive for class loading. The constructor creates the target directory
 * and its raw subdirectory, and on API 28 and above deletes any existing oat subdirectory. It then
 * copies each .so entry into raw and builds a DexClassLoader over the archive, with raw as the
 * native library path and the given parent. Setup errors are logged and swallowed, which leaves
 * asClassLoader returning null and loadClass throwing ClassNotFoundException.
 */
package com.miui.videoplayer.videoview;

import android.os.Build;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkClassLoader {
    private static final String TAG = "ApkClassLoader";
    private String mSoLibPath;
    private String mApkFilePath;
    private BaseDexClassLoader mDexLoader;
    private final ClassLoader mParent;

    public ApkClassLoader(String apkFilePath, String targetPath, ClassLoader parent) {
        LogUtils.closedFunctionLog(TAG, "create plugin from dex: " + apkFilePath);
        mApkFilePath = apkFilePath;
        mParent = parent;
        try {
            File targetRootDir = new File(targetPath);
            File nativeDir = new File(targetPath, "raw");
            if (!targetRootDir.exists()) {
                targetRootDir.mkdirs();
            }
            if (!nativeDir.exists()) {
                nativeDir.mkdirs();
            }
            if (Build.VERSION.SDK_INT >= 28) {
                File dexDir = new File(targetPath, "oat");
                if (dexDir.exists()) {
                    FileUtils.deleteDirOrFile(dexDir);
                }
            }
            initNativeLib(apkFilePath, targetRootDir, nativeDir);
            // Set only after extraction and loader creation succeed; after a failure getSoLibPath
            // returns null.
            mSoLibPath = nativeDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "init ApkClassLoader failed!");
        }
    }

    public ClassLoader asClassLoader() {
        return mDexLoader;
    }

    public String getRawApkFilePath() {
        return mApkFilePath;
    }

    public String getSoLibPath() {
        return mSoLibPath;
    }

    public Class<?> loadClass(String className) throws ClassNotFoundException {
        // A null loader means construction failed, and this is reported as ClassNotFoundException
        // rather than NullPointerException.
        if (mDexLoader == null) {
            throw new ClassNotFoundException("ApkClassLoader not init for class:" + className);
        }
        return mDexLoader.loadClass(className);
    }

    /**
     * Scans every zip entry: .so files are copied into nativeDir, and .dex entries are only
     * logged. The loader is created only after the scan finishes, so an I/O error while copying
     * leaves no loader.
     */
    private void initNativeLib(String filePath, File targetRootDir, File nativeDir) throws IOException {
        ZipFile zipFile = new ZipFile(filePath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.endsWith(".so")) {
                    LogUtils.closedFunctionLog(TAG, "entry name: " + FileUtils.toShortName(entryName) + ", size:" + entry.getSize());
                    FileUtils.copyZipEntry(zipFile, entry, nativeDir);
                }
                if (entryName.endsWith(".dex")) {
                    LogUtils.closedFunctionLog(TAG, "entry name: " + FileUtils.toShortName(entryName) + ", size:" + entry.getSize());
                }
            }
        } finally {
            // Closed in finally, so the archive handle is released even when a copy throws.
            zipFile.close();
        }
        // targetRootDir is passed as the optimized-directory argument, which DexClassLoader
        // ignores from API 26 on.
        mDexLoader = new DexClassLoader(filePath, targetRootDir.getAbsolutePath(), nativeDir.getAbsolutePath(), mParent);
    }
}
