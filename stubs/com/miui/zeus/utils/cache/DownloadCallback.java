/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.cache;

public interface DownloadCallback {
    void onDownloaded(String url);

    void onError(String url, int error);
}
