package com.miui.video.localvideoplayer.subtitle;

/**
 * One audio track of the playing video: its id (index in the player's track list), language and whether it
 * is the chosen one.
 */
public class AudioTrack {
    private int mId;
    private String mLanguage;
    private boolean mSelected;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
