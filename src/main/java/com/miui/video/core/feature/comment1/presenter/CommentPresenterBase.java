/*
 * Acts as the presenter for a comment panel. It takes user actions through ICommentUIBehavior,
 * forwards requests to a network model, and receives the results through ICommentNetworkCallback.
 * Each result updates a local CommentListDataCache and is pushed to an IUIListener as an action
 * plus a payload. Callers set the context, container, network model and UI listener before the
 * user acts, because most paths use them without checks. Reply lists under a top-level comment are
 * paged from the cache where possible and otherwise from the network, with two maps tracking rows
 * in flight and rows on screen. Subclasses supply login state and the current user's identity.
 */
package com.miui.video.core.feature.comment1.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.core.R;
import com.miui.video.core.feature.comment1.action.CommentAction;
import com.miui.video.core.feature.comment1.entity.CommentEntity;
import com.miui.video.core.feature.comment1.entity.CommentListEntity;
import com.miui.video.core.feature.comment1.interfaces.ICommentNetworkCallback;
import com.miui.video.core.feature.comment1.interfaces.ICommentUIBehavior;
import com.miui.video.core.feature.comment1.model.CommentNetworkModelImplBase;
import com.miui.video.core.feature.comment1.ui.CommentListView;
import com.miui.video.core.feature.comment1.ui.CopyPopupWindow;
import com.miui.video.core.feature.comment1.ui.SendCommentView;
import com.miui.video.framework.impl.IUIListener;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class CommentPresenterBase implements ICommentUIBehavior, ICommentNetworkCallback {
    protected CommentNetworkModelImplBase mNetworkModel;
    protected IUIListener mUIListener;
    protected Context mContext;
    protected SendCommentView mSendCommentView;
    /**
     * The comment currently being replied to. Null means the next send is a top-level comment. It
     * is set by clickComment and cleared by empty keyboard text or by reset.
     */
    protected CommentEntity mClickEntity;
    private CopyPopupWindow mCopyPopWindow;

    /**
     * Page size used when a reply list is first expanded; later pages use
     * SUB_COMMENT_PAGE_COUNT_MORE.
     */
    private final int SUB_COMMENT_PAGE_COUNT_FIRST = 3;
    private final int SUB_COMMENT_PAGE_COUNT_MORE = 10;

    protected CommentListDataCache mDataPresenter = new CommentListDataCache();
    /**
     * Maps each parent comment with a network reply request in flight to the list row where its
     * replies will be inserted. While a parent is a key, further expand requests for it are
     * ignored.
     */
    protected Map<CommentEntity, Integer> mSubCommentRequestMap = new ArrayMap<>();
    /**
     * Maps each parent comment to the number of reply rows currently shown under it. This is the
     * offset for the next page and the number of rows to remove on close.
     */
    protected Map<CommentEntity, Integer> mSubCommentCacheIndex = new ArrayMap<>();

    public void setContext(Context context) {
        this.mContext = context;
    }

    protected ViewGroup mContainer;

    public void setContainer(ViewGroup mContainer) {
        this.mContainer = mContainer;
    }

    /**
     * Registers this presenter as the model's callback, so every network result arrives back here.
     * A null model would throw at this call.
     */
    public void setNetworkModel(CommentNetworkModelImplBase networkModel) {
        mNetworkModel = networkModel;
        mNetworkModel.setCommentNetworkCallback(this);
    }

    public void setUIListener(IUIListener listener) {
        this.mUIListener = listener;
    }

    @Override
    public boolean clickSendCommentButton(String content) {
        boolean isSendReady = true;
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.small_video_check_network));
            isSendReady = false;
        } else if (!loginCheck()) {
            login();
            isSendReady = false;
        } else if (mNetworkModel != null && mUIListener != null && mDataPresenter != null) {
            final CommentEntity newComment = new CommentEntity();
            // 1: first-level comment, 2: second-level reply
            newComment.setLayoutType(mClickEntity == null ? CommentListView.LAYOUT_COMMENT_ITEM : CommentListView.LAYOUT_SUB_COMMENT_ITEM);
            // The creation time in milliseconds marks this pending comment until the server result
            // reaches sendCommentCompleted.
            newComment.uniqueFlag = System.currentTimeMillis();
            newComment.uid = getUserId();
            newComment.userName = getUserName();
            newComment.userAvatar = getAvatarUrl();
            newComment.content = content;

            newComment.liked = false;
            newComment.subNum = 0;
            newComment.praiseNum = 0;

            // Replying to a first-level comment makes it the parent and puts the reply in the wait
            // list. Replying to a reply keeps the clicked item's own parent, records the
            // replied-to author in the to fields, puts the reply in the cache list and counts it
            // as one more shown row.
            if (mClickEntity != null) {
                if (mClickEntity.isFirstLevelComment()) {
                    newComment.parentComment = mClickEntity;
                    mDataPresenter.addIncompleteSubCommentToWaitList(newComment);
                } else {
                    newComment.parentComment = mClickEntity.parentComment;
                    newComment.toUid = mClickEntity.uid;
                    newComment.toUsername = mClickEntity.userName;
                    newComment.toUserAvatar = mClickEntity.userAvatar;
                    newComment.toCommentId = mClickEntity.id;
                    mDataPresenter.addIncompleteSubCommentToCacheList(newComment);
                    updateSubCommentCacheIndex(newComment.parentComment, 1);
                }
            }
            // The payload holds the new comment and its target; the target is null for a top-level
            // comment.
            CommentEntity[] entitys = new CommentEntity[]{newComment, mClickEntity};
            // The pending comment is shown before the network call, so the user sees it at once.
            mUIListener.onUIRefresh(CommentAction.ACTION_ADD_UNCOMPLETED_COMMENT, 0, entitys);
            mNetworkModel.sendComment(newComment, mClickEntity);
        }
        return isSendReady;
    }

    @Override
    public void like(boolean isLike, int position, CommentEntity entity) {
        if (entity != null) {
            if (!loginCheck()) {
                likeFailed(isLike, entity, -1);
                login();
            } else {
                mUIListener.onUIRefresh(CommentAction.ACTION_LIKE, position, isLike);
                mNetworkModel.like(isLike, entity);
            }
        }
    }

    @Override
    public void showEmojiLayout(boolean show) {

    }

    @Override
    public void likeCompleted(boolean isLike, CommentEntity entity) {
        if (mUIListener != null) {
            mUIListener.onUIRefresh(CommentAction.ACTION_LIKE_COMPLETED, 0, entity);
        }
    }

    @Override
    public void likeFailed(boolean isLike, CommentEntity entity, int error) {
        if (mUIListener != null) {
            mDataPresenter.like(!isLike, entity);
            mUIListener.onUIRefresh(CommentAction.ACTION_LIKE_FAILED, isLike ? 1 : 0, entity);
        }
    }

    @Override
    public void sendCommentCompleted(CommentEntity entity) {
        if (mUIListener != null) {
            mDataPresenter.updateIncompleteComment(entity);
            mUIListener.onUIRefresh(CommentAction.ACTION_UPDATE_UNCOMPLETED_COMMENT, 0, entity);
        }
    }

    @Override
    public void sendCommentFailed(CommentEntity entity, int error) {

    }

    @Override
    public void getCommentList() {
        mNetworkModel.getCommentList();
    }

    @Override
    public void getMoreCommentList() {
        mNetworkModel.getMoreCommentList(mDataPresenter.getOriginCommentList());
    }

    @Override
    public void getCommentListCompleted(CommentListEntity list) {
        if (mUIListener != null) {
            mDataPresenter.clear();
            CommentListEntity pageEntity = mDataPresenter.addCommentList(list);
            mUIListener.onUIRefresh("ACTION_SET_VALUE", 0, pageEntity);
        }
    }

    @Override
    public void getCommentListFailed() {
        if (mUIListener != null) {
            mUIListener.onUIRefresh(CommentAction.ACTION_GET_COMMENT_LIST_FAILED, 0, null);
        }
    }

    @Override
    public void getSubCommentList(int position, CommentEntity comment) {
        if (!mSubCommentRequestMap.containsKey(comment)) {
            CommentListEntity list = mDataPresenter.getSubCommentListEntity(comment, 0, SUB_COMMENT_PAGE_COUNT_FIRST);//获取副评列表缓存数据
            if (list != null) {
                updateSubCommentCacheIndex(comment, list.commentList.size());
                changePosition(position, list);
                mUIListener.onUIRefresh(CommentAction.ACTION_GET_SUB_COMMENT_LIST, position, list);
            } else {
                mSubCommentRequestMap.put(comment, position);
                mNetworkModel.getSubCommentList(comment);
            }
        }
    }

    @Override
    public void getSubMoreCommentList(int position, CommentEntity comment) {
        if (!mSubCommentRequestMap.containsKey(comment)) {
            int preIndex = getSubCommentPreCacheIndex(comment);
            CommentListEntity list = mDataPresenter.getSubCommentListEntity(comment, preIndex, SUB_COMMENT_PAGE_COUNT_MORE);//获取副评列表缓存数据
            if (list != null) {
                updateSubCommentCacheIndex(comment, list.commentList.size());
                changePosition(position, list);
                mUIListener.onUIRefresh(CommentAction.ACTION_GET_SUB_MORE_COMMENT_LIST, position, list);
            } else {
                mSubCommentRequestMap.put(comment, position);
                CommentListEntity preList = mDataPresenter.getSubCommentListEntity(comment);
                mNetworkModel.getSubMoreCommentList(comment, preList);
            }
        }
    }

    @Override
    public void getMoreCommentListCompleted(CommentListEntity list) {
        if (mUIListener != null) {
            // Unlike the full load, the cache is not cleared, so the new page is appended to the
            // earlier ones.
            CommentListEntity pageEntity = mDataPresenter.addCommentList(list);
            mUIListener.onUIRefresh(CommentAction.ACTION_GET_MORE_COMMENT, 0, pageEntity);
        }
    }

    @Override
    public void getMoreCommentListFailed() {
        if (mUIListener != null) {
            mUIListener.onUIRefresh(CommentAction.ACTION_GET_MORE_COMMENT_LIST_FAILED, 0, null);
        }
    }

    @Override
    public void getSubCommentListCompleted(CommentEntity entityParent, CommentListEntity list) {
        if (mUIListener != null) {
            CommentListEntity pageEntity = mDataPresenter.addSubCommentList(entityParent, list);
            if (pageEntity != null) {
                updateSubCommentCacheIndex(entityParent, pageEntity.commentList.size());

                int position = mSubCommentRequestMap.remove(entityParent);
                changePosition(position, list);
                mUIListener.onUIRefresh(CommentAction.ACTION_GET_SUB_COMMENT_LIST, position, pageEntity);
            }
        }
    }

    @Override
    public void getSubCommentListFailed(CommentEntity commentEntity) {
        // Removing the entry before the UI call lets the same parent be requested again after a
        // failure.
        mSubCommentRequestMap.remove(commentEntity);
        if (mUIListener != null) {
            mUIListener.onUIRefresh(CommentAction.ACTION_GET_SUB_COMMENT_LIST_FAILED, 0, null);
        }
    }

    @Override
    public void getSubMoreCommentListCompleted(CommentEntity entityParent, CommentListEntity list) {
        if (mUIListener != null) {
            CommentListEntity pageEntity = mDataPresenter.addSubCommentList(entityParent, list);
            if (pageEntity != null) {
                updateSubCommentCacheIndex(entityParent, pageEntity.commentList.size());
                int position = mSubCommentRequestMap.remove(entityParent);
                changePosition(position, list);
                mUIListener.onUIRefresh(CommentAction.ACTION_GET_SUB_MORE_COMMENT_LIST, position, pageEntity);
            }
        }
    }

    @Override
    public void getSubMoreCommentListFailed(CommentEntity commentEntity) {
        mSubCommentRequestMap.remove(commentEntity);
        if (mUIListener != null) {
            mUIListener.onUIRefresh(CommentAction.ACTION_GET_SUB_MORE_COMMENT_LIST_FAILED, 0, null);
        }
    }

    @Override
    public void closeSubCommentList(int position, CommentEntity entity) {
        if (mSubCommentCacheIndex.containsKey(entity)) {
            int count = mSubCommentCacheIndex.remove(entity);
            count += mDataPresenter.getWaitCount(entity);
            mDataPresenter.combineInCompleteSubComment(entity);
            int start = position - count;
            if (start <= 0) {
                start = 1;
            }
            mUIListener.onUIRefresh(CommentAction.ACTION_CLOSE_SUB_COMMENT_LIST, 0, new int[]{start, count});
        }
    }

    @Override
    public void clickCommentEdit() {
        showInputKeyboardView();
    }

    @Override
    public void clickEmojiButton() {
        getInputKeyboardView().showEmojiLayoutFirst();
        showInputKeyboardView();
    }

    @Override
    public void clickComment(CommentEntity entity) {
        if (entity != null) {
            getInputKeyboardView().showCustomHint(String.format(mContext.getResources().getString(R.string.reply), entity.userName));
            if (mClickEntity != null) {
                if (!TextUtils.equals(mClickEntity.id, entity.id)) {// 如果切换二级评论，清空已经输入的文架
                    getInputKeyboardView().clearText();
                }
            }
            mClickEntity = entity;
            showInputKeyboardView();
        }
    }

    @Override
    public void longClickComment(View v, int topDis, int bottomDis, CommentEntity entity) {
        if (entity != null) {
            mUIListener.onUIRefresh(CommentAction.ACTION_ENABLE_DRAG_RECYCLER_VIEW, 0, false);
            if (TextUtils.equals(entity.uid, getUserId())) {
                if (!TextUtils.isEmpty(entity.id)) {
                    getCopyPopupWindow().showDeleteView(true).show(v, topDis, bottomDis, entity);
                } else {
                    getCopyPopupWindow().showDeleteView(false).show(v, topDis, bottomDis, entity);
                }
            } else {
                getCopyPopupWindow().showDeleteView(false).show(v, topDis, bottomDis, entity);
            }
        }
    }

    @Override
    public void deleteCommentCompleted(CommentEntity entity) {

    }

    @Override
    public void deleteCommentFailed(CommentEntity entity, int error) {

    }

    @Override
    public void receiveSoftKeyboardInputText(String commentText) {
        // Emptying the input drops the reply target, so the next send is a top-level comment.
        if (TextUtils.isEmpty(commentText)) {
            mClickEntity = null;
        }
        if (mUIListener != null) {
            mUIListener.onUIRefresh(CommentAction.ACTION_SET_COMMENT_TEXT, 0, commentText);
        }
    }

    // 获取副评切换位置
    protected void changePosition(int position, CommentListEntity list) {
        // Pending sub-comment requests store the row where their list will be inserted. Any
        // request whose row lies after the insert point is moved down by the number of rows just
        // inserted. For example, with position 4 and 3 new rows, a pending row of 9 becomes 12.
        Set<Map.Entry<CommentEntity, Integer>> set = mSubCommentRequestMap.entrySet();
        Iterator<Map.Entry<CommentEntity, Integer>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<CommentEntity, Integer> entry = iterator.next();
            int index = entry.getValue();
            if (index > position) {
                entry.setValue(index + list.commentList.size());
            }
        }
    }

    protected abstract boolean loginCheck();

    protected abstract void login();

    protected abstract String getUserId();

    protected abstract String getAvatarUrl();

    protected abstract String getUserName();

    /**
     * A View can have only one parent, so the input view is detached from any current parent
     * before it is added; addView would throw otherwise.
     */
    public void showInputKeyboardView() {
        if (mContainer != null) {
            if (getInputKeyboardView().getParent() != null) {
                ((ViewGroup) getInputKeyboardView().getParent()).removeView(getInputKeyboardView());
            }
            mContainer.addView(getInputKeyboardView());
        }
    }

    public void dismissInputKeyboardView() {
        if (mContainer != null && mSendCommentView != null) {
            getInputKeyboardView().dismiss();
        }
    }

    public boolean inputKeyboardIsShowing() {
        // Checks the field first so a query never creates the view.
        return mSendCommentView != null ? getInputKeyboardView().isShowing() : false;
    }

    /**
     * Clears cached comments, in-flight reply requests, the reply target and any typed text.
     */
    public void reset() {
        if (mDataPresenter != null) {
            mDataPresenter.clear();
        }
        mSubCommentRequestMap.clear();
        mClickEntity = null;
        if (mSendCommentView != null) {
            mSendCommentView.clearText();
        }
    }

    /**
     * Created on first use with this presenter as its behavior listener, so sends and keyboard
     * text come back through this class.
     */
    private SendCommentView getInputKeyboardView() {
        if (mSendCommentView == null) {
            mSendCommentView = new SendCommentView(mContext);
            mSendCommentView.setBehaviorListener(this);
        }
        return mSendCommentView;
    }

    protected CopyPopupWindow getCopyPopupWindow() {
        if (mCopyPopWindow == null) {
            mCopyPopWindow = createCopyPopupWindow();
            mCopyPopWindow.setActionListener(mCopyActionListener);
        }
        return mCopyPopWindow;
    }

    /**
     * Adds count to the parent's shown total, starting from 0. For example, 3 then 10 gives 13.
     */
    private void updateSubCommentCacheIndex(CommentEntity entity, int count) {
        int start = 0;
        if (mSubCommentCacheIndex.containsKey(entity)) {
            start = mSubCommentCacheIndex.get(entity);
        }
        mSubCommentCacheIndex.put(entity, start + count);
    }

    private int getSubCommentPreCacheIndex(CommentEntity entity) {
        return mSubCommentCacheIndex.containsKey(entity) ? mSubCommentCacheIndex.get(entity) : 0;
    }

    /**
     * Handles the popup's copy, delete and dismiss actions.
     */
    private CopyPopupWindow.ActionListener mCopyActionListener = new CopyPopupWindow.ActionListener() {
        @Override
        public void copy(CommentEntity entity) {
            if (entity != null) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the comment text to the clipboard as plain text with no label.
                ClipData mClipData = ClipData.newPlainText(null, entity.content);
                cm.setPrimaryClip(mClipData);
            }
        }

        @Override
        public void delete(CommentEntity entity) {
            if (mNetworkModel != null && mUIListener != null) {
                // Only second-level replies are taken out of the local cache here. Every deletion
                // is then sent to the network, and the UI removes the row.
                if (entity.isSecLevelComment()) {
                    mDataPresenter.deleteSubComment(entity);
                }
                mNetworkModel.deleteComment(entity);
                mUIListener.onUIRefresh(CommentAction.ACTION_DELETE_COMMENT, 0, entity);
            }
        }

        @Override
        public void dismiss() {
            if (mUIListener != null) {
                mUIListener.onUIRefresh(CommentAction.ACTION_ENABLE_DRAG_RECYCLER_VIEW, 0, true);
            }

        }
    };

    private CopyPopupWindow createCopyPopupWindow() {
        // The cast needs mContext to be an Activity whenever a popup is shown.
        CopyPopupWindow window = new CopyPopupWindow((Activity)mContext);
        return window;
    }
}
