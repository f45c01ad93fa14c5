/*
 * Shows the replies under one comment as a paged, pull-to-refresh list and hosts a
 * UICommentEditor, created on first use, for writing a reply or a new comment. setData stores the
 * parent comment and calls fetchData, which asks the Presenter for page 1. Later pages are
 * requested by loadMore when the scroll listener reports the end and mHasMore is set, and every
 * result comes back through setCommentList. Tapping the input label or a reply checks login first,
 * and after a login success the editor opens for the parent comment. The init methods must have
 * run before setData, since it uses vEditComment and mPresenter.
 */
package com.miui.video.core.feature.comment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.account.AccountFactory;
import com.miui.video.core.feature.account.LoginDialogUtils;
import com.miui.video.core.feature.comment.adapter.CommentAdapter;
import com.miui.video.core.feature.comment.adapter.CommentVH;
import com.miui.video.core.feature.comment.adapter.OnRvLoadMoreListener;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.core.feature.comment.entity.CommentList;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;

import java.util.HashMap;

public class UICommentDetail extends UIBase implements Constract.CommentListView {
    /**
     * Values for mCurrentTitleType: the activity layout shows vBack, while the dialog layout shows
     * the dialog title block with its close view instead.
     */
    public static final int TITLE_TYPE_ACTIVITY = 0;
    public static final int TITLE_TYPE_DIALOG = 1;
    private TextView vBack;
    private UICommentEditor vCommentEditor;
    private SwipeRefreshLayout vRefresh;
    private UIRecyclerView vSubCommentList;
    private LinearLayoutManager mLayoutManager;
    private CommentAdapter mAdapter;
    private Presenter mPresenter;
    /**
     * Last hasMore flag from setCommentList; the load-more callback only requests another page
     * while it is true.
     */
    private boolean mHasMore;
    /**
     * Page number of the latest request: 1 after fetchData, raised by loadMore and lowered again
     * when that page fails.
     */
    private int mPn;
    private TextView vEditComment;
    private Comment mComment;
    /**
     * Reply target chosen by tapping a list item; null means the editor targets mComment itself.
     */
    private Comment mCurrentFocusSubComment;
    private Activity mActivity;
    private int mCurrentTitleType = TITLE_TYPE_ACTIVITY;
    private View vTitleContentDialog;
    private View mViewDialogTitleClose;

    /**
     * Shared by both login paths. On success it swaps the loading label for the write label and,
     * one second later, opens the editor for the parent comment, dropping any reply target picked
     * before login.
     */
    private UserManager.LoginResultListener mLoginListenerForAddComment = new UserManager.LoginResultListener() {
        @Override
        public void onSuccess() {
            ToastUtils.getInstance().showToast(R.string.toast_login_success);
            vEditComment.setText(R.string.comment_write_comment);
            vEditComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentFocusSubComment = null;
                    showCommentEditor();
                }
            }, 1000);
        }

        @Override
        public void onFail() {

        }
    };

    public UICommentDetail(Context context) {
        super(context);
    }

    public UICommentDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICommentDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called after the views and presenter exist. It picks the label text from the login
     * state, loads page 1 and detaches an editor left from an earlier use, so a reused view starts
     * with the list only.
     */
    public void setData(Comment comment, Activity activity) {
        mComment = comment;
        mActivity = activity;
        HashMap<String, String> extras = new HashMap<>();
        extras.put("eid", mComment.vid);
        extras.put("cid", mComment.id);
        TrackerUtils.trackMiDev("v2_comment", "show_sub_comment_list", 1, extras);
        if (!UserManager.getInstance().isLoginServer()) {
            vEditComment.setText(R.string.comment_to_loading);
        } else {
            vEditComment.setText(R.string.comment_write_comment);
        }
        fetchData();
        if (vCommentEditor != null) {
            ViewGroup parent = (ViewGroup) vCommentEditor.getParent();
            if (parent != null) {
                parent.removeView(vCommentEditor);
            }
        }
    }

    /**
     * Replaces the listener on both close views; called after initViewsEvent, it overrides their
     * default of finishing the host activity.
     */
    public void setOnBackClickListener(OnClickListener clickListener) {
        if (vBack != null) {
            vBack.setOnClickListener(clickListener);
        }
        if (mViewDialogTitleClose != null) {
            mViewDialogTitleClose.setOnClickListener(clickListener);
        }
    }

    /**
     * Can switch layouts at any time, but an editor that already exists keeps the layout params
     * chosen for the type current when it was built.
     */
    public void setTitleType(int titleType) {
        mCurrentTitleType = titleType;
        refreshTitleView();
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_comment_detail);
        vBack = findViewById(R.id.v_back);
        vTitleContentDialog = findViewById(R.id.layout_title_content_dialog);
        mViewDialogTitleClose = findViewById(R.id.v_dialog_title_close);
        vRefresh = findViewById(R.id.v_refresh);
        vSubCommentList = findViewById(R.id.v_sub_comment_list);
        vEditComment = findViewById(R.id.v_edit_comment);
        refreshTitleView();
    }

    /**
     * A type other than the two constants leaves both title views as they are.
     */
    private void refreshTitleView() {
        switch (mCurrentTitleType) {
            case TITLE_TYPE_ACTIVITY:
                vBack.setVisibility(View.VISIBLE);
                vTitleContentDialog.setVisibility(View.GONE);
                break;
            case TITLE_TYPE_DIALOG:
                vBack.setVisibility(View.GONE);
                vTitleContentDialog.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initViewsValue() {
        MiuiUtils.setStatusBarDarkMode(getContext(), true);
        mPresenter = new Presenter(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new CommentAdapter(getContext(), true);
        // Item taps pick a reply target and go through the same login gate as the input label;
        // praise sends the opposite of the comment's current praised state to the presenter.
        mAdapter.setOnEventListener(new CommentAdapter.OnEventListener() {
            @Override
            public void onItemClick(Comment comment, CommentVH commentVH) {
                mCurrentFocusSubComment = comment;
                if (!UserManager.getInstance().isLoginServer()) {
                    // MIUI builds use the system account login, others the app's login dialog;
                    // both forward their outcome to mLoginListenerForAddComment.
                    if (AppMagicConfig.isForMiUi) {
                        UserManager.getInstance().requestSystemLoginWithCallback(mActivity, mLoginListenerForAddComment);
                    } else {
                        LoginDialogUtils.showLoginDialog(mActivity, new AccountFactory.IAccountResultCallback() {
                            @Override
                            public void onLoginSuccess(int accountType, UserInfo info) {
                                mLoginListenerForAddComment.onSuccess();
                            }

                            @Override
                            public void onFailed(int code, int accountType, String msg) {
                                mLoginListenerForAddComment.onFail();
                            }
                        });
                    }
                } else {
                    showCommentEditor();
                }

            }

            @Override
            public void onItemLongClick(Comment comment, CommentVH commentVH) {

            }

            @Override
            public void onPraiseClick(Comment comment, CommentVH commentVH) {
                if (!UserManager.getInstance().isLoginServer()) {
                    // Login here passes no listener, so the praise is not sent after a successful
                    // login; the context must be an Activity for the cast.
                    UserManager.getInstance().requestSystemLogin((Activity) getContext(), null);
                } else {
                    mPresenter.praise(!comment.isPraised, comment);
                }
            }

            @Override
            public void onSubCommentBlockClick(Comment comment, CommentVH commentVH) {

            }
        });
        vSubCommentList.getRecyclerView().setLayoutManager(mLayoutManager);
        vSubCommentList.getRecyclerView().setAdapter(mAdapter);
        vRefresh.setColorSchemeResources(R.color.c_blue);
        // A pull records a tracking event and reloads from page 1.
        vRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("eid", mComment.vid);
                extras.put("cid", mComment.id);
                TrackerUtils.trackMiDev("v2_comment", "refresh_sub_comment_list", 1, extras);
                fetchData();
            }
        });
    }

    @Override
    public void initViewsEvent() {
        vBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default close action finishes the activity that owns this view, so the
                // context must be an Activity.
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        });
        mViewDialogTitleClose.setOnClickListener(v -> {
            Activity activity = (Activity) getContext();
            activity.finish();
        });
        vSubCommentList.getRecyclerView().addOnScrollListener(new OnRvLoadMoreListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Reaching the end does nothing once the last result reported no further pages.
                if (mHasMore) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is allowed only while the first attached row is not scrolled
                // above the list top. A first row at top -40 disables it, and with no rows top
                // stays 0 so refresh stays enabled.
                int top = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    top = recyclerView.getChildAt(0).getTop();
                }
                vRefresh.setEnabled(top >= 0);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        vEditComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentFocusSubComment = null;
                if (!UserManager.getInstance().isLoginServer()) {
                    if (AppMagicConfig.isForMiUi) {
                        UserManager.getInstance().requestSystemLoginWithCallback(mActivity, mLoginListenerForAddComment);
                    } else {
                        LoginDialogUtils.showLoginDialog(mActivity, new AccountFactory.IAccountResultCallback() {
                            @Override
                            public void onLoginSuccess(int accountType, UserInfo info) {
                                mLoginListenerForAddComment.onSuccess();
                            }

                            @Override
                            public void onFailed(int code, int accountType, String msg) {
                                mLoginListenerForAddComment.onFail();
                            }
                        });
                    }
                } else {
                    showCommentEditor();
                }

            }
        });
    }

    /**
     * Retry action for both error bars. mPn above 1 means earlier pages loaded and the failed page
     * was rolled back: after pages 1 and 2 succeed and page 3 fails, mPn is 2 and the retry asks
     * for page 3 again. At 1 it reloads from page 1.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPn > 1) {
                loadMore();
            } else {
                fetchData();
            }
        }
    };

    /**
     * Does nothing until setData has supplied a comment. Resetting mPn to 1 restarts paging, so
     * the next loadMore asks for page 2.
     */
    public void fetchData() {
        if (mComment == null) {
            return;
        }
        mPn = 1;
        mPresenter.getSubCommentList(mComment.vid, mComment.id, mPn);
    }

    private void loadMore() {
        // The page number advances before the request. setCommentList rolls it back if the request
        // fails.
        mPn++;
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", mComment.vid);
        params.put("cid", mComment.id);
        // The tracked page is the one just requested, after the increment.
        params.put("pn", String.valueOf(mPn));
        TrackerUtils.trackMiDev("v2_comment", "load_more_sub_comment", 1, params);
        mPresenter.getSubCommentList(mComment.vid, mComment.id, mPn);
    }

    @Override
    public void setCommentList(CommentList.Data data, boolean isFetchMore, boolean hasMore) {
        // A null result stops the refresh indicator and shows a retry, whether or not a
        // connection is present.
        if (data == null) {
            vRefresh.setRefreshing(false);
            if (isFetchMore) {
                mPn--;
                vSubCommentList.showListLoadRetryBar(mOnClickListener);
            } else {
                vSubCommentList.showNetWrokRetry(mOnClickListener);
            }
            return;
        }
        vSubCommentList.hideLoadingView();
        // A successful page stores hasMore for the next scroll-end check.
        mHasMore = hasMore;
        vRefresh.setRefreshing(false);
        // Appended pages keep the scroll position. A fresh load also updates the parent's reply
        // count from allCommentNum, hands the parent to the adapter with the list and jumps back
        // to the top.
        if (isFetchMore) {
            mAdapter.addData(data.commentList);
        } else {
            mComment.subNum = data.allCommentNum;
            mAdapter.setData(data.commentList, mComment);
            vSubCommentList.scrollToPosition(0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches the editor and points it at the reply target or, when none is set, at the parent
     * comment. It sets the shared input-shown flag, which UICommentEditor.removeSelf clears again.
     */
    private void showCommentEditor() {
        DataUtils.getInstance().setInputShow(true);
        Comment target = mCurrentFocusSubComment;
        // Built once. Its layout params follow the title type at that moment: a bottom-aligned
        // panel 200dp tall in dialog mode, or the full area below a top margin in activity mode.
        if (vCommentEditor == null) {
            vCommentEditor = new UICommentEditor(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (mCurrentTitleType == TITLE_TYPE_DIALOG) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp_200);
            } else {
                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.d_comment_editor_margin_top);
            }
            vCommentEditor.setLayoutParams(params);
        }
        // Re-added after setData or the editor's own removeSelf has detached it.
        if (vCommentEditor.getParent() == null) {
            addView(vCommentEditor);
        }
        if (target == null) {
            vCommentEditor.setTarget(mComment);
        } else {
            // The editor posts a reply with the target's vid, so the parent's video id is copied
            // onto the reply target first.
            target.vid = mComment.vid;
            vCommentEditor.setTarget(target);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("eid", mComment.vid);
        // cid is empty when writing to the parent comment.
        params.put("cid", target == null ? "" : target.id);
        TrackerUtils.trackMiDev("v2_comment", "click_edit_sub_comment", 1, params);

        // Registered anew each time the editor opens. A posted comment is inserted at the top and
        // the list scrolled to it; a null comment adds nothing.
        vCommentEditor.setOnCommentSuccessListener(new UICommentEditor.OnCommentSuccessListener() {
            @Override
            public void onCommentSuccess(Comment comment) {
                if (comment != null) {
                    ToastUtils.getInstance().showToast(R.string.t_comment_success);
                    mAdapter.addTop(comment);
                    vSubCommentList.scrollToPosition(0);
                }
            }
        });
    }


    /**
     * Releases the presenter and drops the editor reference, so a later showCommentEditor would
     * build a new editor.
     */
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.clean();
        }
        if (vCommentEditor != null) {
            vCommentEditor = null;
        }
    }
}
