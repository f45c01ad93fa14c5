/*
 * File helpers for the log cache: checking or recreating the cache directory, creating uniquely
 * named cache files, renaming by suffix, listing files by name ending and reading a file's bytes.
 * LogCache calls them only from its handler thread. Most failures come back as null or false
 * results rather than exceptions, and the enableLog flag only decides whether debug output is
 * written.
 */
package com.miui.video.common.slog.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Utils {
    private static final String TAG = "Report-Utils";


    /**
     * 通过路径判断是否为文件路径夹
     *
     * @param dir
     * @return
     */
    static boolean isDir(File dir, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "isDir is called : on Thread " + Thread.currentThread());
        }
        boolean isDir = false;
        if (dir == null) {
            if (enableLog) {
                Log.d(TAG, "isDir : fileDir is null");
            }
        } else if (!dir.exists()) {
            if (enableLog) {
                Log.d(TAG, "isDir : fileDir is not exist : " + dir);
            }
        } else if (!dir.isDirectory()) {
            if (enableLog) {
                Log.d(TAG, "isDir : fileDir is NOT a dictionary :" + dir);
            }
        } else {
            if (enableLog) {
                Log.d(TAG, "isDir : fileDir is a Dir :" + dir);
            }
            isDir = true;
        }
        return isDir;
    }

    /**
     * 保证路径是正确的文件夹类型,否则新建或者替换
     *
     * @param fileDir
     */
    static void ensureFileDir(File fileDir, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "ensureFileDir is called : " + fileDir + " on Thread " + Thread.currentThread());
        }
        if (!isDir(fileDir, enableLog)) {
            // A plain file at the path is deleted first so mkdirs can create the directory there;
            // both results are only logged.
            boolean isDelete = fileDir.delete();
            boolean isMkDirs = fileDir.mkdirs();
            if (enableLog) {
                Log.d(TAG, "ensureFileDir " + fileDir + " is not a dir, try to create : isDelete = " + isDelete + " isMkdirs = " + isMkDirs);
            }
        } else {
            if (enableLog) {
                Log.d(TAG, "ensureFileDir " + fileDir + " is already dir");
            }
        }
    }

    /**
     * 创建缓存文件,会自动的保证filedir
     *
     * @param suffixName 增加的缓存文件后缀名
     * @return
     */
    static File createCacheFile(String suffixName, String cacheDirPath, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "createFile cacheDirPath = " + cacheDirPath + "; suffix = " + suffixName);
        }
        File fileDit = new File(cacheDirPath);
        // Repeats the directory check so a file can still be created when the directory is missing
        // or a plain file occupies its path.
        if (!isDir(fileDit, enableLog)) {
            //delete file
            if (fileDit.exists()) {
                fileDit.delete();
            }
            //mkdirs
            fileDit.mkdirs();
        }
        File newCacheFile = new File(cacheDirPath + "/" + generateFileName(suffixName, enableLog));
        boolean isSuccess = false;
        try {
            // createNewFile returns false when a file with that name already exists; null is then
            // returned, so callers never write to a file they did not create here.
            isSuccess = newCacheFile.createNewFile();
            if (isSuccess) {
                if (enableLog) {
                    Log.d(TAG, "createFile success");
                }
            } else {
                if (enableLog) {
                    Log.d(TAG, "createFile fail");
                }
                newCacheFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (enableLog) {
                Log.d(TAG, "createFile fail");
            }
            newCacheFile = null;
        }
        return newCacheFile;
    }

    /**
     * 生成缓存文件名
     *
     * @return
     */
    static String generateFileName(String suffixName, boolean enableLog) {
        // Yields names such as "<millis>_r<random int>.append"; the random int may be negative, so
        // "_r-" can appear.
        return System.currentTimeMillis() + "_r" + new Random().nextInt() + suffixName;
    }


    /**
     * 为文件添加后缀
     *
     * @param originalFile
     * @param fileSuffix
     */
    static boolean addFileSuffix(File originalFile, String fileSuffix, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "addFileSuffix is called : file = " + originalFile + "; fileSuffix = " + fileSuffix);
        }
        String originFilePath = originalFile.getPath();
        // Appends instead of replacing, e.g. "a.append" plus ".lock" becomes "a.append.lock".
        String finalFilePath = originFilePath + fileSuffix;
        File destFile = new File(finalFilePath);
        // renameTo returns false when the rename fails, and the file then keeps its old name.
        return originalFile.renameTo(destFile);
    }


    /**
     * 扫描指定目录,获取包含对应后缀名的文件.无后缀则直接全量获取
     *
     * @param suffixName 扫描的缓存文件
     * @param fileDirPath    扫描的目标目录
     * @return list
     */
    static List<File> scanFileBySuffix(String suffixName, String fileDirPath, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "scan start ! cacheDirPath = " + fileDirPath + "; suffix = " + suffixName);
        }
        List<File> retList = null;
        File fileDir = new File(fileDirPath);
        if (Utils.isDir(fileDir, enableLog)) {
            File[] listFiles = fileDir.listFiles();
            // An empty directory or a failed listing gives null, not an empty list, so callers
            // check for both.
            if (listFiles == null || listFiles.length <= 0) {
                if (enableLog) {
                    Log.d(TAG, "scan : listFiles is null");
                }
            } else {
                retList = new ArrayList<>();
                // A null or empty suffix returns every entry, subdirectories included.
                if (suffixName != null && !"".equals(suffixName)) {
                    //只获取对应后缀名的文件
                    for (File file : listFiles) {
                        if (file.getName().endsWith(suffixName)) {
                            retList.add(file);
                            if (enableLog) {
                                Log.d(TAG, "scan " + file + " is scan and match");
                            }
                        } else {
                            if (enableLog) {
                                Log.d(TAG, "scan " + file + " is scan but NOT match");
                            }
                        }
                    }
                } else {
                    for (File file : listFiles) {
                        retList.add(file);
                    }
                }
            }
        }
        // Also null when the path is not a directory.
        return retList;
    }

    /**
     * 得到文件的内容
     *
     * @param path
     * @return
     */
    static byte[] loadFile(String path, boolean enableLog) {
        byte[] buffer = null;
        if (path == null || "".equals(path)) {
            return buffer;
        }
        File file = new File(path);
        if (!file.exists()) {
            return buffer;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // For a regular file just opened, available() gives the number of remaining bytes,
            // which sizes the buffer for a single read.
            int length = fis.available();
            buffer = new byte[length];
            fis.read(buffer);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }
}
