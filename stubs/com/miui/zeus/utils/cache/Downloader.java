/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.cache;

/** Fetches a url into a file and tells the registered callback. */
public interface Downloader {
    void registerCallback(DownloadCallback callback);

    void download(String url, String path);
}
