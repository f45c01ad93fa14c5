/*
 * Connects a comment presenter to a host container and network model, and shows or hides a comment
 * list view inside that container. The list view is built lazily through the view factory on the
 * first show or keyboard request and then reused, and it counts as showing while it has a parent.
 * The comment list is requested only on the first show after construction or after reset.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.core.feature.comment1.action.CommentAction;
import com.miui.video.core.feature.comment1.factory.CommentViewFactory;
import com.miui.video.core.feature.comment1.model.CommentNetworkModelImplBase;
import com.miui.video.core.feature.comment1.presenter.CommentPresenterBase;

public class CommentDialog {
    private Context mContext;
    private ViewGroup mContainer;

    private CommentNetworkModelImplBase mNetworkModel;

    private CommentListView mCommentListView;
    private CommentPresenterBase mCommentPresenter;
    private CommentListView.OnDismissListener mOnCommentListListener;

    /**
     * Cleared by the first showCommentListView and set again by reset, so each reset leads to one
     * fresh list request.
     */
    private boolean mIsFirstShow = true;
    private int mCommentNum;

    public CommentDialog(Context context, ViewGroup container, CommentNetworkModelImplBase networkModel, CommentPresenterBase presenter) {
        mContext = context;
        mContainer = container;
        mNetworkModel = networkModel;
        mCommentPresenter = presenter;
        // The presenter is set up here because init later hands this same presenter to the view
        // factory.
        mCommentPresenter.setContext(context);
        mCommentPresenter.setContainer(container);
        mCommentPresenter.setNetworkModel(mNetworkModel);
    }

    private void init() {
        if (mCommentListView == null) {
            initCommentListView(mCommentPresenter);
        }
    }

    public CommentDialog setCommentNum(int commentNum) {
        mCommentNum = commentNum;
        return this;
    }

    public void showCommentListView() {
        // The list view is added only when it does not exist yet or has been detached, because
        // adding a view that already has a parent makes addView throw.
        if (mContainer != null && (mCommentListView == null || mCommentListView.getParent() == null)) {
            init();
            mContainer.addView(mCommentListView);
            // The count is pushed again on every show, so a value set through setCommentNum after
            // an earlier show still reaches the view.
            mCommentListView.setCommentNum(mCommentNum);
            // The comment list is only requested the first time the view is shown
            if (mIsFirstShow) {
                mIsFirstShow = false;
                mCommentListView.runAction(CommentAction.ACTION_GET_COMMENT_LIST, 0, null);
            }
        }
    }

    public void showInputKeyboard() {
        // The keyboard is opened only while the list view is not attached, so while the list is
        // showing this call does nothing.
        if (mContainer != null && (mCommentListView == null || mCommentListView.getParent() == null)) {
            init();
            mCommentPresenter.showInputKeyboardView();
        }
    }


    public void dismissInputKeyboard() {
        if (mContainer != null) {
            if (mCommentPresenter != null) {
                mCommentPresenter.dismissInputKeyboardView();
            }
        }
    }

    public boolean inputKeyboardIsShowing() {
        return mCommentPresenter == null ? false : mCommentPresenter.inputKeyboardIsShowing();
    }

    public boolean commentListViewIsShowing() {
        return mCommentListView != null && mCommentListView.getParent() != null;
    }

    public void reset() {
        // Re-arms the first-show flag so that the next showCommentListView fetches the list again.
        mIsFirstShow = true;
        if (mCommentListView != null) {
            mCommentListView.onUIRefresh(CommentAction.ACTION_RESET_VIEW, 0, null);
        }
        if (mCommentPresenter != null) {
            mCommentPresenter.reset();
        }
    }

    public void dismiss() {
        if (mCommentListView != null) {
            // Does nothing if the list view has never been built.
            mCommentListView.dismiss(1);
        }
    }

    public void setCommentListDismissListener(CommentListView.OnDismissListener listener) {
        if (mCommentListView != null) {
            mCommentListView.setOnDismissListener(listener);
        }
        // The listener is also kept so that a list view built later receives it in
        // initCommentListView.
        mOnCommentListListener = listener;
    }

    public CommentNetworkModelImplBase getNetworkModel() {
        return mNetworkModel;
    }

    private void initCommentListView(CommentPresenterBase presenter) {
        // The factory returns the list view for the presenter, and any listener stored before the
        // view existed is attached right away.
        mCommentListView = CommentViewFactory.getCommentView(mContext, presenter);
        mCommentListView.setOnDismissListener(mOnCommentListListener);
    }
}
