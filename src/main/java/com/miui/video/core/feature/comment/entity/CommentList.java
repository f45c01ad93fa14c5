/*
 * Gson maps a comment page into the nested Data: the hot comments, this page's comments, the total
 * comment count, and whether more pages follow.
 */
package com.miui.video.core.feature.comment.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.util.List;

/**
 * One page of comments ("comment/get", "comment/get_sub"); the page itself is in "data".
 */
public class CommentList extends ResponseEntity {
    @SerializedName(value = "data")
    public Data data;

    public static final class Data {
        /**
         * False on the last page. It also stays false when the key is absent.
         */
        @SerializedName(value = "has_more")
        public boolean hasMore;
        @SerializedName(value = "hot_comment")
        public List<Comment> hotCommentList;
        @SerializedName(value = "page_data")
        public List<Comment> commentList;
        @SerializedName(value = "all_comment_num")
        public int allCommentNum;
    }
}
