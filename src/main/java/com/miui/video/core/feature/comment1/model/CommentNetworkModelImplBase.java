/*
 * Base class for comment data sources. Subclasses perform the requests and report each outcome
 * through the protected notify methods below. Each notify method forwards to the registered
 * ICommentNetworkCallback. The callback is held weakly, so this layer does not keep its listener
 * alive. If no callback was set, or it has been garbage-collected, every notification is dropped
 * without error.
 */
package com.miui.video.core.feature.comment1.model;

import com.miui.video.core.feature.comment1.entity.CommentEntity;
import com.miui.video.core.feature.comment1.entity.CommentListEntity;
import com.miui.video.core.feature.comment1.interfaces.ICommentNetworkCallback;
import com.miui.video.core.feature.comment1.interfaces.ICommentNetworkModel;

import java.lang.ref.WeakReference;

/**
 * description:评论数据模块实现基类
 **/
public abstract class CommentNetworkModelImplBase implements ICommentNetworkModel {

    /**
     * Stays null until setCommentNetworkCallback is first called. Each later call replaces the
     * reference, so at most one listener receives results.
     */
    private WeakReference<ICommentNetworkCallback> mCallback;

    /**
     * The caller must keep its own strong reference to the callback, or it may be collected and
     * later results lost. Passing null disables notifications just like never registering.
     */
    public void setCommentNetworkCallback(ICommentNetworkCallback callback) {
        mCallback = new WeakReference<>(callback);
    }

    //通知调用
    protected void likeCompleted(boolean isSecLevelComment, CommentEntity commentEntity) {
        // Each notify method reads the referent once into a local. The null check and the call
        // therefore use the same object, even if the reference is cleared in between.
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.likeCompleted(isSecLevelComment, commentEntity);
        }
    }

    protected void likeFailed(boolean isSecLevelComment, CommentEntity commentEntity, int errorno) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            // errorno reaches the listener unchanged, with no mapping done here.
            callback.likeFailed(isSecLevelComment, commentEntity, errorno);
        }
    }

    protected void getCommentListCompleted(CommentListEntity commentListEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.getCommentListCompleted(commentListEntity);
        }
    }

    protected void getCommentListFailed() {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            // No cause or code is passed, so the listener cannot tell why loading failed.
            callback.getCommentListFailed();
        }
    }

    protected void getMoreCommentListCompleted(CommentListEntity commentListEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.getMoreCommentListCompleted(commentListEntity);
        }
    }

    protected void getMoreCommentListFailed() {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.getMoreCommentListFailed();
        }
    }

    protected void getSubCommentListCompleted(CommentEntity commentEntity, CommentListEntity commentListEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            // Sub-list results pass the comment whose replies were requested together with the
            // page, so the listener can attach the replies to the right comment.
            callback.getSubCommentListCompleted(commentEntity, commentListEntity);
        }
    }

    protected void getSubCommentListFailed(CommentEntity commentEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.getSubCommentListFailed(commentEntity);
        }
    }

    protected void getSubMoreCommentListCompleted(CommentEntity commentEntity, CommentListEntity commentListEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.getSubMoreCommentListCompleted(commentEntity, commentListEntity);
        }
    }

    protected void getSubMoreCommentListFailed(CommentEntity commentEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.getSubMoreCommentListFailed(commentEntity);
        }
    }

    protected void sendCommentCompleted(CommentEntity commentEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.sendCommentCompleted(commentEntity);
        }
    }

    protected void sendCommentFailed(CommentEntity commentEntity, int ret) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            // ret is forwarded as received; its meaning comes from the subclass that produced it.
            callback.sendCommentFailed(commentEntity, ret);
        }
    }


    protected void deleteCommentCompleted(CommentEntity commentEntity) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.deleteCommentCompleted(commentEntity);
        }
    }

    protected void deleteCommentFailed(CommentEntity commentEntity, int ret) {
        ICommentNetworkCallback callback = getCallback();
        if (null != callback) {
            callback.deleteCommentFailed(commentEntity, ret);
        }
    }

    private ICommentNetworkCallback getCallback() {
        // Returns null both when nothing was registered and when the referent was collected; every
        // caller treats the two cases the same by skipping the call.
        return mCallback == null ? null : mCallback.get();
    }
}
