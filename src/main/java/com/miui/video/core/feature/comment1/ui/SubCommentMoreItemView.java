/*
 * Shows the footer under a parent comment's replies, offering to open them, load more or collapse
 * them, and forwards those taps to a parent listener. onUIRefresh with "ACTION_SET_VALUE" takes a
 * MoreEntity, whose clickType picks the layout: 1 shows the open button with the reply count,
 * while 2 shows load-more with collapse, or collapse alone. A tap on open swaps the buttons for a
 * progress bar, and only the next binding swaps them back. The listener is held weakly, and once
 * it is gone taps do nothing.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.feature.comment1.action.CommentAction;
import com.miui.video.core.feature.comment1.entity.MoreEntity;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.ui.UIRecyclerBase;

import java.lang.ref.WeakReference;

public class SubCommentMoreItemView extends UIRecyclerBase implements View.OnClickListener{

    /**
     * getParentActionListener returns null when this was never set or its referent is gone, and
     * onClick then ignores the tap.
     */
    private WeakReference<IActionListener> mListener;
    private LinearLayout mOpenLayout;
    private LinearLayout mCloseLayout;
    private TextView mOpenText;
    private LinearLayout mButtonLayout;
    private ProgressBar mProgressBar;
    private MoreEntity mEntity;

    public SubCommentMoreItemView(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.sub_comment_more_item_layout, style);
    }

    @Override
    public void initFindViews() {
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.v_progress);
        mOpenLayout = (LinearLayout) findViewById(R.id.open_layout);
        mOpenText = (TextView) findViewById(R.id.open_text);
        mCloseLayout = (LinearLayout) findViewById(R.id.close_layout);

        mOpenLayout.setOnClickListener(this);
        mOpenText.setOnClickListener(this);
        mCloseLayout.setOnClickListener(this);
        findViewById(R.id.open_img).setOnClickListener(this);
        findViewById(R.id.close_img).setOnClickListener(this);
        findViewById(R.id.close_text).setOnClickListener(this);
        mCloseLayout.setOnClickListener(this);
        mOpenLayout.setOnClickListener(this);
        // Collapse starts hidden but keeps its space; only a type-2 binding shows it.
        mCloseLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefresh(String action, int pos, Object data) {
        if (TextUtils.equals(action, "ACTION_SET_VALUE")) {
            // Null or non-MoreEntity data leaves the row as it was.
            if (data == null || !(data instanceof MoreEntity)) {
                return;
            }

            // Undoes the progress state left by an earlier open tap.
            mButtonLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mEntity = (MoreEntity) data;
            // click type 1: open the first page, 2: load more
            if (mEntity.clickType == 1 && mEntity.parentCommentEntity != null) {
                mCloseLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);
                // subNum serves both as the plural quantity and as the number shown in the text.
                mOpenText.setText(mContext.getResources().getQuantityString(R.plurals.open_comments, mEntity.parentCommentEntity.subNum, mEntity.parentCommentEntity.subNum));
            } else if (mEntity.clickType == 2) {
                // Collapse shows alone only when the list entity exists and reports no more pages;
                // a missing list entity is handled like one that has more. INVISIBLE keeps
                // collapse where it was.
                if (mEntity.commentListEntity != null && !mEntity.commentListEntity.hasMore) {
                    mOpenLayout.setVisibility(View.INVISIBLE);
                    mCloseLayout.setVisibility(View.VISIBLE);
                } else {
                    mOpenLayout.setVisibility(View.VISIBLE);
                    mOpenText.setText(mContext.getResources().getString(R.string.open_more_comments));
                    mCloseLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        IActionListener listener = getParentActionListener();
        if (listener != null && mEntity != null) {
            int id = v.getId();
            if (id == R.id.open_layout || id == R.id.open_text || id == R.id.open_img) {
                // Any type other than 1 asks for the next page; both requests pass the parent
                // comment, not the MoreEntity.
                if (mEntity.clickType == 1) {
                    listener.runAction(CommentAction.ACTION_GET_SUB_COMMENT_LIST, getAdapterPosition(), mEntity.parentCommentEntity);
                } else {
                    listener.runAction(CommentAction.ACTION_GET_SUB_MORE_COMMENT_LIST, getAdapterPosition(), mEntity.parentCommentEntity);
                }
                // INVISIBLE keeps the row height while the progress bar shows.
                mButtonLayout.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (id == R.id.close_layout || id == R.id.close_text || id == R.id.close_img) {
                // After sending collapse, the footer switches itself back to the open state with
                // the reply count, which needs parentCommentEntity to be non-null.
                listener.runAction(CommentAction.ACTION_CLOSE_SUB_COMMENT_LIST, getAdapterPosition(), mEntity.parentCommentEntity);
                mCloseLayout.setVisibility(View.INVISIBLE);
                mOpenLayout.setVisibility(View.VISIBLE);
                mOpenText.setText(mContext.getResources().getQuantityString(R.plurals.open_comments, mEntity.parentCommentEntity.subNum, mEntity.parentCommentEntity.subNum));
            }
        }
    }

    public void setParentActionListener(IActionListener listener){
        this.mListener = new WeakReference<>(listener);
    }

    private IActionListener getParentActionListener() {
        return mListener == null ? null : mListener.get();
    }
}
