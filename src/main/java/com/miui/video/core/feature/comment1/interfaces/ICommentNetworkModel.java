package com.miui.video.core.feature.comment1.interfaces;

import com.miui.video.core.feature.comment1.entity.CommentEntity;
import com.miui.video.core.feature.comment1.entity.CommentListEntity;

/**
 * description:评论数据层接口, results come back through ICommentNetworkCallback
 **/
public interface ICommentNetworkModel {
    //获取评论列表
    void getCommentList();

    //获取更多评论, after the last page loaded
    void getMoreCommentList(CommentListEntity commentListEntity);

    //获取子评论列表
    void getSubCommentList(CommentEntity commentEntity);

    //获取更多子评论
    void getSubMoreCommentList(CommentEntity commentEntity, CommentListEntity commentListEntity);

    //点赞或取消点赞
    void like(boolean isLike, CommentEntity commentEntity);

    //发送评论, replyTo is null for a first-level comment
    void sendComment(CommentEntity commentEntity, CommentEntity replyTo);

    //删除评论
    void deleteComment(CommentEntity commentEntity);
}
