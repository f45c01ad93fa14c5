package com.miui.zeus.utils.cache;

/**
 * Two-phase write: getFilePath reserves a file for a key, then commit(key, keep) keeps or discards
 * it.
 */
public interface CacheStore {
    String getFilePath(String str);

    String getString(String str);

    boolean commit(String str, boolean z);
}
