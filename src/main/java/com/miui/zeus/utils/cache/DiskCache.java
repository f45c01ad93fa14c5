package com.miui.zeus.utils.cache;

import com.miui.zeus.logger.ZeusLog;
import com.miui.zeus.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class DiskCache implements CacheStore {
    private static final String TAG = DiskCache.class.getSimpleName();
    private String cacheDir;
    private DiskLruCache diskLruCache;
    private ConcurrentHashMap<String, DiskLruCache.Editor> editors = new ConcurrentHashMap<>();

    private DiskCache() {
    }

    public static DiskCache open(String str, long j) {
        try {
            DiskCache diskCache = new DiskCache();
            diskCache.cacheDir = str;
            // Returns null when the directory cannot be opened, so callers must check for null.
            diskCache.diskLruCache = DiskLruCache.open(new File(str), 1, 1, j);
            return diskCache;
        } catch (IOException e) {
            ZeusLog.error(TAG, "Failed to open DiskLruCache", e);
            return null;
        }
    }

    @Override
    public String getFilePath(String str) {
        try {
            if (this.diskLruCache != null) {
                DiskLruCache.Editor editor = this.diskLruCache.edit(hashKey(str));
                // Only one editor per key may be outstanding at a time
                if (editor != null && this.editors.putIfAbsent(str, editor) == null) {
                    return editor.getFilePath(0);
                }
            }
        } catch (IOException e) {
            ZeusLog.error(TAG, "Failed to get edit filename", e);
        }
        return null;
    }

    @Override
    public boolean commit(String str, boolean z) {
        // The editor is removed before commit or abort, so a repeated or unknown key finds none
        // and returns true without touching the cache.
        DiskLruCache.Editor editor = this.editors.get(str);
        this.editors.remove(str);
        boolean z2 = true;
        try {
            if (editor != null) {
                if (z) {
                    editor.commit();
                } else {
                    editor.abort();
                }
                if (this.diskLruCache == null) {
                    return false;
                }
                this.diskLruCache.flush();
            }
        } catch (IOException e) {
            ZeusLog.error(TAG, "Fail to commit file cache", e);
            z2 = false;
        } catch (IllegalStateException e2) {
            ZeusLog.error(TAG, "Fail to commit file cache", e2);
            z2 = false;
        }
        return z2;
    }

    @Override
    public String getString(String str) {
        try {
            if (this.diskLruCache != null) {
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(hashKey(str));
                if (snapshot != null) {
                    String value;
                    try {
                        value = snapshot.getString(0);
                    } finally {
                        snapshot.close();
                    }
                    this.diskLruCache.flush();
                    return value;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getEntryPath(String str) {
        // cacheDir is joined without a separator, so it must end with one, e.g. "/data/c/" gives
        // "/data/c/<hash>.0". ".0" matches value index 0, the only index used here.
        return this.cacheDir + hashKey(str) + ".0";
    }

    /**
     * Disk entries use the hashed key, but the editors map uses the raw key.
     */
    private String hashKey(String str) {
        return HashUtils.hash(str);
    }
}
