/*
 * Serializable data holder for one episode of a video: display fields, an ordinal ci, an id,
 * payability, a category, an episode type and a list of extra target strings. Episodes sort by ci
 * ascending and then by id.
 */
package com.miui.videoplayer.engine.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Episode implements Serializable, Comparable<Episode> {

    private String mName;
    private String mDesc;
    private String mImageUrl;
    private String mDuration;
    private String mTag;
    /**
     * Ordinal that drives compareTo.
     */
    private int mCi;
    private String mVideoCategory;
    private String mId;
    private boolean mPayable;
    private List<String> mTargetAdditions;
    /**
     * Defaults to "type_main" until setEpisodeType changes it.
     */
    private String mEpisodeType = "type_main";

    public String getVideoCategory() {
        return mVideoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        mVideoCategory = videoCategory;
    }

    public void setEpisodeType(String episodeType) {
        this.mEpisodeType = episodeType;
    }

    public String getEpisodeType() {
        return mEpisodeType;
    }

    public int getCi() {
        return mCi;
    }

    public void setCi(int mCi) {
        this.mCi = mCi;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }
    
    public void setTag(String mTag) {
        this.mTag = mTag;
    }
    
    public String getTag() {
        return mTag;
    }
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getTargetAdditions.
     */
    public void setTargetAdditions(List<String> targetAdditions) {
        this.mTargetAdditions = targetAdditions;
    }
    
    public boolean isPayable() {
        return mPayable;
    }

    public void setPayable(boolean mPayable) {
        this.mPayable = mPayable;
    }

    public List<String> getTargetAdditions(){
        return mTargetAdditions;
    }

    /**
     * A null argument makes this episode compare smaller. Different ci values return their
     * difference, e.g. 3 against 5 gives -2. On equal ci, an empty own id, a null other id or an
     * equal id gives 0, otherwise ids compare as strings.
     */
    @Override
    public int compareTo(Episode out) {
        if (out == null) {
            return -1;
        }
        if (this.mCi != out.getCi()) {
            return this.mCi - out.getCi();
        }
        if(!TextUtils.isEmpty(mId) && out.getId() != null && !mId.equals(out.getId()) ) {
            return mId.compareTo(out.getId());
        }
        // Zero is also returned for distinct episodes with equal ci when this id is empty or the
        // other is null, so a sorted set or map keeps only one of them.
        return 0;
    }

}
