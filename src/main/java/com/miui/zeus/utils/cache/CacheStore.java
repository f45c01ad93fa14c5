/*
 * Key-addressed cache contract: get a write path, read strings, then commit or discard.
 */
package com.miui.zeus.utils.cache;

public interface CacheStore {
    String getFilePath(String key);

    String getString(String key);

    boolean commit(String key, boolean keep);
}
