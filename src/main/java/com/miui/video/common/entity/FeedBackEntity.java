package com.miui.video.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The dislike options of a card: a category and its tags as one comma-separated string, plus the
 * raw JSON the options came from.
 */
public class FeedBackEntity implements Serializable {
    @SerializedName("category")
    private String category;
    @SerializedName("tag")
    private String tag = "";
    private String feedbackString;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFeedbackString() {
        return feedbackString;
    }

    public void setFeedbackString(String feedbackString) {
        this.feedbackString = feedbackString;
    }
}
