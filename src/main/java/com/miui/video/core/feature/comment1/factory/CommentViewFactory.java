package com.miui.video.core.feature.comment1.factory;

import android.content.Context;

import com.miui.video.core.feature.comment1.presenter.CommentPresenterBase;
import com.miui.video.core.feature.comment1.ui.CommentListView;

/**
 * 评论的 view 工厂
 */
public class CommentViewFactory {
    /**
     * 获取评论的view
     *
     * @param context   view 的 context
     * @param presenter view 需要的 presenter
     * @return 评论的 view
     */
    public static CommentListView getCommentView(Context context, CommentPresenterBase presenter) {
        // Links the view and presenter in both directions before returning, so each side already
        // has its listener when first used.
        CommentListView commentView = new CommentListView(context);
        commentView.setBehaviorListener(presenter);
        presenter.setUIListener(commentView);
        return commentView;
    }
}
