/*
 * Holds one search hit as read-only strings taken from the reply map, plus a selected flag that
 * callers may change.
 */
package com.miui.video.localvideoplayer.subtitle.online.opensubtitle;

import java.util.Map;

/**
 * One subtitle found by the online search, read from the fields of the search result.
 */
public class OSubtitle {
    private final String mSubFileName;
    private final String mIDSubtitleFile;
    private final String mLanguageName;
    private final String mSubSize;
    private final String mSubHash;
    /**
     * The only field that can change after construction.
     */
    private boolean mSelected;

    /**
     * Built only from a search reply map inside this package; each field is the map value's
     * toString, so numeric values become text and missing keys become null.
     */
    OSubtitle(Map<?, ?> fields) {
        mSubFileName = text(fields.get("SubFileName"));
        mIDSubtitleFile = text(fields.get("IDSubtitleFile"));
        mLanguageName = text(fields.get("LanguageName"));
        mSubSize = text(fields.get("SubSize"));
        mSubHash = text(fields.get("SubHash"));
    }

    private static String text(Object value) {
        return value != null ? value.toString() : null;
    }

    public String getSubFileName() {
        return mSubFileName;
    }

    public String getIDSubtitleFile() {
        return mIDSubtitleFile;
    }

    public String getLanguageName() {
        return mLanguageName;
    }

    public String getSubSize() {
        return mSubSize;
    }

    public String getSubHash() {
        return mSubHash;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
