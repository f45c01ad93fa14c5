package com.miui.video.core.feature.comment1.entity;

import com.miui.video.framework.entity.BaseEntity;

/**
 * The "more replies" row under a comment: clickType 1 opens the replies, 2 loads the next page
 * (commentListEntity is the last page loaded).
 */
public class MoreEntity extends BaseEntity {
    public CommentEntity parentCommentEntity;
    public CommentListEntity commentListEntity;
    public int clickType;
}
