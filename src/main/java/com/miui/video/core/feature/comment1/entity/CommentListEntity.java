/*
 * Holds one page of comments from the server. It has the page index and size, a comment-ban flag,
 * whether more pages exist, the total comment count, and separate hot and regular comment lists.
 */
package com.miui.video.core.feature.comment1.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.util.List;

public class CommentListEntity extends ResponseEntity {

    @SerializedName(value = "page_no")
    public int index;//页标

    @SerializedName(value = "page_size")
    public int pageCount;//每页的条数

    @SerializedName(value = "ban_comment")
    public boolean isBanComment;//是否禁止评论

    @SerializedName(value = "has_more")
    public boolean hasMore;//是否还有更多评论

    @SerializedName(value = "all_comment_num")
    public int allCommentNum;//评论总数

    @SerializedName(value = "hot_comment")
    public List<CommentEntity> hotCommentList;//热门评论

    @SerializedName(value = "page_data")
    public List<CommentEntity> commentList;//评论列表
}
