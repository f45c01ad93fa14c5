/*
 * Bottom-sheet comment panel that lists comments, sub-comment threads and "more" rows in a
 * recycler and lets the user drag it down to close it. User actions come in through runAction,
 * either from this view or from the item views built in createRecyclerBase, and are forwarded to
 * the ICommentUIBehavior listener. Results come back through onUIRefresh, which edits the shared
 * mEntity.commentList in place and sends matching adapter notifications, so row positions in the
 * data and the adapter must stay in step. Touch handlers on the header, empty state, loading view
 * and list all feed drag, which moves vView by its bottom margin and then either animates it back
 * with show or slides it off with dismiss. A dismiss removes the view from its parent and reports
 * how it was closed: 1 for the cancel controls, 2 for other clicks and 3 for a drag.
 */
package com.miui.video.core.feature.comment1.ui;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.core.R;
import com.miui.video.core.feature.comment1.action.CommentAction;
import com.miui.video.core.feature.comment1.entity.CommentEntity;
import com.miui.video.core.feature.comment1.entity.CommentListEntity;
import com.miui.video.core.feature.comment1.entity.MoreEntity;
import com.miui.video.core.feature.comment1.interfaces.ICommentUIBehavior;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;

public class CommentListView extends UIBase implements View.OnClickListener {
    public interface OnDismissListener {
        void onDismiss(int type);
    }
    /**
     * Layout types handled by createRecyclerBase: top-level comment rows, reply rows and the
     * expand or collapse "more" row under a thread.
     */
    public static final int LAYOUT_COMMENT_ITEM = 1;
    public static final int LAYOUT_SUB_COMMENT_ITEM = 2;
    public static final int LAYOUT_MORE = 3;
    /**
     * Receives every request this panel makes; runAction and onClick do nothing while it is unset.
     */
    private ICommentUIBehavior mBehaviorListener;
    private UIRecyclerView mCommentListView;
    private RelativeLayout mNoDataLayout;
    private TextView mCommentNumTextView;
    private TextView mSendTextView;
    /**
     * Holds the rows shown by the recycler and the paging state; null until the first list arrives
     * and again after reset.
     */
    private CommentListEntity mEntity;
    /**
     * Total comment count shown in the header, which can be larger than the number of loaded rows;
     * adding a comment increments it and deleting one decrements it.
     */
    private int mCommentNum;
    private OnDismissListener mDismissListener;
    /**
     * Set through ACTION_ENABLE_DRAG_RECYCLER_VIEW; when false the list swallows touches instead
     * of scrolling or dragging.
     */
    private boolean mEnableDragRecyclerView = true;
    /**
     * Raw Y of the previous list touch event, or Integer.MAX_VALUE after a finger lift, so the
     * first event of a new gesture never reads as a downward move.
     */
    private float mPreY;

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // Header and empty-state touch listeners return false after dragging, so their click
        // listeners still fire, while the loading view returns true and takes the whole gesture.
        inflateView(R.layout.comment_list_layout);
        mCommentNumTextView = (TextView) findViewById(R.id.comment_num_text);
        mSendTextView = (TextView) findViewById(R.id.send_comment_text);
        mSendTextView.setVisibility(VISIBLE);
        mSendTextView.setOnClickListener(this);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        mNoDataLayout.setOnTouchListener((v, event) -> {
            drag(event);
            return false;
        });
        mCommentListView = (UIRecyclerView) findViewById(R.id.comment_list_view);
        mCommentListView.setListLoadingBarDrawable(getContext().getResources().getDrawable(R.anim.comment_list_loadingbar));
        mCommentListView.setUILoadingBarDrawable(getContext().getResources().getDrawable(R.anim.comment_list_loadingbar));
        mCommentListView.forbiddenDestroyAdapterWhenDetachFromWindow();
        // Pull-to-refresh is off; new pages are fetched only by the last-item listener below, and
        // only while the loaded entity reports hasMore.
        mCommentListView.getUIRecyclerListView().setMode(PullToRefreshBase.Mode.DISABLED);
        mCommentListView.getUIRecyclerListView().setOnLastItemVisibleListener(() -> {
            if (mBehaviorListener != null && mEntity != null && mEntity.hasMore) {
                mBehaviorListener.getMoreCommentList();
            }
        });
        mCommentListView.getRecyclerView().setOnTouchListener((v, event) -> {
            return dragRecyclerView(event);
        });
        mCommentListView.getLoadingView().setOnTouchListener((v, event) -> {
            drag(event);
            return true;
        });
        // Rows are created only through getUIRecyclerView, which hands each layout type to
        // createRecyclerBase.
        mCommentListView.setUIFactory(new IUIFactory() {
            @Override
            public UIBase getUIView(Context context, int layoutType, int position, ViewGroup parent) {
                return null;
            }

            @Override
            public int getViewTypeCount() {
                return 0;
            }

            @Override
            public UIRecyclerBase getUIRecyclerView(Context context, int layoutType, ViewGroup parent) {
                return createRecyclerBase(context, layoutType, parent);
            }
        });
        findViewById(R.id.cancel_layout).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.comment_emoji_layout).setOnClickListener(this);
        findViewById(R.id.comment_emoji).setOnClickListener(this);
        RelativeLayout commentNumLayout = (RelativeLayout) findViewById(R.id.comment_num_layout);
        commentNumLayout.setOnClickListener(this);
        commentNumLayout.setOnTouchListener((v, event) -> {
            drag(event);
            return false;
        });
        // Clicks on the root view itself fall through to the else branch of onClick and close the
        // panel with type 2.
        findViewById(R.id.no_data_layout).setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void initViewsValue() {
        // Distance a drag must pass at finger lift to close the panel, used in drag together with
        // a speed test.
        mDismissDistance = (int) (getResources().getDimension(R.dimen.dp_150));
    }

    public void setBehaviorListener(ICommentUIBehavior behaviorListener) {
        mBehaviorListener = behaviorListener;
    }

    /**
     * Stores the count even before views exist, so a later GET_COMMENT_LIST can skip the request
     * when it is zero; zero shows the generic all-comments string, any other value the plural
     * count string.
     */
    public void setCommentNum(int commentNum) {
        mCommentNum = commentNum;
        if (mCommentNumTextView == null) {
            return;
        }
        if (commentNum == 0) {
            mCommentNumTextView.setText(getResources().getString(R.string.all_comments));
        } else {
            mCommentNumTextView.setText(getContext().getResources().getQuantityString(R.plurals.comment_count,
                    commentNum, commentNum));
        }
    }

    @Override
    public void runAction(String action, int what, Object obj) {
        // Every branch forwards to the behavior listener, so with no listener the whole action is
        // dropped, including local steps such as the retry buttons.
        if (mBehaviorListener == null) {
            return;
        }
        if (TextUtils.equals(action, CommentAction.ACTION_GET_COMMENT_LIST)) {
            // With a known count of zero the empty layout is shown and no request is made.
            if (mCommentNum == 0) {
                mNoDataLayout.setVisibility(VISIBLE);
            } else {
                mCommentListView.showLoading();
                mBehaviorListener.getCommentList();
            }
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_MORE_COMMENT)) {
            mCommentListView.showListLoadingBar();
            mBehaviorListener.getMoreCommentList();
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_SUB_COMMENT_LIST)) {
            mBehaviorListener.getSubCommentList(what, (CommentEntity) obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_SUB_MORE_COMMENT_LIST)) {
            mBehaviorListener.getSubMoreCommentList(what, (CommentEntity) obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_CLOSE_SUB_COMMENT_LIST)) {
            // Before asking the listener to collapse a thread, the row at what is marked with
            // clickType 1 if it is a MoreEntity, the same marking closeSubCommentList applies
            // after the rows are removed.
            CommentEntity entity = mEntity.commentList.get(what);
            if (entity instanceof MoreEntity) {
                MoreEntity moreEntity = (MoreEntity) entity;
                moreEntity.clickType = 1;
            }
            mBehaviorListener.closeSubCommentList(what, (CommentEntity) obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_LIKE)) {
            CommentEntity entity = (CommentEntity) obj;
            mBehaviorListener.like(true, what, entity);
        } else if (TextUtils.equals(action, CommentAction.ACTION_CANCEL_LIKE)) {
            CommentEntity entity = (CommentEntity) obj;
            mBehaviorListener.like(false, what, entity);
        } else if (TextUtils.equals(action, CommentAction.ACTION_CLICK_COMMENT)) {
            mBehaviorListener.clickComment((CommentEntity) obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_LONG_CLICK_COMMENT)) {
            // Only a row currently laid out can be found, so a long click on a row scrolled away
            // sends nothing; the listener gets the content text view plus the space above and
            // below the row inside the list.
            View view = mCommentListView.getRecyclerView().getLayoutManager().findViewByPosition(what);
            if (view != null) {
                View text = view.findViewById(R.id.comment_content);
                if (text != null) {
                    mBehaviorListener.longClickComment(text, view.getTop(),
                            mCommentListView.getHeight() - view.getBottom(), (CommentEntity) obj);
                }
            }
        } else if (TextUtils.equals(action, CommentAction.ACTION_CLICK_AVATAR)) {
            mBehaviorListener.clickAvatar((String) obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_CLICK_NAME)) {
            mBehaviorListener.clickName((String) obj);
        }
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // ACTION_SET_VALUE carries a full list that replaces mEntity; every other branch edits the
        // existing list in place.
        if (TextUtils.equals(action, "ACTION_SET_VALUE")) {
            updateCommentList(action, what, obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_MORE_COMMENT)) {
            updateMoreCommentList(obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_SET_COMMENT_TEXT)) {
            mSendTextView.setText((String) obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_COMMENT_LIST_FAILED)) {
            mCommentListView.showNetWrokRetry(mRetryClickListener);
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_MORE_COMMENT_LIST_FAILED)) {
            mCommentListView.showListLoadRetryBar(mMoreRetryClickListener);
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_SUB_COMMENT_LIST)) {
            CommentListEntity entity = (CommentListEntity) obj;
            // Replies are inserted starting at what; the row just after them, at what plus the
            // reply count, gets the fetched entity and clickType 2 if it is a MoreEntity. Example:
            // what 3 with 5 replies fills rows 3 to 7 and updates row 8.
            mEntity.commentList.addAll(what, entity.commentList);
            mCommentListView.getRecyclerView().getAdapter().notifyItemRangeInserted(what, entity.commentList.size());
            updateMoreButton(what + entity.commentList.size(), entity, 2);
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_SUB_MORE_COMMENT_LIST)) {
            CommentListEntity entity = (CommentListEntity) obj;
            mEntity.commentList.addAll(what, entity.commentList);
            mCommentListView.getRecyclerView().getAdapter().notifyItemRangeInserted(what, entity.commentList.size());
            updateMoreButton(what + entity.commentList.size(), entity, 2);
        } else if (TextUtils.equals(action, CommentAction.ACTION_GET_SUB_MORE_COMMENT_LIST_FAILED)) {
            // nothing to update
        } else if (TextUtils.equals(action, CommentAction.ACTION_CLOSE_SUB_COMMENT_LIST)) {
            closeSubCommentList(obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_ADD_UNCOMPLETED_COMMENT)) {
            addComment(obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_UPDATE_UNCOMPLETED_COMMENT)) {
            updateComment(obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_LIKE)) {
            likeComment((boolean) obj, what);
        } else if (TextUtils.equals(action, CommentAction.ACTION_LIKE_COMPLETED)) {
            // nothing to update
        } else if (TextUtils.equals(action, CommentAction.ACTION_LIKE_FAILED)) {
            // The what flag tells likeFailed whether the failed request was a like (1) or a
            // cancel.
            likeFailed(what == 1, obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_DELETE_COMMENT)) {
            deleteComment(obj);
        } else if (TextUtils.equals(action, CommentAction.ACTION_RESET_VIEW)) {
            reset();
        } else if (TextUtils.equals(action, CommentAction.ACTION_ENABLE_DRAG_RECYCLER_VIEW)) {
            mEnableDragRecyclerView = (boolean) obj;
        }
    }

    /**
     * Updates the count right away and pushes it into the bound row through the view tag instead
     * of rebinding the row. Example: praiseNum 10 with like true becomes 11, and a later cancel
     * brings it back to 10.
     */
    private void likeComment(boolean like, int position) {
        CommentEntity entity = mEntity.commentList.get(position);
        entity.liked = like;
        entity.praiseNum = entity.liked ? entity.praiseNum + 1 : entity.praiseNum - 1;
        View view = mCommentListView.getRecyclerView().getLayoutManager()
                .findViewByPosition(position);
        if (view != null) {
            if (view.getTag() instanceof CommentItemView) {
                ((CommentItemView)view.getTag()).updateLike(like, entity.praiseNum);
            } else if (view.getTag() instanceof SubCommentItemView) {
                ((SubCommentItemView)view.getTag()).updateLike(like, entity.praiseNum);
            }
        }
    }

    /**
     * Removes the first row whose id matches the deleted comment; when the list becomes empty the
     * empty layout appears and the header falls back to the all-comments string even if
     * mCommentNum is still above zero.
     */
    private void deleteComment(Object obj) {
        if (obj == null || !(obj instanceof CommentEntity) || mEntity == null || EntityUtils.isEmpty(mEntity.commentList)) {
            return;
        }
        CommentEntity entity = (CommentEntity) obj;
        int pos = -1;
        for (int i = 0, size = mEntity.commentList.size(); i < size; i++) {
            if (TextUtils.equals(entity.id, mEntity.commentList.get(i).id)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mEntity.commentList.remove(pos);
            mCommentListView.getRecyclerView().getAdapter().notifyItemRemoved(pos);
            --mCommentNum;
            if (mEntity.commentList.size() == 0) {
                mNoDataLayout.setVisibility(VISIBLE);
                mCommentNumTextView.setText(getResources().getString(R.string.all_comments));
            } else {
                mCommentNumTextView.setText(getContext().getResources().getQuantityString(R.plurals.comment_count,
                        mCommentNum, mCommentNum));
            }
        }
    }

    /**
     * An empty list hides the recycler as INVISIBLE and shows the empty layout; otherwise the list
     * is handed to the recycler and the footer shows a loading bar or the no-more text depending
     * on hasMore.
     */
    private void updateCommentList(String action, int what, Object obj) {
        if (obj instanceof CommentListEntity) {
            mEntity = (CommentListEntity) obj;
            if (EntityUtils.isEmpty(mEntity.commentList)) {
                mNoDataLayout.setVisibility(VISIBLE);
                mCommentListView.setVisibility(View.INVISIBLE);
            } else {
                mNoDataLayout.setVisibility(GONE);
                mCommentListView.setVisibility(VISIBLE);
                mCommentListView.onUIRefresh(action, what, mEntity.commentList);
                mCommentListView.hideLoadingView();
                if (mEntity.hasMore) {
                    mCommentListView.showListLoadingBar();
                } else {
                    mCommentListView.showNoMoreComments();
                }
            }
        }
    }

    private void updateMoreCommentList(Object obj) {
        if (obj instanceof CommentListEntity) {
            CommentListEntity entity = (CommentListEntity) obj;
            // The insert position is read before appending, so the notification covers only the
            // new page. Example: 20 loaded rows plus 10 new ones notify positions 20 to 29.
            int startIndex = mEntity.commentList.size();
            mEntity.commentList.addAll(entity.commentList);
            int count = entity.commentList.size();
            // Paging fields are copied from each new page, so the last-item listener stops
            // requesting once the server reports no more.
            mEntity.hasMore = entity.hasMore;
            mEntity.isBanComment = entity.isBanComment;
            mEntity.index = entity.index;
            mEntity.pageCount = entity.pageCount;
            mCommentListView.getRecyclerView().getAdapter().notifyItemRangeInserted(startIndex, count);
            if (entity.hasMore) {
                mCommentListView.showListLoadingBar();
            } else {
                mCommentListView.showNoMoreComments();
            }
        }
    }

    /**
     * Updates a "more" row only when position points inside the list and holds a MoreEntity; any
     * other row is left as it is.
     */
    private void updateMoreButton(int position, CommentListEntity entityList, int moreEntityClickType) {
        if (mEntity == null || EntityUtils.isEmpty(mEntity.commentList)) {
            return;
        }
        if (position >= mEntity.commentList.size() || position < 0) {
            return;
        }
        CommentEntity entity = mEntity.commentList.get(position);
        if (entity instanceof MoreEntity) {
            MoreEntity moreEntity = (MoreEntity) entity;
            moreEntity.commentListEntity = entityList;
            moreEntity.clickType = moreEntityClickType;
            mCommentListView.getRecyclerView().getAdapter().notifyItemChanged(position);
        }
    }

    private void closeSubCommentList(Object obj) {
        if (obj instanceof int[]) {
            int[] range = (int[]) obj;
            int start = range[0];
            int count = range[1];
            // Rows are removed from the end of the range back to its start so earlier indices do
            // not shift mid-loop. Example: start 3 and count 5 remove 7, 6, 5, 4, 3, and the old
            // row 8 moves to index 3, where it is marked clickType 1 if it is a MoreEntity.
            for (int i = start + count - 1; i >= start; i--) {
                mEntity.commentList.remove(i);
            }
            mCommentListView.getRecyclerView().getAdapter().notifyItemRangeRemoved(start, count);
            CommentEntity entity = mEntity.commentList.get(start);
                if (entity instanceof MoreEntity) {
                    MoreEntity moreEntity = (MoreEntity) entity;
                    moreEntity.clickType = 1;
                }
        }
    }

    /**
     * Expects an array with the new comment first and the comment it replies to, or null, second.
     */
    private void addComment(Object obj) {
        if (obj == null || !(obj instanceof CommentEntity[])) {
            return;
        }
        CommentEntity[] entitys = (CommentEntity[]) obj;
        boolean needRefresh = false;
        CommentEntity sendComment = entitys[0];
        // With no list loaded yet an empty one is created; if the server count is above zero it
        // stops there and leaves the new comment to the later full load, without changing the
        // count.
        if (mEntity == null) {
            needRefresh = true;
            mEntity = new CommentListEntity();
            mEntity.commentList = new ArrayList<>();
            if (mCommentNum > 0) {
                return;
            }
        }
        if (mEntity.commentList == null) {
            mEntity.commentList = new ArrayList<>();
        }
        // A reply goes directly after the comment it answers, and anything else goes to the top.
        // Example: the answered comment at index 4 puts the reply at 5; an answered comment that
        // is not loaded puts it at 0.
        int insertPos = 0;
        CommentEntity replyedEntity = entitys[1];
        if (replyedEntity != null) {
            for (int i = 0, size = mEntity.commentList.size(); i < size; i++) {
                if (TextUtils.equals(mEntity.commentList.get(i).id, replyedEntity.id)) {
                    insertPos = i + 1;
                    break;
                }
            }
        }
        mEntity.commentList.add(insertPos, sendComment);
        // A freshly created list is sent as a full set of data, while an existing one gets a
        // single insert notification.
        if (needRefresh) {
            mCommentListView.onUIRefresh("ACTION_SET_VALUE", 0, mEntity.commentList);
        } else {
            mCommentListView.getRecyclerView().getAdapter().notifyItemInserted(insertPos);
        }
        // The first comment on an empty thread hides the empty layout and loading view and shows
        // the no-more footer, since there is nothing to page.
        if (mCommentNum == 0) {
            mNoDataLayout.setVisibility(GONE);
            mCommentListView.hideLoadingView();
            mCommentListView.showNoMoreComments();
        }
        if (insertPos == 0) {
            mCommentListView.getRecyclerView().scrollToPosition(0);
        }
        mCommentNum += 1;
        mCommentNumTextView.setText(getContext().getResources().getQuantityString(R.plurals.comment_count,
                mCommentNum, mCommentNum));
    }

    /**
     * Matches the locally added comment by a positive uniqueFlag and copies in the server id and
     * time, so later deletes and like rollbacks, which match by id, can find it.
     */
    private void updateComment(Object obj) {
        if (obj == null || !(obj instanceof CommentEntity) || mEntity == null || EntityUtils.isEmpty(mEntity.commentList)) {
            return;
        }
        CommentEntity entity = (CommentEntity) obj;
        for (int i = 0, size = mEntity.commentList.size(); i < size; i++) {
            CommentEntity item = mEntity.commentList.get(i);
            if (item.uniqueFlag > 0 && item.uniqueFlag == entity.uniqueFlag) {
                item.commemtMilis = entity.commemtMilis;
                item.id = entity.id;
                break;
            }
        }
    }

    private void likeFailed(boolean isLike, Object obj) {
        if (mEntity == null || EntityUtils.isEmpty(mEntity.commentList)
                || obj == null || !(obj instanceof CommentEntity)) {
            return;
        }
        int pos = -1;
        CommentEntity entity = (CommentEntity) obj;
        for (int i = 0, size = mEntity.commentList.size(); i < size; i++) {
            CommentEntity item = mEntity.commentList.get(i);
            if (TextUtils.equals(entity.id, item.id)) {
                // A row the cache has not rolled back still shows the requested state.
                if (item.liked == isLike) {
                    item.praiseNum = isLike ? item.praiseNum - 1 : item.praiseNum + 1;
                    item.liked = !isLike;
                }
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mCommentListView.getRecyclerView().getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    public void onClick(View v) {
        if (mBehaviorListener == null) {
            return;
        }
        int viewId = v.getId();
        // Clicks on the header and the empty layout are caught here so they do not reach the else
        // branch that closes the panel.
        if (viewId == R.id.comment_num_layout
                || viewId == R.id.comment_num_text
                || viewId == R.id.no_data_layout) {
        } else if (viewId == R.id.send_comment_text) {
            mBehaviorListener.clickCommentEdit();
        } else if (viewId == R.id.comment_emoji_layout || viewId == R.id.comment_emoji) {
            mBehaviorListener.clickEmojiButton();
        } else if (viewId == R.id.cancel_layout || viewId == R.id.cancel) {
            dismiss(1);
        } else {
            dismiss(2);
        }
    }

    /**
     * Clearing mEntity means the next added comment takes the new-list path in addComment, and the
     * send text is emptied.
     */
    private void reset() {
        if (mEntity != null && EntityUtils.isNotEmpty(mEntity.commentList)) {
            mEntity.commentList.clear();
        }
        mEntity = null;
        mCommentListView.scrollToPosition(0);
        mCommentListView.getRecyclerView().getAdapter().notifyDataSetChanged();
        mCommentListView.hideListLoadingBar();
        mNoDataLayout.setVisibility(GONE);
        mSendTextView.setText("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the panel is attached, show(false) places it below the screen and slides it
        // in.
        show(false);
    }

    /**
     * -1 marks that no drag has started; a drag stores the raw Y where it began and the time in
     * mStartDragTime for the speed test.
     */
    private float mOriginY = -1;
    private long mStartDragTime;
    private int mDismissDistance;

    // Drags the whole panel instead of scrolling once the list is at its top.
    private boolean dragRecyclerView(MotionEvent event) {
        boolean consume = false;
        if (!mEnableDragRecyclerView) {
            // When list dragging is turned off, every event except the finger lift is consumed, so
            // the list neither scrolls nor drags.
            consume = (event.getAction() != MotionEvent.ACTION_UP);
            return consume;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mCommentListView.getRecyclerView().getLayoutManager();
        // The panel is dragged only while the first row is fully visible and the finger is moving
        // down or the panel is already pulled down; otherwise the list scrolls normally.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                && (event.getRawY() - mPreY > 0 || ((ViewGroup.MarginLayoutParams) vView.getLayoutParams()).bottomMargin < 0)) {
            // The list usually gets the down event in the other branch, so the drag origin is set
            // from the first event that starts the drag, which keeps the panel from jumping.
            if (mOriginY == -1) {
                mOriginY = event.getRawY();
                mStartDragTime = System.currentTimeMillis();
            }

            drag(event);
            mPreY = (event.getAction() == MotionEvent.ACTION_UP) ? Integer.MAX_VALUE : event.getRawY();
            // Events are consumed during the drag so the list does not scroll as well; the finger
            // lift is passed through.
            consume = (event.getAction() != MotionEvent.ACTION_UP);
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mOriginY = -1;
            }
            mPreY = (event.getAction() != MotionEvent.ACTION_UP) ? event.getRawY() : Integer.MAX_VALUE;
        }
        return consume;
    }

    private void drag(MotionEvent event) {
        float currRawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                vView.animate().cancel();
                mOriginY = event.getRawY();
                mStartDragTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                currRawY = event.getRawY();
                // A finger moving down gives a negative value used as the bottom margin, and
                // upward moves are clamped to 0. Example: origin 400 and current 520 give a margin
                // of -120.
                float bottom = mOriginY - currRawY;
                if (bottom > 0) {
                    bottom = 0;
                }
                ((ViewGroup.MarginLayoutParams) vView.getLayoutParams()).bottomMargin = (int) (bottom);
                vView.requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                int dis = -((ViewGroup.MarginLayoutParams) vView.getLayoutParams()).bottomMargin;
                // Speed is pixels per second. Example: 120 px in 200 ms gives 600, above the 500
                // limit, so the panel closes even if the distance is short.
                float velocity = (float)dis / (System.currentTimeMillis() - mStartDragTime) * 1000;
                if (dis > mDismissDistance || velocity > 500) {
                    dismiss(3);
                } else {
                    show(true);
                }

                mOriginY = -1;
                mPreY = Integer.MAX_VALUE;
                break;
        }
    }

    private void show(boolean fromCurrHeight) {
        if (!fromCurrHeight) {
            vView.setY(DeviceUtils.getInstance().getScreenHeightPixels());
            ((ViewGroup.MarginLayoutParams) vView.getLayoutParams()).bottomMargin = 0;
            vView.requestLayout();
        }
        // Animates translationY to the current bottom margin, which is 0 on first show and, for
        // example, -120 after a drag, offsetting the margin's shift; the end listener then resets
        // Y and the margin to 0 together.
        vView.animate().setDuration(200).translationY(0 + ((ViewGroup.MarginLayoutParams) vView.getLayoutParams()).bottomMargin)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vView.setY(0);
                        ((ViewGroup.MarginLayoutParams) vView.getLayoutParams()).bottomMargin = 0;
                        vView.requestLayout();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    public void dismiss(final int type) {
        // Slides the panel down by the screen height; only once the animation ends and a parent
        // exists is the view removed and the dismiss listener told the type.
        vView.animate().setDuration(200).translationY(DeviceUtils.getInstance().getScreenHeightPixels())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(CommentListView.this);
                            if (mDismissListener != null) {
                                mDismissListener.onDismiss(type);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    /**
     * Retry buttons repeat the original request through runAction, so they also depend on the
     * behavior listener being set.
     */
    private OnClickListener mRetryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            runAction(CommentAction.ACTION_GET_COMMENT_LIST, 0, null);
        }
    };

    private OnClickListener mMoreRetryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            runAction(CommentAction.ACTION_GET_MORE_COMMENT, 0, null);
        }
    };

    /**
     * Each item view gets this panel as its parent action listener, so its actions come back
     * through runAction; other layout types produce null.
     */
    private UIRecyclerBase createRecyclerBase(Context context, int layoutType, ViewGroup parent) {
        UIRecyclerBase view = null;
        switch (layoutType) {
            case LAYOUT_COMMENT_ITEM:
                view = new CommentItemView(context, parent, getStyle());
                ((CommentItemView) view).setParentActionListener(this);
                break;
            case LAYOUT_SUB_COMMENT_ITEM:
                view = new SubCommentItemView(context, parent, getStyle());
                ((SubCommentItemView)view).setParentActionListener(this);
                break;
            case LAYOUT_MORE:
                view = new SubCommentMoreItemView(context, parent, getStyle());
                ((SubCommentMoreItemView)view).setParentActionListener(this);
                break;
            default:
                break;
        }
        return view;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }
}
