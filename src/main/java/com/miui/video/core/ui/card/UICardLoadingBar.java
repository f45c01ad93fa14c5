/*
 * Footer row for a paged list that shows a spinner, a retry text, a no-more-data text or a
 * separate no-more-comments block. Two paths drive it. onUIRefresh reads the row's show type, and
 * the show methods can be called directly by the owner. Views are shared between states, so each
 * method sets the visibility of every view it needs. vRetry is reused for both the retry prompt
 * and the no-more-data text.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardLoadingBar extends UIRecyclerBase {
    private ProgressBar vProgress;
    private TextView vRetry;
    private RelativeLayout mNoMoreCommentLayout;
    /**
     * Show-type codes read from FeedRowEntity.getShowType(). onUIRefresh treats only PROGRESS and
     * RELOAD_MORE specially; HIDE, NO_MORE_TEXT, NO_MORE_COMMENTS and any other value hide both
     * the spinner and the retry text.
     */
    public static final int SHOWTYPE_HIDE = 0;
    public static final int SHOWTYPE_PROGRESS = 1;
    public static final int SHOWTYPE_RELOAD_MORE = 2;
    public static final int SHOWTYPE_NO_MORE_TEXT = 3;
    public static final int SHOWTYPE_NO_MORE_COMMENTS = 4;

    public UICardLoadingBar(Context context, ViewGroup parent, int uiStyle) {
        super(context, parent, R.layout.ui_card_loadingbar, uiStyle);
    }

    @Override
    public void initFindViews() {
        vProgress = (ProgressBar) findViewById(R.id.v_progress);
        vRetry = (TextView) findViewById(R.id.v_retry);
        mNoMoreCommentLayout = (RelativeLayout) findViewById(R.id.no_more_comments_layout);
    }

    @Override
    public void onUIRefresh(String key, int style, Object object) {
        // This path never touches mNoMoreCommentLayout, so it keeps whatever visibility an earlier
        // showNoMoreComments gave it.
        if ("ACTION_SET_VALUE".equals(key) && object instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) object;
            if (SHOWTYPE_PROGRESS == row.getShowType()) {
                vProgress.setVisibility(View.VISIBLE);
                vRetry.setVisibility(View.GONE);
                vRetry.setOnClickListener(null);
            } else if (SHOWTYPE_RELOAD_MORE == row.getShowType()) {
                vProgress.setVisibility(View.GONE);
                vRetry.setVisibility(View.VISIBLE);
                // The retry text is made clickable only in the reload state, through the base
                // class's mUIClickListener; in the other states the listener is cleared so a tap
                // on hidden text does nothing.
                vRetry.setOnClickListener(mUIClickListener);
            } else {
                vProgress.setVisibility(View.GONE);
                vRetry.setVisibility(View.GONE);
                vRetry.setOnClickListener(null);
            }
        }
    }

    public void showProgress() {
        mNoMoreCommentLayout.setVisibility(View.GONE);
        vProgress.setVisibility(View.VISIBLE);
        vRetry.setVisibility(View.GONE);
        vRetry.setOnClickListener(null);
    }

    public void showRetry(View.OnClickListener listener) {
        mNoMoreCommentLayout.setVisibility(View.GONE);
        vProgress.setVisibility(View.GONE);
        vRetry.setVisibility(View.VISIBLE);
        // The text is set every time because showNoMoreText writes different text into the same
        // view. The text colour is not reset, though, so a colour passed to showNoMoreText stays
        // in place for later retries.
        vRetry.setText(mContext.getResources().getString(R.string.v_click_to_reload_more));
        vRetry.setOnClickListener(listener);
    }

    public void showNoMoreText(int color) {
        mNoMoreCommentLayout.setVisibility(View.GONE);
        vProgress.setVisibility(View.GONE);
        vRetry.setVisibility(View.VISIBLE);
        vRetry.setText(mContext.getResources().getString(R.string.no_more_data));
        // The colour stays on vRetry after this call until setNoMoreTextColor or another
        // showNoMoreText changes it.
        vRetry.setTextColor(color);
        vRetry.setOnClickListener(null);
    }

    public void setNoMoreTextColor(int color) {
        vRetry.setTextColor(color);
    }

    public void showNoMoreComments() {
        vRetry.setVisibility(View.GONE);
        vProgress.setVisibility(View.GONE);
        // The row's height is switched to wrap content so the block and its 32dp top and 45dp
        // bottom margins fit. setLayoutParams at the end re-applies the changed params so the new
        // height takes effect.
        ViewGroup.LayoutParams lp = vView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mNoMoreCommentLayout.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) mNoMoreCommentLayout.getLayoutParams()).topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_32);
        ((RelativeLayout.LayoutParams) mNoMoreCommentLayout.getLayoutParams()).bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_45);
        vView.setLayoutParams(lp);
    }

    public void setProgressDrawable(Drawable drawable) {
        vProgress.setIndeterminateDrawable(drawable);
        // An animated drawable is started by hand; a drawable that is not Animatable is only set
        // as the indeterminate drawable.
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.start();
        }
    }
}
