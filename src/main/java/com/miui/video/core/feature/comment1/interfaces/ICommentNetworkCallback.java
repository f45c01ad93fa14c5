package com.miui.video.core.feature.comment1.interfaces;

import com.miui.video.core.feature.comment1.entity.CommentEntity;
import com.miui.video.core.feature.comment1.entity.CommentListEntity;

/**
 * description:评论数据层回调
 **/

public interface ICommentNetworkCallback {
    //评论点赞完成
    void likeCompleted(boolean isSecLevelComment, CommentEntity commentEntity);

    /**
     * @param commentEntity 一级或二级评论
     * @param errorno       code
     */
    void likeFailed(boolean isSecLevelComment, CommentEntity commentEntity, int errorno);

    //获取评论列表完成
    void getCommentListCompleted(CommentListEntity commentListEntity);

    //获取评论列表失败
    void getCommentListFailed();

    //获取更多评论完成
    void getMoreCommentListCompleted(CommentListEntity commentListEntity);

    //获取更多评论失败
    void getMoreCommentListFailed();

    //获取子评论列表完成
    void getSubCommentListCompleted(CommentEntity commentEntity, CommentListEntity commentListEntity);

    //获取子评论列表失败
    void getSubCommentListFailed(CommentEntity commentEntity);

    //获取更多子评论列表完成
    void getSubMoreCommentListCompleted(CommentEntity commentEntity, CommentListEntity commentListEntity);

    //获取更多子评论列表失败
    void getSubMoreCommentListFailed(CommentEntity commentEntity);

    //发送评论成功
    void sendCommentCompleted(CommentEntity commentEntity);

    //发送评论失败
    void sendCommentFailed(CommentEntity commentEntity, int ret);

    //删除评论成功
    void deleteCommentCompleted(CommentEntity commentEntity);

    //删除评论失败
    void deleteCommentFailed(CommentEntity commentEntity, int ret);
}
