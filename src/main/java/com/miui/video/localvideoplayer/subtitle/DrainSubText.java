package com.miui.video.localvideoplayer.subtitle;

/**
 * A subtitle text waiting to be shown: its running number, start time and how long it stays, in ms.
 */
public class DrainSubText {
    private long mIdx;
    private long mStartTime;
    private long mDuration;
    private SubtitleData mSubData;

    public long getIdx() {
        return mIdx;
    }

    public void setIdx(long idx) {
        mIdx = idx;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public SubtitleData getSubData() {
        return mSubData;
    }

    public void setSubData(SubtitleData subData) {
        mSubData = subData;
    }
}
