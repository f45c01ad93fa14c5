/*
 * On devices whose Build.PRODUCT contains a fixed marker, a background thread sets up a native
 * library and a set of music files. Both are taken from the app's APK under /system/priv-app,
 * which is copied to the cache and unzipped there. The library is copied into the files directory
 * and loaded, and the music folder is copied to a hidden folder on external storage. The file
 * helpers do this copying: copyFile for single files, copyDir for folders, unZip for the archive
 * and copyAssetsToDst for assets. The existence checks decide whether copying is needed. The
 * remaining helpers build music paths, request a media scan and read one metadata string.
 */
package com.miui.video.localvideoplayer.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.videolan.libvlc.MediaMetadataRetriever;

public class AiMusicUtils {

    private static final String TAG = "AiMusicUtils";

    /**
     * Scene file names, indexed by getMusicPathByScene. Every entry must exist for isMusicExist to
     * return true.
     */
    public static String[] musicPaths = {
            "1.1_a.aac",
            "1.2_b.aac",
            "1.4_d.aac",
            "1.5_e.aac",
            "1.6_f.aac",
            "1.7_g.aac",
            "1.8_h.aac",
            "1.9_i.aac",
            "2.0_j.aac",
            "2.1_k.aac",
            "2.2_l.aac",
            "2.3_m.aac",
            "2.6_p.aac",
            "2.4_n.aac",
            "2.5_o.aac",
            "1.3_c.aac",
    };

    public static String[] defaultMusicPaths = {
            "1.1_a.aac"
    };

    /**
     * Runs only on a matching product. The library step copies only when neither the APK nor the
     * files directory has the library, then loads it if the copy is present. When the APK itself
     * contains the library, the copy is skipped. The music step copies only when any scene or
     * default file is missing. Calling copyApkSource twice extracts only once, because it checks
     * for the extracted folder.
     */
    public static void initAiMusicSource(final Context context) {
        if (Build.PRODUCT.contains("perseus")) {
            new Thread(() -> {
                // 加载SO库.
                if (!isAiSoExit(context)) {
                    copyApkSource(context);
                    copyFile(context.getCacheDir() + "/MiuiVideo_apk/lib/armeabi-v7a/libimg_classify.so",
                            context.getFilesDir() + "/libimg_classify.so");
                }
                if (isExitInLib(context)) {
                    try {
                        System.load(context.getFilesDir() + "/libimg_classify.so");
                    } catch (Exception | UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
                // 加载音乐.
                if (!isMusicExist()) {
                    copyApkSource(context);
                    copyDir(context.getCacheDir() + "/MiuiVideo_apk/assets/music", Environment.getExternalStorageDirectory() + "/MIUI/.music");
                }
            }).start();
        }
    }

    /**
     * The extracted folder's existence is the only guard, so a folder left from an earlier run is
     * reused as it is. CopyFile handles its own exceptions, so unZip runs even if the copy failed.
     */
    private static void copyApkSource(Context context) {
        File file = new File(context.getCacheDir() + "/MiuiVideo_apk/");
        if (!file.exists()) {
            try {
                copyFile("/system/priv-app/MiuiVideo/MiuiVideo.apk",
                        context.getCacheDir() + "/MiuiVideo.zip");
                unZip(context.getCacheDir() + "/MiuiVideo.zip",
                        context.getCacheDir() + "/MiuiVideo_apk/");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 复制整个文件夹
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyDir(String oldPath, String newPath) {
        // list() returns null for a missing path or a plain file, and then nothing is copied.
        // mkdirs also creates any missing parent folders of the target.
        File file = new File(oldPath);
        String[] filePath = file.list();

        if (filePath != null) {
            if (!(new File(newPath)).exists()) {
                (new File(newPath)).mkdirs();
            }
        } else {
            return;
        }

        // A directory entry is copied recursively, and a regular file is copied byte for byte.
        for (int i = 0; i < filePath.length; i++) {
            if ((new File(oldPath + File.separator + filePath[i])).isDirectory()) {
                copyDir(oldPath + File.separator + filePath[i], newPath + File.separator + filePath[i]);
            }

            if ((new File(oldPath + File.separator + filePath[i])).isFile()) {
                copyFile(oldPath + File.separator + filePath[i], newPath + File.separator + filePath[i]);
            }

        }
    }


    /**
     * AssetManager.list returns an empty array for a file, so that branch copies a single asset.
     * Destination paths are relative to the external storage root. An empty srcPath marks the
     * asset root and avoids a leading separator in child paths.
     */
    public static void copyAssetsToDst(final Context context, final String srcPath, final String dstPath) {
        try {
            String fileNames[] = context.getAssets().list(srcPath);
            if (fileNames.length > 0) {
                File file = new File(Environment.getExternalStorageDirectory(), dstPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    if (!srcPath.equals("")) {
                        copyAssetsToDst(context, srcPath + File.separator + fileName, dstPath + File.separator + fileName);
                    } else {
                        copyAssetsToDst(context, fileName, dstPath + File.separator + fileName);
                    }
                }
            } else {
                File outFile = new File(Environment.getExternalStorageDirectory(), dstPath);

                try (InputStream is = context.getAssets().open(srcPath);
                     FileOutputStream fos = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean isAiSoExit(Context context) {
        ZipFile applicationZipFile = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            applicationZipFile = new ZipFile(applicationInfo.sourceDir);
            ZipEntry entry = applicationZipFile.getEntry("lib/armeabi-v7a/libimg_classify.so");
            if (null != entry) {
                Log.d(TAG, "so exit ----");
                return true;
            }
        } catch (IOException ex) {
            Log.d(TAG, "so exit ---- error");
            ex.printStackTrace();
        } finally {
            if (applicationZipFile != null) {
                try {
                    applicationZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isExitInLib(context);
    }


    public static boolean isExitInLib(Context context) {
        String path = context.getFilesDir() + "/libimg_classify.so";
        File file = new File(path);
        boolean isExit = file.exists();
        Log.d(TAG, "so exit ---- in lib -- " + isExit);
        return isExit;
    }

    /**
     * All scene files are checked first, then the default files, and the first missing file
     * returns false.
     */
    public static boolean isMusicExist() {
        for (int i = 0; i < musicPaths.length; i++) {
            if (!FileUtils.isFileExist(getMusicPathByScene(i))) {
                return false;
            }
        }
        return isNewDefaultMusicExist();
    }

    public static boolean isNewDefaultMusicExist() {
        for (int i = 0; i < defaultMusicPaths.length; i++) {
            if (!FileUtils.isFileExist(getMusicPathByDefault(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any index at or above the array length wraps to 0, so 16 maps to the first entry. Indexes
     * must not be negative.
     */
    public static String getMusicPathByScene(int countInt) {
        if (countInt >= musicPaths.length) {
            countInt = 0;
        }
        return Environment.getExternalStorageDirectory().getPath() + "/MIUI/.music/" + musicPaths[countInt];
    }

    public static String getMusicPathByDefault(int countInt) {
        if (countInt >= defaultMusicPaths.length) {
            countInt = 0;
        }
        return Environment.getExternalStorageDirectory().getPath() + "/MIUI/.music/" + defaultMusicPaths[countInt];
    }


    /**
     * The entry name is appended straight onto destDir, so destDir needs a trailing separator, as
     * copyApkSource provides. Parent folders are created for each entry. An exception on one entry
     * is caught there, and the loop goes on with the next.
     */
    public static void unZip(String srcZip, String destDir) {
        ZipInputStream zis = null;
        try {
            int BUFFER = 4096;
            String strEntry;

            BufferedOutputStream dest = null;
            FileInputStream fis = new FileInputStream(srcZip);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                try {
                    Log.i("Unzip: ", "=" + entry);
                    int count;
                    byte data[] = new byte[BUFFER];
                    strEntry = entry.getName();

                    File entryFile = new File(destDir + strEntry);
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    try {
                        while ((count = zis.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    } finally {
                        dest.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing source produces no output file. If an exception occurs after the output is opened,
     * the partial output file is deleted. Both streams are closed in finally, and the running byte
     * total is printed to standard output.
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteSum = 0;
            int byteRead = 0;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead; //字节数 文件大小
                    System.out.println(byteSum);
                    fs.write(buffer, 0, byteRead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fs != null) {
                new File(newPath).delete();
            }
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Empty or null paths are ignored. The scan uses the application context, and its callback
     * only logs the path and URI.
     */
    public static void updateMediaStore(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(FrameworkApplication.getAppContext(), new String[]{path},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d(TAG, "media scan path -- " + path + " and uri -- " + uri);
                    }
                });
    }

    /**
     * Returns "" if the data source or the extraction throws, and otherwise whatever the retriever
     * gives for key 5. The retriever is released in every case.
     */
    public static String getAiMusicTime(String path) {
        String mTimeStamp = "";
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(path);
            mTimeStamp = mRetriever.extractMetadata(5);
        } catch (Exception e) {
            Log.d(TAG, "get time error " + e.toString());
        } finally {
            mRetriever.release();
        }
        return mTimeStamp;
    }


}
