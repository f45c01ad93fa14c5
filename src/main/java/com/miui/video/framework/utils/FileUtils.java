/*
 * Static helpers for the local file system: checking, creating, deleting, moving and renaming
 * files and folders, and reading and writing whole files as raw bytes, JSON, Java serialization or
 * JPEG. They also parse path strings for names and extensions. Most String overloads reject an
 * empty path and then delegate to the File overloads, so the File logic lives in one place. Copies
 * from a file, or from matching asset entries inside a zip, run on an I/O task and report through
 * IApkCopyListener on the UI handler. The only shared state is the set of video extensions that
 * isVideo reads.
 */
package com.miui.video.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.framework.impl.IApkCopyListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.mozilla.universalchardet.UniversalDetector;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FileUtils {
    private static final String TAG = "FileUtils";

    // Lower-case extensions without the dot. isVideo compares them with the lower-cased result of
    // getFileExtension, so new entries must be lower-case as well.
    public static final String[] VIDEO_EXTENSIONS = {
            "3g2",
            "3gp",
            "3gp2",
            "3gpp",
            "3gpp2",
            "avi",
            "avb",
            "asf",
            "asx",
            "avs",
            "box",
            "divx",
            "flv",
            "f4v",
            "m2v",
            "m4v",
            "mkv",
            "mov",
            "mp4",
            "mpg",
            "mpeg",
            "ndivx",
            "ra",
            "rm",
            "ram",
            "rmvb",
            "ts",
            "v8",
            "vob",
            "wmv",
            "xvid",
    };
    // Filled once from VIDEO_EXTENSIONS when the class loads, for constant-time lookups. A null
    // extension simply gives false because the set holds no null element.
    public static final HashSet<String> mHashVideo = new HashSet<>(Arrays.asList(VIDEO_EXTENSIONS));
    /**
     * 文件或文件夹是否存在
     *
     * @param path 全路径
     * @return 文件或文件夹存在返回true，反之false
     */
    public static boolean existsFile(String path) {
        // An empty path short-circuits to false without building a File.
        return TxtUtils.isEmpty(path) ? false : existsFile(new File(path));
    }

    public static Uri getFileUri(Context context, String path){
        // The authority is the application id plus ".fileprovider". It must match the authority
        // and paths of the app's declared FileProvider, or getUriForFile throws
        // IllegalArgumentException.
        final String AUTHORITY = AppConfig.APPLICATION_ID + ".fileprovider";
        File file = new File(path);
        Uri filePathUri = null;
        // A missing file returns null rather than a content Uri that points at nothing.
        if (!file.exists()){
            return null;
        }
        filePathUri = FileProvider.getUriForFile(context, AUTHORITY, file);
        return filePathUri;
    }
    /**
     * 文件或文件夹是否存在
     *
     * @param file 文件对象
     * @return 文件或文件夹存在返回true，反之false
     */
    public static boolean existsFile(File file) {
        return file == null ? false : file.exists();
    }

    /**
     * 创建文件，如“/mnt/sdcard/ini.txt”，存在不做操作
     *
     * @param path  文件全路径
     * @param force true强制 删除已存在的文件再创建（一般用于创建需要覆盖内容的大数据量文件）；false不强制（一般用于不需要覆盖已存在的文件内容）
     * @return 创建成功返回文件对象，文件已存在返回文件对象，反之返回null
     */
    public static File createFile(String path, boolean force) {
        // An empty path leaves file null, so nothing is done and null is returned.
        File file = TxtUtils.isEmpty(path) ? null : new File(path);
        try {
            if (file != null) {
                // With force, an existing file is deleted and recreated empty, so its old contents
                // are lost. Without force, it is left untouched. For a missing file, the parent
                // folders are created first because createNewFile fails when its parent does not
                // exist.
                if (existsFile(file)) {
                    if (force) {
                        file.delete();
                        file.createNewFile();
                    }
                } else {
                    createDir(file.getParentFile());
                    file.createNewFile();
                }
            }
        } catch (IOException e) {
            // The IOException is only printed and the File object is still returned. A non-null
            // result therefore does not prove that the file exists on disk.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建文件夹，如“/mnt/sdcard/images/”
     *
     * @param path 文件夹路径
     * @return 创建成功返回文件夹对象，文件夹已存在返回文件夹对象，反之返回null
     */
    public static File createDir(String path) {
        return TxtUtils.isEmpty(path) ? null : createDir(new File(path));
    }

    /**
     * 创建文件夹，如“/mnt/sdcard/images/”
     *
     * @param file 文件夹对象
     * @return 创建成功返回文件夹对象，文件夹已存在返回文件夹对象，反之返回null
     */
    public static File createDir(File file) {
        // mkdirs also creates any missing ancestors. Its result is not checked, so the same File
        // is returned whether or not creation succeeded.
        if (file != null)
            if (!file.exists())
                file.mkdirs();
        return file;
    }

    /**
     * 删除文件
     *
     * @param path 文件全路径
     * @return 删除成功返回true，反之false
     */
    public static boolean deleteFile(String path) {
        return TxtUtils.isEmpty(path) ? false : deleteFile(new File(path));
    }

    /**
     * 删除文件
     *
     * @param file 文件对象
     * @return 删除成功返回true，反之false
     */
    public static boolean deleteFile(File file) {
        // Folders are refused here; deleteDirOrFile handles them. Null, missing and directory
        // inputs give false; otherwise the result of File.delete is returned.
        if (existsFile(file) && !file.isDirectory())
            return file.delete();
        return false;
    }

    /**
     * 删除文件夹下的文件，不包括文件夹
     *
     * @param path 文件夹路径
     * @return 路径非空返回true，反之false
     */
    public static boolean deleteDirFile(String path) {
        // Only plain files directly inside the folder are deleted; subfolders and their contents
        // stay. done becomes true for any non-empty path, even a missing one or one where deletes
        // fail, so the result only tells whether a path was given.
        boolean done = false;
        if (!TxtUtils.isEmpty(path)) {
            File file = new File(path);
            if (existsFile(file) && file.isDirectory()) {
                // listFiles returns null on an I/O error, hence the check.
                File[] files = file.listFiles();
                if (files != null)
                    for (File item : files)
                        if (!item.isDirectory())
                            item.delete();
            }
            done = true;
        }
        return done;
    }

    /**
     * 删除文件夹和下面的文件
     *
     * @param path 文件或文件夹路径
     * @return 删除成功返回true，反之false
     */
    public static boolean deleteDirOrFile(String path) {
        return TxtUtils.isEmpty(path) ? false : deleteDirOrFile(new File(path));
    }

    /**
     * 删除文件夹和下面的文件
     *
     * @param file 文件或文件夹对象
     * @return 删除成功返回true，反之false
     */
    public static boolean deleteDirOrFile(File file) {
        // Children are removed depth-first before the folder itself, because File.delete cannot
        // remove a non-empty directory. A failure deeper in the tree leaves this folder non-empty,
        // so its own delete then returns false.
        boolean done = false;
        if (existsFile(file)) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null)
                    for (File item : files)
                        deleteDirOrFile(item);
            }
            done = file.delete();
        }
        return done;
    }

    /**
     * 删除文件夹下除指定文件外的文件
     *
     * @param path 文件全路径
     * @return 指定文件存在返回true，反之false
     */
    public static boolean deleteDirWithoutFile(String path) {
        return TxtUtils.isEmpty(path) ? false : deleteDirWithoutFile(new File(path));
    }

    /**
     * 删除文件夹下除指定文件外的文件
     *
     * @param file 文件对象
     * @return 指定文件存在返回true，反之false
     */
    public static boolean deleteDirWithoutFile(File file) {
        // Keeps file and deletes every sibling in its parent folder, recursing into sibling
        // folders. Example: for /a/keep.txt with siblings /a/x.log and /a/sub/, both x.log and sub
        // are removed. The result is true whenever file exists and is not a folder, whatever
        // happens to the siblings.
        boolean done = false;
        if (existsFile(file) && !file.isDirectory()) {
            done = true;
            File parent = file.getParentFile();
            if (existsFile(parent)) {
                File[] files = parent.listFiles();
                if (files != null)
                    for (File item : files)
                        if (!file.getName().equals(item.getName()))
                            deleteDirOrFile(item);
            }
        }
        return done;
    }

    /**
     * 移动文件
     *
     * @param oldPath 老文件全路径
     * @param newPath 新文件全路径
     * @return 成功返回true，反之false
     */
    public static boolean moveFile(String oldPath, String newPath) {
        return TxtUtils.isEmpty(oldPath) ? false : moveFile(new File(oldPath), newPath);
    }

    /**
     * 移动文件
     *
     * @param oldFile 老文件对象
     * @param newPath 新文件全路径
     * @return 成功返回true，反之false
     */
    public static boolean moveFile(File oldFile, String newPath) {
        return moveFile(oldFile, new File(newPath));
    }

    /**
     * 移动文件
     *
     * @param oldFile 老文件对象
     * @param newFile 新文件对象
     * @return 成功返回true，反之false
     */
    public static boolean moveFile(File oldFile, File newFile) {
        if (existsFile(oldFile) && newFile != null) {
            // renameTo does not create missing folders, so the target's parent is made first.
            // renameTo can fail across mount points; this then returns false and copies nothing.
            createDir(newFile.getParentFile());
            return oldFile.renameTo(newFile);
        }
        return false;
    }

	// Replaces fileName with exactly the bytes in buffer. A null buffer, an empty name or any
	// exception gives false.
	public static boolean saveFile(byte[] buffer, String fileName){
		boolean result=true;
		if(buffer==null || TextUtils.isEmpty(fileName)){
			return false;
		}
		File file=new File(fileName);
		if (!file.getParentFile().exists()){
			// Missing parent folders are created so the stream can be opened.
			file.getParentFile().mkdirs();
		}
		if(file.exists()){
			// Deleting first means the append-mode stream opened below still starts from an empty
			// file.
			file.delete();
		}
		FileOutputStream out=null;
		try {
		    file.createNewFile();
			out=new FileOutputStream(file, true);
			out.write(buffer);
			out.flush();
			// The stream is closed here and again by closeSafely in finally; closing a
			// FileOutputStream twice has no further effect.
			out.close();
		} catch (Exception e) {
			LogUtils.catchException(TAG, e);
			result=false;
		} finally {
			closeSafely(out);
		}
		return result;
	}
	
	// Reads the whole file into one array sized by available(). An empty name, a missing file or
	// any exception returns null.
	public static byte[] loadFile(String fileName){
		byte[] result=null;
		if(TextUtils.isEmpty(fileName)){
			return result;
		}
		File file=new File(fileName);
		if(!file.exists()){
			return result;
		}
		FileInputStream in=null;
		try {
			in=new FileInputStream(file);
			result=new byte[in.available()];
			in.read(result);
			in.close();
		} catch (Exception e) {
			LogUtils.catchException(TAG, e);
			result=null;
		} finally {
			closeSafely(in);
		}
		return result;
	}

    /**
     * 关闭流
     *
     * @param iCloseable
     */
    public static void closeSafely(Closeable iCloseable) {
        // A null-tolerant close whose exceptions are printed and swallowed. This suits finally
        // blocks, where a second exception must not hide the first.
        if (iCloseable != null) {
            try {
                iCloseable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Copies source to target on an I/O task and posts true or false to copyListener on the UI
    // handler. Any exception, such as a missing source or an unwritable target, reports false. The
    // listener is called in both cases, so it must not be null.
    public static void copy(final String source, final String target, final IApkCopyListener copyListener) {
        Runnable copyRunnable = new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(new File(source));
                    out = new FileOutputStream(new File(target));
                    copy(in, out);
                    runOnUiThread(copyListener, true);
                } catch (Exception e) {
                    runOnUiThread(copyListener, false);
                } finally {
                    // Both streams are closed in finally, so each is released even when the copy
                    // fails part way.
                    closeSafely(in);
                    closeSafely(out);
                }
            }
        };

        AsyncTaskUtils.exeIOTask(copyRunnable);
    }

    // Opens srcApkPath as a zip on an I/O task. Each entry whose name ends with "assets/" plus
    // assetsFileName is extracted into tartFileDirPath under its last path segment. Example: with
    // "a.so", the entry "assets/a.so" becomes tartFileDirPath/a.so. The listener gets true once
    // per matching entry and gets no call when nothing matches. An exception gives false, possibly
    // after earlier trues.
    public static void copyZipEntryFile(final String srcApkPath, final String tartFileDirPath, final String assetsFileName, final IApkCopyListener copyListener) {
        Runnable copyRunnable = new Runnable() {
            @Override
            public void run() {
                java.util.zip.ZipFile zf = null;
                try {
                    File tartFileDir = new File(tartFileDirPath);
                    zf = new java.util.zip.ZipFile(srcApkPath);
                    Enumeration<?> entries = zf.entries();
                    // The loop continues after a match, so every matching entry is extracted.
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = ((ZipEntry) entries.nextElement());
                        String innerFileName = entry.getName();
                        if (innerFileName.endsWith("assets/" + assetsFileName)) {
                            LogUtils.d(TAG, "entry name: " + toShortName(innerFileName) + ", size:" + entry.getSize());
                            copyZipEntry(zf, entry, tartFileDir);
                            runOnUiThread(copyListener, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(copyListener, false);
                } finally {
                    // ZipFile is Closeable, so closeSafely releases the archive on both the
                    // success and the failure path.
                    closeSafely(zf);
                }
            }
        };

        AsyncTaskUtils.exeIOTask(copyRunnable);
    }

    // Posts the result to the UI handler so listeners can touch views. copyListener is
    // dereferenced there, so a null listener fails on the UI thread rather than in the caller.
    private static void runOnUiThread(final IApkCopyListener copyListener, final boolean success) {
        AsyncTaskUtils.runOnUIHandler(new Runnable() {
            @Override
            public void run() {
                copyListener.copyApkResult(success);
            }
        });
    }

    // The target name is the entry's last path segment, e.g. "lib/arm64/x.so" becomes toDir/x.so.
    public static void copyZipEntry(ZipFile zip, ZipEntry entry, File toDir) throws IOException {
        String fileName = toShortName(entry.getName());
        copyZipEntry(zip, entry, toDir, fileName);
    }

    private static void copyZipEntry(ZipFile zip, ZipEntry entry, File toDir, String fileName) throws IOException {
        File targetSoFile = new File(toDir, fileName);
        // Skip copying when the existing file already matches the entry
        if (targetSoFile.exists() && targetSoFile.isFile()) {
            String fileMd5 = CipherUtils.MD5(targetSoFile);
            String entryMd5 = CipherUtils.MD5(zip.getInputStream(entry));
            // The hex digests are compared ignoring case, so upper- and lower-case forms of the
            // same digest count as equal.
            if (fileMd5.equalsIgnoreCase(entryMd5)) {
                return;
            }
        }
        // Removes a stale copy whose digest differed before writing a fresh one.
        targetSoFile.delete();
        FileOutputStream fo = null;
        InputStream fi = null;
        try {
            fo = new FileOutputStream(targetSoFile);
            fi = zip.getInputStream(entry);
            long copied = copy(fi, fo);
            // The byte count must equal the entry's uncompressed size. getSize is -1 when the size
            // is unknown, and that case throws too. Either way a partly written file stays at
            // targetSoFile.
            if (copied != entry.getSize()) {
                throw new IOException("copy error.");
            }
        } finally {
            if (fo != null) {
                fo.close();
            }
            if (fi != null) {
                fi.close();
            }
        }
    }

    public static String toShortName(String name) {
        // Returns the text after the last '/', or the whole name when there is none, because
        // lastIndexOf gives -1 and substring then starts at 0. Example: "assets/a/b.so" gives
        // "b.so".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    // Copies in 4096-byte chunks until read returns -1 and returns the total bytes written.
    // Example: a 10000-byte input takes reads of 4096, 4096 and 1808. Neither stream is flushed or
    // closed here; the caller owns both.
    public static long copy(InputStream from, OutputStream to)
            throws IOException {
        byte[] buf = new byte[4096];
        long total = 0;
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }

    // Deletes a folder tree: delAllFiles empties it, then the folder itself is deleted. An empty
    // path is ignored.
    public static void delDir(final String path) {
        if (!TextUtils.isEmpty(path)) {
            FileUtils.delDir(new File(path));
        }
    }

    private static void delDir(File file) {
        if (file == null || file == null) {
            return;
        }
        try {
            // Exceptions are logged as warnings and not thrown, so callers get no success signal.
            String filePath = file.getAbsolutePath();
            delAllFiles(filePath);
            file.delete();
        } catch (Exception e) {
            Log.w(TAG, "Downloads delDir error: " + e.getMessage());
        }
    }

    // Recursively removes everything inside path but keeps path itself. Missing paths and plain
    // files are ignored. For each child folder it recurses and then calls delDir, which runs
    // delAllFiles again on the now empty folder before deleting it.
    public static void delAllFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File path_file = new File(path);
        if (!path_file.exists()) {
            return;
        }
        if (!path_file.isDirectory()) {
            return;
        }
        String[] tempList = path_file.list();
        for (int i = 0; i < tempList.length; i++) {
            String filePath = path_file.getAbsolutePath();
            File temp = null;
            // The check avoids a doubled separator when the absolute path already ends with one,
            // as the root "/" does.
            if (filePath.endsWith(File.separator)) {
                temp = new File(filePath + tempList[i]);
            } else {
                temp = new File(filePath + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFiles(filePath + "/" + tempList[i]);
                delDir(filePath + "/" + tempList[i]);
            }
        }
    }

    // Reads the whole file as UTF-8 and parses it with the shared Gson into typeOfT. For a missing
    // file loadFile returns null, and new String(null, ...) throws, so that case lands in the
    // catch. That case and any parse error return null after logging.
    public static <T> T loadJsonOjectFile(String cachedCnfFile, Type typeOfT) {
        T cpInfoArray = null;

        LogUtils.closedFunctionLog("FileUtils", "load cp info from local");

        try {
            String json = new String(FileUtils.loadFile(cachedCnfFile), "utf-8");
            cpInfoArray = GlobalGson.get().fromJson(json, typeOfT);
        } catch (Exception e) {
            LogUtils.e("FileUtils", "No local cp config file!");
        }

        return cpInfoArray;
    }

    public static <T> T loadJsonObjectAssets(Context context, String assetsCnfFile, Type typeOfT) {
        LogUtils.closedFunctionLog("FileUtils", "load cp info from assets");
        Reader reader = null;

        T cpInfoArray;
        try {
            // The reader is assigned inside the call so that finally can close it. If open throws,
            // reader stays null and closeSafely skips it, and null is returned.
            cpInfoArray = GlobalGson.get().fromJson(reader = new InputStreamReader(context.getAssets().open(assetsCnfFile)), typeOfT);
        } catch (Exception e) {
            LogUtils.e("FileUtils", "No config file in assets");
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeSafely(reader);
        }

        return cpInfoArray;
    }

    public static long getFileLength(String path) {
        // Returns 0 for an empty path, a null File or a missing file. So 0 does not tell an empty
        // file from an absent one.
        return TxtUtils.isEmpty(path) ? 0 : getFileLength(new File(path));
    }

    public static long getFileLength(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    // Feeds 4096-byte chunks to the universalchardet detector until it reports done or the file
    // ends. Returns the detected charset name, or null when nothing is detected or the file cannot
    // be read. The name can be passed as inCharset to convertFileCharset.
    public static String guessFileCharset(String fullName) {
        String charset = null;
        byte[] buf = new byte[4096];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fullName);
            UniversalDetector detector = new UniversalDetector(null);
            int nread;
            // The read happens before the isDone test, so after detection finishes one more chunk
            // is read and discarded.
            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            // dataEnd makes the detector settle on its best guess from partial input before
            // getDetectedCharset is called.
            detector.dataEnd();
            charset = detector.getDetectedCharset();
            String name = charset;
            if (name != null) {
                Log.d(TAG, "guessFileCharset: encoding = " + name);
            } else {
                Log.d(TAG, "guessFileCharset: encoding = null");
            }

            detector.reset();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return charset;
    }

    // Re-encodes a text file line by line from inCharset to outCharset into a freshly deleted
    // outFullName. readLine strips line endings and newLine writes the platform separator, which
    // is "\n" on Android. For example, the input "a\r\nb" becomes "a\nb\n". An unknown charset
    // name throws UnsupportedEncodingException, an IOException, which is printed.
    public static void convertFileCharset(String inFullName, String inCharset, String outFullName, String outCharset) {
        BufferedReader in = null;
        BufferedWriter out = null;
        try {
            File outFile = new File(outFullName);
            if (outFile.exists()) {
                outFile.delete();
            }
            in = new BufferedReader(new InputStreamReader(new FileInputStream(inFullName), inCharset));
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFullName), outCharset));
            String str = null;

            while ((str = in.readLine()) != null) {
                out.write(str);
                out.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Returns the folder part including the trailing separator, e.g. "/sdcard/a/b.mp4" gives
    // "/sdcard/a/". Null input, or a name without a separator, gives null.
    public static String getCurrentDirectory(String fullName) {
        String path = null;

        if (null == fullName) {
            return path;
        }

        int last = fullName.lastIndexOf(File.separator);
        if ((last >= 0) && (last <= fullName.length())) {
            path = fullName.substring(0, last + 1);
        }

        return path;
    }

    // Returns the name without folder or extension, e.g. "/sdcard/a/movie.mp4" gives "movie", and
    // "movie" with no dot gives "movie". With a dot but no separator, as in "movie.mp4",
    // lastSeparator is -1 and the second branch needs it to be at least 0, so null is returned.
    // The result is also null when the last dot lies in a folder name, e.g. "/a.b/c".
    public static String getPureFileName(String fullName) {
        String pureName = null;

        if (null == fullName) {
            return pureName;
        }

        int len = fullName.length();
        int lastSeparator = fullName.lastIndexOf(File.separator);
        int lastDot = fullName.lastIndexOf(".");
        if (lastDot < 0) {
            pureName = fullName.substring(lastSeparator + 1);
        } else if ((lastSeparator < lastDot) && (lastSeparator >= 0) && (lastSeparator <= len) && (lastDot > 0) && (lastDot < len)) {
            pureName = fullName.substring(lastSeparator + 1, lastDot);
        }

        return pureName;
    }

    // Returns the text after the last separator, e.g. "/sdcard/a.mp4" gives "a.mp4". A name with
    // no separator comes back unchanged. A name ending in the separator, such as "/sdcard/", gives
    // null.
    public static String getFileName(String fullName) {

        if (null != fullName) {
            int lastSeparator = fullName.lastIndexOf(File.separator);
            if ((lastSeparator >= 0) && (lastSeparator < fullName.length())) {
                if ((lastSeparator + 1) < fullName.length()) {
                    fullName = fullName.substring(lastSeparator + 1, fullName.length());
                } else {
                    fullName = null;
                }
            }
        }

        return fullName;
    }

    // Checks the disk, unlike the string-only helpers above. For an existing folder it returns the
    // folder's own name; for an existing file it returns the name of the folder holding it. Both
    // "/sdcard/Movies" and "/sdcard/Movies/a.mp4" give "Movies". A nonexistent path gives null.
    public static String getPureParentDir(String fullName) {
        String parentDirName = null;

        if (null != fullName) {
            File file = new File(fullName);
            if (file.exists()) {
                if (file.isDirectory()) {
                    parentDirName = file.getName();
                } else {
                    String parent = file.getParent();
                    if (null != parent) {
                        File parentFile = new File(parent);
                        parentDirName = parentFile.getName();
                    }
                }
            }
        }

        return parentDirName;
    }

    public static boolean isVideo(File f) {
        // A file without an extension gives null, which is never in mHashVideo, so the result is
        // false.
        String ext = getFileExtension(f);
        return mHashVideo.contains(ext);
    }

    public static boolean isVideo(String fPath) {
        String ext = getFileExtension(fPath);
        return mHashVideo.contains(ext);
    }

    // Returns the text after the last dot, lower-cased. A dot at index 0, as in ".nomedia", or a
    // trailing dot gives null.
    public static String getFileExtension(File f) {
        if (null != f) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    // Same rule applied to the raw path string, so a dot in a folder name counts when the file
    // name has none: "/a.b/c" gives "b/c".
    public static String getFileExtension(String filePath) {
        if (!TxtUtils.isEmpty(filePath)) {
            int i = filePath.lastIndexOf('.');
            if (i > 0 && i < filePath.length() - 1) {
                return filePath.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    /**
     * 获得video的文件名称
     *
     * @param videoId
     * @return
     */
    public static String getVideoFileName(String videoId) {
        if (videoId.startsWith("http://")) {
            Uri uri = Uri.parse(videoId);
            videoId = uri.getLastPathSegment();
        } else {
            int last_prefix = videoId.lastIndexOf(File.separator);
            if (last_prefix >= 0) {
                videoId = videoId.substring(last_prefix + 1);
            }
        }
        return videoId;
    }

    public static String getThumbCachePath(Context context) {
        // Builds the path of a "thumb" folder in the app's external cache, creates it when missing
        // and returns it with a trailing slash.
        String path = context.getExternalCacheDir() + "/thumb/";
        try {
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getImageCachePath(Context context) {
        // Uses mkdir, which creates only the last level, so the external cache folder must already
        // exist. A failure is logged and the path is returned anyway.
        String path = context.getExternalCacheDir() + "/images/";
        File file = new File(path);
        boolean success = file.exists();
        if (!file.exists()) {
            success = file.mkdir();
        }
        if (!success) {
            LogUtils.d(LogUtils.TAG, "创建图片缓存文件夹失败! ! !");
        }
        return path;
    }

    /**
     * this is to save to the File
     *
     * @param filepath
     * @param assemblyGraphBitmap
     */
    public static void saveToFileImp(String filepath, Bitmap assemblyGraphBitmap) {
        // Writes the bitmap as JPEG at quality 90, overwriting filepath. No folder is created, so
        // the parent must exist. JPEG has no alpha channel, so transparency is lost. Errors are
        // only printed.
        if (assemblyGraphBitmap == null || TextUtils.isEmpty(filepath)) {
            return;
        }
        File file = new File(filepath);
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            assemblyGraphBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long  单位为字节
     */
    public static long getDirectoryTotalSize(File file) {
        // Sums file lengths recursively; folders themselves add nothing. Example: a folder holding
        // a.mp4 of 100 bytes and sub/b.jpg of 20 bytes gives 120. A missing path gives 0 with a
        // console message.
        long size = 0;

        File flist[] = null;
        if (file.exists()) {
            if (file.isDirectory()) {
                flist = file.listFiles();
                if (flist != null)
                for (File f : flist) {
                    size = size + getDirectoryTotalSize(f);
                }
            } else {
                size = file.length();
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }

        return size;
    }

    /**
     * 与上面重载方法功能相同
     *
     * @param filePath 文件夹路径
     */
    public static long getDirectoryTotalSize(String filePath) {
        return FileUtils.getDirectoryTotalSize(new File(filePath));

    }

    public static boolean isFileExist(String filePath) {
        // Same test as existsFile(String), but uses TextUtils for the empty check.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public static boolean renameFile(String oldFileName, String newFileName){
         boolean flag = false;
         // Equal names return false without touching the disk.
         if(!oldFileName.equals(newFileName)){
              File file = new File(oldFileName);
              File newFile = new File(newFileName);
              if(file.exists()){
                   file.renameTo(newFile);
                   flag = true;
              }
         }
         return flag;
    }


    /**
     * 将一个可序列化对象存入文件
     *
     * @param absPathName
     * @param serializeObj
     */
    public static void serializeToFile(String absPathName, Serializable serializeObj) {
        ObjectOutputStream objectOutputStream = null;
        try {
            // Writes serializeObj with Java serialization, replacing the file's contents. Every
            // object reachable from it must be Serializable, or NotSerializableException, an
            // IOException, is printed and the file may be left partly written.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(absPathName));
            objectOutputStream.writeObject(serializeObj);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    /**
     * 从存入的文件中将此可序列化对象读出
     *
     * @param absPathName
     * @return
     */
    public static Object deSerializeFromFile(String absPathName) {
        // Reads back what serializeToFile wrote. It returns null when the file is missing or
        // unreadable, or when the stored class is not on the classpath. Callers cast the result to
        // the type they stored.
        Object object = null;
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(new File(absPathName)));
            object = objectInputStream.readObject();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return object;
    }

    public static void cleanFile(String fileFullName) {
        FileWriter fwOb = null;
        PrintWriter pwOb = null;
        try {
            // Opening a FileWriter with append false truncates the file to zero length, or creates
            // it when missing. The PrintWriter writes nothing, so the file ends up empty.
            fwOb = new FileWriter(fileFullName, false);
            pwOb = new PrintWriter(fwOb, false);
            pwOb.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (pwOb != null) {
                    pwOb.close();
                }
                if (fwOb != null) {
                    fwOb.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
