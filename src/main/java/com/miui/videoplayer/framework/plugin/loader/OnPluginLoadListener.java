package com.miui.videoplayer.framework.plugin.loader;

/**
 * Progress of making a plugin ready: download (progress in percent), then ready or an error code.
 */
public interface OnPluginLoadListener {
    void onStart(String id);

    void onProgress(String id, int progress);

    void onReady(String id);

    void onError(String id, int what);
}
