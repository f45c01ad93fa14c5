package com.miui.videoplayer.engine.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * What a player plays: one episode (ci) with its title and extra settings, and the uri that is
 * handed to the video view.
 */
public abstract class BaseUri {
    private final int mCi;
    private final String mTitle;
    private final Map<String, String> mExtra;

    protected BaseUri(int ci, String title, Map<String, String> extra) {
        mCi = ci;
        mTitle = title;
        // Never null, callers read it without checks.
        mExtra = extra != null ? extra : new HashMap<String, String>();
    }

    public int getCi() {
        return mCi;
    }

    public String getTitle() {
        return mTitle;
    }

    public Map<String, String> getExtra() {
        return mExtra;
    }

    /**
     * Id of the player plugin this uri needs; null or "inner"/"system" means none.
     */
    public String getPluginId() {
        return null;
    }

    /**
     * The data source of the video view.
     */
    public abstract Uri getUri();
}
