/*
 * Holds the Gson-parsed response that lists the authors a user subscribes to. The top level
 * carries the author rows, a has-more paging flag, an is-new flag and a total count, along with
 * the result code and message inherited from ResponseEntity. Each author row is a
 * MySubscribedItem, which only Gson fills because it has no setters. PMySubscribedAuthorList reads
 * these rows and turns each one into a feed row for display.
 */
package com.miui.video.core.feature.subscribe.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MySubscribedRowEntity extends ResponseEntity implements Serializable {

    /**
     * Stays null when the key is absent from the JSON, so callers test it before iterating, as
     * PMySubscribedAuthorList does with EntityUtils.isNotEmpty.
     */
    @SerializedName("authorList")
    private List<MySubscribedItem> authorList;

    @SerializedName("hasMore")
    private boolean hasMore;

    @SerializedName("isNew")
    private boolean isNew;

    @SerializedName("total")
    private int total;

    public List<MySubscribedItem> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(List<MySubscribedItem> authorList) {
        this.authorList = authorList;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One subscribed author, read-only after parsing; the JSON key avatar fills authorIcon, and
     * the other keys map to fields of matching meaning.
     */
    public class MySubscribedItem implements Serializable {

        @SerializedName("author_id")
        private String authorId;

        @SerializedName("author_name")
        private String authorName;

        /**
         * This primitive field and the two boolean flags below read as 0 or false when their keys
         * are absent from the JSON.
         */
        @SerializedName("author_type")
        private int authorType;

        @SerializedName("avatar")
        private String authorIcon;

        @SerializedName("description")
        private String description;

        @SerializedName("follow")
        private boolean follow;

        @SerializedName("isNew")
        private boolean isNew;

        @SerializedName("offset")
        private String offset;

        @SerializedName("target")
        private String target;

        @SerializedName("target_addition")
        private List<String> targetAddition = Collections.emptyList();

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public int getAuthorType() {
            return authorType;
        }

        public String getAuthorIcon() {
            return authorIcon;
        }

        public String getDescription() {
            return description;
        }

        public boolean isFollow() {
            return follow;
        }

        public boolean isNew() {
            return isNew;
        }

        public String getOffset() {
            return offset;
        }

        public String getTarget() {
            return target;
        }

        public List<String> getTargetAddition() {
            return targetAddition;
        }
    }

}
