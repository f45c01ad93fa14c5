/*
 * Action sheet for a message-center comment with reply, view comment, view video and delete
 * entries, plus taps on the root view that report a touch outside. Comment, video, delete and
 * outside taps are forwarded to the OnEventListener from setEventListener. Reply is handled here
 * instead, by attaching a UICommentEditor to the content layout, aimed at the comment from
 * setTargetComment. A successful post shows a toast and reports onReplySuccess. The editor gets
 * the target comment current at the moment reply is tapped, so setTargetComment has to come before
 * that.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.feature.comment.UICommentEditor;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.ToastUtils;

public class UIMessageCenterOperateCommentItemDialog extends UIBase {
    private RelativeLayout mLayoutContent;
    private TextView mTvReply;
    private TextView mTvComment;
    private TextView mTvVideo;
    private TextView mTvDelete;

    private Comment mTargetComment;
    private OnEventListener mEventListener;
    private UICommentEditor mUiCommentEditor;
    /**
     * A null comment is ignored, so neither the toast nor onReplySuccess fires; with no event
     * listener set, only the toast is shown.
     */
    private UICommentEditor.OnCommentSuccessListener addCommentSuccessListener = new UICommentEditor.OnCommentSuccessListener() {
        @Override
        public void onCommentSuccess(Comment comment) {
            if (comment != null) {
                ToastUtils.getInstance().showToast(R.string.t_comment_success);
                if (mEventListener != null) {
                    mEventListener.onReplySuccess();
                }
            }
        }
    };


    public UIMessageCenterOperateCommentItemDialog(Context context) {
        super(context);
    }

    public UIMessageCenterOperateCommentItemDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIMessageCenterOperateCommentItemDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventListener(OnEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public void setVideoName(String videoName) {
        // Formats the video name into the string resource; it needs mTvVideo, so it works only
        // after initFindViews.
        mTvVideo.setText(getResources().getString(R.string.operate_message_item_dialog_video, videoName));
    }

    public void setTargetComment(Comment comment) {
        this.mTargetComment = comment;
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_message_center_operate_comment_item_dialog);
        // All setup runs here in the fixed order find, value, event; the later two steps use the
        // fields that initView fills.
        initView();
        initValue();
        initEvent();
    }

    private void initView() {
        mLayoutContent = findViewById(R.id.v_layout);
        mTvReply = findViewById(R.id.tv_reply);
        mTvComment = findViewById(R.id.tv_comment);
        mTvVideo = findViewById(R.id.tv_video);
        mTvDelete = findViewById(R.id.tv_delete);
    }

    private void initValue() {
        // A TextView has to be selected for marquee ellipsizing to scroll, if the layout asks for
        // it.
        mTvVideo.setSelected(true);
    }

    private void initEvent() {
        // vView is the root view; taps on it that are not taken by a clickable entry are reported
        // as onTouchOutside.
        vView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onTouchOutside();
                }
            }
        });
        mTvReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentEditor();
            }
        });
        mTvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onComment();
                }
            }
        });
        mTvVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onVideo();
                }
            }
        });
        mTvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onDelete();
                }
            }
        });
    }

    private void showCommentEditor() {
        // The editor is created once, 460dp tall and pinned to the parent's bottom, then reused on
        // later reply taps.
        if (mUiCommentEditor == null) {
            mUiCommentEditor = new UICommentEditor(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(getContext(), 460f));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mUiCommentEditor.setLayoutParams(lp);
        }
        // It is added only when it has no parent, because addView throws for a view that is
        // already attached and repeated taps would otherwise add it twice.
        if (mUiCommentEditor.getParent() == null) {
            mLayoutContent.addView(mUiCommentEditor);
        }
        // Target and listener are set again on every tap, so a comment changed since the last tap
        // is the one used.
        mUiCommentEditor.setTarget(mTargetComment);
        mUiCommentEditor.setOnCommentSuccessListener(addCommentSuccessListener);
    }

    /**
     * Callbacks for the dialog's actions; onReplySuccess follows a successful reply posted through
     * the editor.
     */
    public interface OnEventListener {
        void onTouchOutside();

        void onReplySuccess();

        void onComment();

        void onVideo();

        void onDelete();
    }
}
