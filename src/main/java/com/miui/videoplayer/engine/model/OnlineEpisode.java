/*
 * Extends Episode with fields for online and offline playback: a date, a plugin id, a list of cps,
 * an offline flag with file name, download id and task json, a group media id, a poster image and
 * a media style. Every member is a plain accessor, except that setCps appends and two setters
 * return this for chaining.
 */
package com.miui.videoplayer.engine.model;

import java.util.ArrayList;
import java.util.List;

public class OnlineEpisode extends Episode {
    private String mDate;
    private String mPluginId;
    private String mOfflineFile;
    /**
     * Created empty and never replaced, so getCps never returns null.
     */
    private List<String> mCps = new ArrayList<String>();
    private boolean mIsOffline = false;
    private String mGroupMediaId;
    private String mPosterImage;
    private String mOfflineDownloadId;
    private String mOfflineTaskVidJson;
    private int mMediaStyle;

    public int getMediaStyle() {
        return mMediaStyle;
    }

    public void setMediaStyle(int mediaStyle) {
        mMediaStyle = mediaStyle;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    /**
     * Appends rather than replaces, so two calls accumulate entries; a null list makes
     * ArrayList.addAll throw NullPointerException.
     */
    public void setCps(List<String> cps) {
        mCps.addAll(cps);
    }

    /**
     * Returns the internal list, so changes a caller makes alter this episode.
     */
    public List<String> getCps() {
        return mCps;
    }

    public void setOfflineFlag(boolean isOffline) {
        mIsOffline = isOffline;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public void setPluginId(String plugId) {
        mPluginId = plugId;
    }

    public String getPluginId() {
        return mPluginId;
    }

    public void setOfflineFileName(String offlineFile) {
        this.mOfflineFile = offlineFile;
    }

    public String getOfflineFileName() {
        return mOfflineFile;
    }
    
    public String getGroupMediaId() {
        return mGroupMediaId;
    }

    public void setGroupMediaId(String mediaId) {
        mGroupMediaId = mediaId;
    }
    
    public void setPosterImage(String poster) {
        mPosterImage = poster;
    }
    
    public String getPosterImage() {
        return mPosterImage;
    }
    
    public String getOfflineDownloadId() {
        return mOfflineDownloadId;
    }

    /**
     * Returns this so it can be chained, for example with setOfflineTaskVidJson.
     */
    public OnlineEpisode setOfflineDownloadId(String offlineDownloadId) {
        this.mOfflineDownloadId = offlineDownloadId;
        return this;
    }

    public String getOfflineTaskVidJson() {
        return mOfflineTaskVidJson;
    }

    public OnlineEpisode setOfflineTaskVidJson(String mOfflineTaskVidJson) {
        this.mOfflineTaskVidJson = mOfflineTaskVidJson;
        return this;
    }
}
