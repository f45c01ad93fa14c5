package com.miui.video.galleryvideo.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * Where the server tracks are downloaded to, whether a track is ready, and the temporary aac files
 * of the music edit.
 */
public class GalleryMusicUtil {
    private static final String TAG = "GalleryMusicUtil";
    private static final String MUSIC_DIR = "gallery_music";
    private static final String TRANS_DIR = "gallery_music_trans";

    /**
     * Download state of a track: 0 not there, 1 a file that does not (yet) match the sha1, 2
     * downloaded and matching.
     */
    public static int getMusicDownloadStatus(String id, String sha1) {
        String path = getMusicAbsolutePath(id);
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        return sha1 != null && sha1.equalsIgnoreCase(sha1Of(new File(path))) ? 2 : 1;
    }

    /**
     * The folder the tracks are downloaded to (FileEntity adds the separator before the name); null
     * without external storage.
     */
    public static String getMusicDownloadPath() {
        File dir = FrameworkApplication.getAppContext().getExternalFilesDir(MUSIC_DIR);
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getFileName(String id) {
        return id + ".mp3";
    }

    public static String getMusicAbsolutePath(String id) {
        String dir = getMusicDownloadPath();
        return dir == null ? null : dir + File.separator + getFileName(id);
    }

    /**
     * The aac file a music source is converted to: "<cache>/gallery_music_trans/<name>.aac".
     */
    public static String getMusicTransPath(String srcPath) {
        File dir = new File(FrameworkApplication.getAppContext().getCacheDir(), TRANS_DIR);
        dir.mkdirs();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(dir, name + ".aac").getAbsolutePath();
    }

    public static void deleteTempMusic(List<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && !new File(path).delete()) {
                    Log.d(TAG, "deleteTempMusic: not deleted " + path);
                }
            }
            paths.clear();
        }
    }

    /**
     * The file path of a picked audio item (file or content Uri); null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return AndroidUtils.getRealFilePathFromContentUri(context, uri);
    }

    private static String sha1Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "sha1Of: " + e);
            return null;
        }
    }
}
