/*
 * Plain mutable holder for one play-history record keyed by a URI, carrying position, timestamp,
 * media id, video type and quality through unchecked getters and setters.
 */
package com.miui.video.common.data.table;

public class OldPlayHistoryEntry {
    private String mUri;
    private int mPosition = 0;
    private long mTimeStamp;
    private String  mMediaId;
    private String  mVideoType;
    private String mQuality;


    /**
     * Only the URI is set here; position and the timestamp start at 0 and the other fields at
     * null. The video type is kept as a String.
     */
    public OldPlayHistoryEntry(String uri) {
        mUri = uri;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        this.mVideoType = videoType;
    }

    public String getQuality() {
        return mQuality;
    }

    public void setQuality(String quality) {
        this.mQuality = quality;
    }
}
