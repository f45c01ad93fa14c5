/*
 * Wraps a DiskLruCache that keeps one value per entry, hashing keys before they reach it. A write
 * takes three steps in order: getFilePath opens an editor and parks it in the editors map under
 * the raw key, the caller writes the file at the returned path, then commit takes the editor back
 * out to commit or abort it and flush the journal. getString reads a committed entry back as text.
 */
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
    /**
     * Keyed by the caller's raw key, not the hash; an editor stays here from getFilePath until
     * commit.
     */
    private ConcurrentHashMap<String, DiskLruCache.Editor> editors = new ConcurrentHashMap<>();

    private DiskCache() {
    }

    public static DiskCache open(String dir, long maxSize) {
        try {
            DiskCache diskCache = new DiskCache();
            diskCache.cacheDir = dir;
            // Version 1 and one value per entry, so all access below uses value index 0.
            diskCache.diskLruCache = DiskLruCache.open(new File(dir), 1, 1, maxSize);
            return diskCache;
        } catch (IOException e) {
            ZeusLog.error(TAG, "Failed to open DiskLruCache", e);
            return null;
        }
    }

    @Override
    public String getFilePath(String key) {
        try {
            if (this.diskLruCache != null) {
                DiskLruCache.Editor editor = this.diskLruCache.edit(hashKey(key));
                // Only one editor per key may be outstanding at a time
                if (editor != null && this.editors.putIfAbsent(key, editor) == null) {
                    // Null comes back when the entry is already being edited or another editor for
                    // this key is still pending.
                    return editor.getFilePath(0);
                }
            }
        } catch (IOException e) {
            ZeusLog.error(TAG, "Failed to get edit filename", e);
        }
        return null;
    }

    @Override
    public boolean commit(String key, boolean keep) {
        DiskLruCache.Editor editor = this.editors.get(key);
        // Removed first, so even a failed commit frees the key for a new getFilePath.
        this.editors.remove(key);
        // No pending editor means nothing to commit, which counts as success.
        boolean committed = true;
        try {
            if (editor != null) {
                if (keep) {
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
            committed = false;
        } catch (IllegalStateException e) {
            ZeusLog.error(TAG, "Fail to commit file cache", e);
            committed = false;
        }
        return committed;
    }

    @Override
    public String getString(String key) {
        try {
            if (this.diskLruCache != null) {
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(hashKey(key));
                if (snapshot != null) {
                    String value;
                    try {
                        // The snapshot is closed even if reading fails; a miss or an I/O error
                        // returns null.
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

    public String getEntryPath(String key) {
        // No separator is added, so dir must end with one; ".0" matches DiskLruCache's clean file
        // name for value index 0.
        return this.cacheDir + hashKey(key) + ".0";
    }

    private String hashKey(String key) {
        return HashUtils.hash(key);
    }
}
