package com.miui.video.core.feature.comment;

import android.content.Context;

import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.core.feature.comment.entity.CommentList;

/**
 * Contract between the comment presenter and its views. A Presenter instance serves either an
 * editor view or a list view, not both.
 */
public class Constract {
    public interface Presenter {
        /**
         * 获取评论列表
         *
         * @param targetId 评论关联的视频ID
         * @param pageIndex 请求的第几页数据
         */
        void getCommentList(String targetId, int pageIndex);

        /**
         * 发表一条新评论
         */
        void sendComment(Comment.PostBody comment);

        /**
         * 发表一条新评论的回复
         */
        void sendSubComment(Comment.PostBody subComment);

        /**
         * 点赞操作
         * @param isPraised 是否点赞
         * @param praise 一条评论或者回复信息
         */
        void praise(boolean isPraised, Comment praise);
    }

    public interface CommentEditorView {

        /**
         * 发出评论结果
         * @param isRequestDataSucceed 整个请求是否成功
         * @param newComment 新发出的评论，request data为null时，newComment也为null
         */
        void setCommentResult(boolean isRequestDataSucceed, Comment newComment);

        /**
         * 获取上下文
         */
        Context getContext();
    }

    /**
     * The presenter passes append as pageIndex > 1, so page 1 replaces the list. A failed
     * sub-comment request delivers null data with hasMore false.
     */
    public interface CommentListView {

        /**
         * 评论数据回调
         *
         * @param append 数据是否追加
         */
        void setCommentList(CommentList.Data data, boolean append, boolean hasMore);


        /**
         * 通知数据刷新
         */
        void notifyDataSetChanged();
        /**
         * 获取上下文
         */
        Context getContext();

    }


}
