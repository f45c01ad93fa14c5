/*
 * Input panel for writing either a reply to a comment or a new comment on a video, posted through
 * a Presenter. The host calls setTarget with a Comment for reply mode or with a video id for
 * top-level mode, and both overloads raise the soft keyboard. Send disables itself while a post is
 * pending and setCommentResult re-enables it. On success the listener is told, then removeSelf
 * resets the state, hides the keyboard and, unless turned off through setNeedRemove, detaches the
 * panel from its parent.
 */
package com.miui.video.core.feature.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;

public class UICommentEditor extends UIBase implements Constract.CommentEditorView {
    private TextView vBack;
    private TextView vSend;
    private EditText vEditor;
    private Presenter mPresenter;
    private OnCommentSuccessListener mOnCommentSuccessListener;
    private OnCommentEditorRemoveListener mOnCommentEditorRemoveListener;
    private String mVid;
    private Comment mTargetComment;
    /**
     * When false, removeSelf resets the panel but leaves it attached.
     */
    private boolean isNeedRemove = true;

    public UICommentEditor(Context context) {
        super(context);
    }

    public UICommentEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICommentEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCommentSuccessListener(OnCommentSuccessListener listener) {
        mOnCommentSuccessListener = listener;
    }

    public void setOnCommentEditorRemoveListener(OnCommentEditorRemoveListener listener) {
        mOnCommentEditorRemoveListener = listener;
    }

    /**
     * Reply mode, with a hint naming the target comment's author; comment must not be null.
     */
    public void setTarget(Comment comment) {
        mTargetComment = comment;
        vEditor.setHint(getContext().getResources().getString(R.string.comment_reply_to, comment.userName));
        DeviceUtils.showSoftInput(vEditor, getContext());

    }

    /**
     * Does not clear mTargetComment, so the panel stays in reply mode until removeSelf has reset
     * it.
     */
    public void setTarget(String vid) {
        mVid = vid;
        DeviceUtils.showSoftInput(vEditor, getContext());
    }

    public void hideSoftInput() {
        DeviceUtils.hideSoftInput(vEditor, getContext());
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_comment_editor);
        vBack = findViewById(R.id.v_back);
        vSend = findViewById(R.id.v_send);
        vEditor = findViewById(R.id.v_editor);
    }

    @Override
    public void initViewsEvent() {
        mPresenter = new Presenter(this);
        vBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });
        vSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty text is ignored; otherwise Send stays disabled until
                // setCommentResult.
                if (vEditor.getText() != null && !TxtUtils.isEmpty(vEditor.getText().toString())) {
                    vSend.setEnabled(false);
                } else {
                    return;
                }
                Comment.PostBody body = new Comment.PostBody();
                body.content = vEditor.getText().toString();
                // Reply mode sends the target's id, vid and author uid; top-level mode sends only
                // the stored video id.
                if (mTargetComment != null) {
                    body.commentId = mTargetComment.id;
                    body.vid = mTargetComment.vid;
                    body.toUserId = mTargetComment.uid;
                    mPresenter.sendSubComment(body);
                } else {
                    body.vid = mVid;
                    mPresenter.sendComment(body);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("eid", body.vid);
                // commentId stays unset for a top-level comment.
                params.put("cid", body.commentId);
                TrackerUtils.trackMiDev("v2_comment", mTargetComment != null ? "click_send_sub_comment" : "click_send_comment", 1, params);
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Catching Back before the input method sees it makes one press close the panel instead of
        // only hiding the keyboard.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backPress();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void backPress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", mVid);
        params.put("cid", mTargetComment == null ? "" : mTargetComment.id);
        TrackerUtils.trackMiDev("v2_comment", mTargetComment != null ? "click_close_sub_comment" : "click_close_edit_comment", 1, params);
        removeSelf();
    }

    public void setNeedRemove(boolean needRemove){
        isNeedRemove = needRemove;
    }

    /**
     * Resets target and text so the next opening starts empty. The remove listener runs before the
     * keyboard is hidden and the state is cleared.
     */
    public void removeSelf() {
        DataUtils.getInstance().setInputShow(false);
        if (mOnCommentEditorRemoveListener != null) {
            mOnCommentEditorRemoveListener.onRemove();
        }
        DeviceUtils.hideSoftInput(vEditor, getContext());
        mVid = "";
        mTargetComment = null;
        vEditor.setText("");
        if (isNeedRemove) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    @Override
    public void setCommentResult(boolean isSucc, Comment comment) {
        // Send is re-enabled on both outcomes; a failure keeps the typed text and the panel open
        // for another try.
        vSend.setEnabled(true);
        if (isSucc) {
            if (mOnCommentSuccessListener != null) {
                mOnCommentSuccessListener.onCommentSuccess(comment);
            }

            removeSelf();
        }
    }


    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.clean();
        }
    }

    /**
     * Receives the posted comment exactly as passed to setCommentResult, before the panel removes
     * itself.
     */
    public interface OnCommentSuccessListener {
        void onCommentSuccess(Comment comment);
    }

    public interface OnCommentEditorRemoveListener {
        void onRemove();
    }
}
