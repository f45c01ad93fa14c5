/*
 * Carries the comment screens' network work: fetching comment and reply pages, posting comments
 * and replies, and liking. Each instance serves one view kind, chosen by its constructor, and the
 * fetch and send methods return without a request when their view is not set. Results are pushed
 * back through the Constract view callbacks, and clean() drops both views so callbacks arriving
 * afterwards skip their view updates.
 */
package com.miui.video.core.feature.comment;

import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.core.feature.comment.entity.CommentList;
import com.miui.video.core.net.CoreApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class Presenter implements Constract.Presenter {
    private Constract.CommentListView mCommentListView;
    private Constract.CommentEditorView mCommentEditorView;

    /**
     * An editor-view instance serves sendComment and sendSubComment; the list-fetching methods do
     * nothing on it.
     */
    public Presenter(Constract.CommentEditorView commentEditorView) {
        mCommentEditorView = commentEditorView;
    }

    /**
     * A list-view instance serves the list-fetching and praise methods; the send methods do
     * nothing on it.
     */
    public Presenter(Constract.CommentListView mCommentListView) {
        this.mCommentListView = mCommentListView;
    }

    @Override
    public void getCommentList(String targetId, final int pageIndex) {
        if (mCommentListView != null) {
            Call<CommentList> commentListCall = CoreApi.get().getCommentList(targetId, pageIndex);
            CallLifecycleManager.attachActivityLifecycle(mCommentListView.getContext(), commentListCall);
            commentListCall.enqueue(new HttpCallback<CommentList>() {
                @Override
                protected void onSuccess(Call<CommentList> call, Response<CommentList> response) {
                    CommentList commentList = response.body();

                    if (commentList != null && commentList.data != null && mCommentListView != null) {
                            // Page 1 replaces the shown list and any later page appends, so
                            // pageIndex 2 gives append true; a failed request leaves the view
                            // unchanged.
                            mCommentListView.setCommentList(commentList.data, pageIndex > 1, commentList.data.hasMore);
                    }
                }

                @Override
                protected void onFail(Call<CommentList> call, HttpException error) {

                }
            });
        }
    }

    public void getSubCommentList(String targetId, String rootCommentId, final int pageIndex) {
        if (mCommentListView != null) {
            Call<CommentList> commentListCall = CoreApi.get().getSubCommentList(targetId, rootCommentId, pageIndex);
            CallLifecycleManager.attachActivityLifecycle(mCommentListView.getContext(), commentListCall);
            commentListCall.enqueue(new HttpCallback<CommentList>() {
                @Override
                protected void onSuccess(Call<CommentList> call, Response<CommentList> response) {
                    CommentList commentList = response.body();

                    if (commentList != null && commentList.data != null && mCommentListView != null) {
                        // Hot replies are flagged isHot and placed ahead of the regular ones, so 2
                        // hot and 5 regular replies give a 7-item list with the hot ones first.
                        List<Comment> retCommentList = new ArrayList<>();
                        if(commentList.data.hotCommentList!=null){
                            for(Comment comment : commentList.data.hotCommentList){
                                comment.isHot=true;
                                retCommentList.add(comment);
                            }
                        }

                        if(commentList.data.commentList!=null){
                            retCommentList.addAll(commentList.data.commentList);
                        }
                        //重置回复列表，将热门评论加进去
                        commentList.data.commentList=retCommentList;

                        mCommentListView.setCommentList(commentList.data, pageIndex > 1, commentList.data.hasMore);
                    }
                }

                @Override
                protected void onFail(Call<CommentList> call, HttpException error) {
                    if (mCommentListView != null) {
                        // Unlike getCommentList, a failure here is reported to the view with null
                        // data and hasMore false.
                        mCommentListView.setCommentList(null, pageIndex > 1, false);
                    }
                }
            });
        }
    }

    @Override
    public void sendComment(Comment.PostBody comment) {
        if (mCommentEditorView != null) {
            Call<Comment.Result> newCommentCall = CoreApi.get().sendComment(comment);
            CallLifecycleManager.attachActivityLifecycle(mCommentEditorView.getContext(), newCommentCall);
            newCommentCall.enqueue(new HttpCallback<Comment.Result>() {

                @Override
                protected void onSuccess(Call<Comment.Result> call, Response<Comment.Result> response) {
                    if (mCommentEditorView != null) {
                        // A response without a body counts as a failed post and is reported with a
                        // null comment, the same as onFail.
                        if (response.body() != null) {
                            mCommentEditorView.setCommentResult(true, response.body().result);
                        } else {
                            mCommentEditorView.setCommentResult(false, null);
                        }
                    }
                }

                @Override
                protected void onFail(Call<Comment.Result> call, HttpException error) {
                    if (mCommentEditorView != null) {
                        mCommentEditorView.setCommentResult(false, null);
                    }
                }
            });
        }
    }

    @Override
    public void sendSubComment(Comment.PostBody subComment) {
        // Same flow as sendComment, sent through the reply endpoint.
        if (mCommentEditorView != null) {
            Call<Comment.Result> newCommentCall = CoreApi.get().sendSubComment(subComment);
            CallLifecycleManager.attachActivityLifecycle(mCommentEditorView.getContext(), newCommentCall);
            newCommentCall.enqueue(new HttpCallback<Comment.Result>() {

                @Override
                protected void onSuccess(Call<Comment.Result> call, Response<Comment.Result> response) {
                    if (mCommentEditorView != null) {
                        if (response.body() != null) {
                            mCommentEditorView.setCommentResult(true, response.body().result);
                        } else {
                            mCommentEditorView.setCommentResult(false, null);
                        }
                    }
                }

                @Override
                protected void onFail(Call<Comment.Result> call, HttpException error) {
                    if (mCommentEditorView != null) {
                        mCommentEditorView.setCommentResult(false, null);
                    }
                }
            });
        }
    }

    @Override
    public void praise(final boolean praise, final Comment comment) {
        // The like is shown at once: isPraised and the count change before the request, and
        // isPraising marks it as in flight. Type 1 is sent to like and 2 to unlike.
        comment.isPraising = true;
        comment.isPraised = praise;
        if (praise) {
            comment.praiseNum += 1;
        } else {
            comment.praiseNum -= 1;
        }
        mCommentListView.notifyDataSetChanged();

        Call<ResponseEntity> praiseCall = CoreApi.get().praise(praise ? 1 : 2, comment.id, comment.uid);
        CallLifecycleManager.attachActivityLifecycle(mCommentListView.getContext(), praiseCall);
        praiseCall.enqueue(new HttpCallback<ResponseEntity>() {
            @Override
            protected void onSuccess(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (mCommentListView != null) {
                    // Success keeps the new state and only clears the in-flight flag.
                    comment.isPraising = false;
                    mCommentListView.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(Call<ResponseEntity> call, HttpException error) {
                if (mCommentListView != null) {
                    comment.isPraising = false;
                    // Undoes the early change: a like that raised the count from 10 to 11 drops it
                    // back to 10 and sets isPraised false again.
                    comment.isPraised = !praise;//恢复状态
                    if (praise) {
                        comment.praiseNum -= 1;
                    } else {
                        comment.praiseNum += 1;
                    }
                    mCommentListView.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Drops both view references; requests still in flight then skip their view updates because
     * every callback checks its view first.
     */
    public void clean() {
        if (mCommentEditorView != null) {
            mCommentEditorView = null;
        }

        if (mCommentListView != null) {
            mCommentListView = null;
        }
    }
}
