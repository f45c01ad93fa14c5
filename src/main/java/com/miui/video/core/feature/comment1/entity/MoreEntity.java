package com.miui.video.core.feature.comment1.entity;

/**
 * The "more replies" row under a comment, kept in the comment list like the comments: clickType
 * 1 opens the replies, 2 loads the next page (commentListEntity is the last page loaded).
 */
public class MoreEntity extends CommentEntity {
    public CommentEntity parentCommentEntity;
    public CommentListEntity commentListEntity;
    public int clickType;
}
