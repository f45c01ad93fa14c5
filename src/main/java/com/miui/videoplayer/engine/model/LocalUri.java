package com.miui.videoplayer.engine.model;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * A file or stream on the device, played by the system media player.
 */
public class LocalUri extends BaseUri {
    private final Uri mUri;

    public LocalUri(Context context, Uri uri, String title, int ci, Map<String, String> extra) {
        super(ci, title, extra);
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public String getPluginId() {
        return "system";
    }

    @Override
    public String toString() {
        return "LocalUri{" + mUri + "}";
    }
}
