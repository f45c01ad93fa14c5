package com.miui.videoplayer.ads;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files of downloaded ad videos, one per url (named by the url's MD5) in the app's cache.
 * purge() keeps the newest ones within a size limit.
 */
public class LocalAdCache {
    private static final String CACHE_DIR = "ad_video_cache";
    private static final long MAX_CACHE_SIZE = 100L * 1024 * 1024;
    private static volatile LocalAdCache sInstance;

    private final File mCacheDir;

    private LocalAdCache(Context context) {
        mCacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
    }

    public static LocalAdCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalAdCache.class) {
                if (sInstance == null) {
                    sInstance = new LocalAdCache(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Where the url's video is (or would be) kept; "" for an empty url.
     */
    public String getCachePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        return new File(mCacheDir, md5(url)).getAbsolutePath();
    }

    /**
     * The kept file of the url's video, null if it was not downloaded.
     */
    public String findCachedAdVideo(String url) {
        String path = getCachePath(url);
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return path;
        }
        return null;
    }

    /**
     * Deletes the oldest files until the rest fit into the size limit.
     */
    public synchronized void purge() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File file : files) {
            total += file.length();
            if (total > MAX_CACHE_SIZE) {
                file.delete();
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
