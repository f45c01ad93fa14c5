/*
 * Carries extra detail data for a video and its author, filled by Gson from the JSON keys in each
 * SerializedName. Most fields have setters so callers can update a parsed object, for example the
 * follow state. Display counts such as play, comment and like are kept as strings, while fan and
 * video counts are ints. ShareData is a nested block read from share_data and exposed read-only.
 */
package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class VideoDetailExtData implements Serializable {

    @SerializedName("fans_count")
    private int fansCount;

    @SerializedName("author_id")
    private String authorId;

    @SerializedName("video_count")
    private int videoCount;

    @SerializedName("follow")
    private boolean isAuthorFollowed;

    @SerializedName("cp")
    private String cp;

    /**
     * Kept as the String the server sends; nothing here parses it into a number.
     */
    @SerializedName("play_count")
    private String playCount;

    @SerializedName("target")
    private String authorTarget;

    @SerializedName("title")
    private String authorName;

    @SerializedName("image_url")
    private String authorImageUrl;

    /**
     * Starts as the shared immutable empty list, so a response without target_addition yields an
     * empty list rather than null. Adding to that list throws UnsupportedOperationException;
     * setAuthorTargetAddition replaces it instead.
     */
    @SerializedName("target_addition")
    private List<String> authorTargetAddition = Collections.emptyList();

    @SerializedName("comment_count")
    private String commentCount;

    @SerializedName("like_count")
    private String likeCount;

    @SerializedName("duration_text")
    private String durationText;

    @SerializedName("download_state")
    private int downloadState;

    /**
     * Has no initial value and no setter, so it stays null when the response lacks share_data.
     */
    @SerializedName("share_data")
    private ShareData shareData;

    /**
     * Has only getters, so its four values come solely from deserialization. A missing key leaves
     * null for the strings and false for isShareable.
     */
    public class ShareData implements Serializable {
        @SerializedName("share_desc")
        private String shareDesc;

        @SerializedName("share_wb_desc")
        private String shareWbDesc;

        @SerializedName("share_webpage_url")
        private String shareWebpageUrl;
        @SerializedName("is_shareable")
        private boolean isShareable;
        public boolean isShareable() {
            return isShareable;
        }

        public String getShareWebpageUrl() {
            return shareWebpageUrl;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getShareWbDesc() {
            return shareWbDesc;
        }
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Reads the JSON key "follow"; the getter uses the getIs prefix instead of the usual is
     * prefix.
     */
    public boolean getIsAuthorFollowed() {
        return isAuthorFollowed;
    }

    /**
     * Stores the argument as given; the parameter name does not mean any string parsing happens
     * here.
     */
    public void setIsAuthorFollowed(boolean parseBoolean) {
        isAuthorFollowed = parseBoolean;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorImageUrl() {
        return authorImageUrl;
    }

    public void setAuthorImageUrl(String authorImageUrl) {
        this.authorImageUrl = authorImageUrl;
    }

    public String getAuthorTarget() {
        return authorTarget;
    }

    public void setAuthorTarget(String authorTarget) {
        this.authorTarget = authorTarget;
    }

    /**
     * Never null unless a caller passes null to the setter, because the field starts as an empty
     * list.
     */
    public List<String> getAuthorTargetAddition() {
        return authorTargetAddition;
    }

    public void setAuthorTargetAddition(List<String> authorTargetAddition) {
        this.authorTargetAddition = authorTargetAddition;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Returns null when share_data was absent, so callers must check before reading share fields.
     */
    public ShareData getShareData() {
        return shareData;
    }
}
