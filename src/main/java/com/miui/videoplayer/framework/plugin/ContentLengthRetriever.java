package com.miui.videoplayer.framework.plugin;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the full length of a file (a HEAD request).
 */
public class ContentLengthRetriever {
    private final String mUrl;

    public ContentLengthRetriever(String url) {
        mUrl = url;
    }

    /**
     * The length in bytes, -1 when the server does not tell it within the timeout.
     */
    public int get(long timeoutMillis) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout((int) timeoutMillis);
            conn.setReadTimeout((int) timeoutMillis);
            return conn.getContentLength();
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
