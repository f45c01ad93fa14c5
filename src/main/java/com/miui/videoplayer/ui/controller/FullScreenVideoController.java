/*
 * Puts a top bar (back button and one-line title) and the bottom MediaController over the video,
 * both hidden at first. Each finished tap toggles them. Showing them starts a 5 s hide timer and a
 * 500 ms loop that refreshes the bottom bar. The host calls attachActivity so the back button
 * works, and attachMediaPlayer so the bottom bar shows real values.
 */
package com.miui.videoplayer.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.impl.OnShowHideListener;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.ui.widget.MediaController;

/**
 * The full-screen player's controls over the video: a top bar with back and title and the
 * bottom MediaController. A tap shows them, they hide again after a few seconds or on the next
 * tap. The show listener is told the bottom bar's height.
 */
public class FullScreenVideoController extends FrameLayout {
    /**
     * Milliseconds the bars stay up after the last showController call; each call cancels the
     * pending hide and starts the count again.
     */
    private static final long AUTO_HIDE_DELAY = 5000;
    /**
     * Period in ms of the refresh loop while the bars are shown, so the shown time lags the player
     * by at most about half a second.
     */
    private static final long REFRESH_INTERVAL = 500;

    private final LinearLayout vTopBar;
    private final TextView vTitle;
    private final MediaController vMediaController;
    /**
     * Null until attachActivity is called; until then a tap on back does nothing.
     */
    private Activity mActivity;
    /**
     * The single visibility flag; both bars are always switched together with it, and the refresh
     * loop runs only while it is true.
     */
    private boolean mIsShowing;
    /**
     * Null until setOnShowListener; when set it is told the bottom bar's height in pixels on every
     * show and hide.
     */
    private OnShowHideListener<Integer> mOnShowListener;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * Reposts itself only while the bars are shown, so the loop stops by itself after a hide even
     * if a post was already queued.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            vMediaController.refresh();
            if (mIsShowing) {
                postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    public FullScreenVideoController(Context context) {
        super(context);
        vTopBar = new LinearLayout(context);
        vTopBar.setId(R.id.vp_top_bar);
        vTopBar.setOrientation(LinearLayout.HORIZONTAL);
        vTopBar.setGravity(Gravity.CENTER_VERTICAL);
        vTopBar.setBackgroundResource(R.color.vp_controller_bg);
        ImageView back = new ImageView(context);
        back.setId(R.id.vp_top_back);
        back.setImageResource(R.drawable.vp_btn_back);
        back.setContentDescription(context.getString(R.string.vp_back));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
        vTopBar.addView(back);
        vTitle = new TextView(context);
        vTitle.setId(R.id.vp_top_title);
        vTitle.setTextColor(getResources().getColor(R.color.vp_controller_text));
        vTitle.setSingleLine(true);
        vTopBar.addView(vTitle);
        // Top bar pinned to the top and, below, the controller pinned to the bottom, both full
        // width and only as tall as their content.
        addView(vTopBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        vMediaController = new MediaController(context);
        addView(vMediaController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Both start GONE to match mIsShowing being false.
        vTopBar.setVisibility(GONE);
        vMediaController.setVisibility(GONE);
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    public void attachMediaPlayer(MediaPlayerControl player) {
        vMediaController.setMediaPlayer(player);
    }

    public void setVideoTitle(CharSequence title) {
        vTitle.setText(title);
    }


    public boolean isShowing() {
        return mIsShowing;
    }

    public void setOnShowListener(OnShowHideListener<Integer> listener) {
        mOnShowListener = listener;
    }

    public void showController() {
        // Cancelled first so that repeated calls while shown only push the hide back by another
        // AUTO_HIDE_DELAY.
        removeCallbacks(mHideRunnable);
        if (!mIsShowing) {
            mIsShowing = true;
            vTopBar.setVisibility(VISIBLE);
            vMediaController.setVisibility(VISIBLE);
            // Posted rather than run directly, so the first refresh happens on the next
            // message-loop pass.
            post(mRefreshRunnable);
            if (mOnShowListener != null) {
                // Measured here because a bar that was just GONE has no laid-out height yet; width
                // is fixed to this view's width and height left free.
                vMediaController.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mOnShowListener.onShow(vMediaController.getMeasuredHeight());
            }
        }
        // Runs even when already shown, which is how a new tap or call extends the visible time.
        postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
    }

    public void hideController() {
        removeCallbacks(mHideRunnable);
        // Stops the refresh loop at once instead of waiting for its next run to see the flag.
        removeCallbacks(mRefreshRunnable);
        if (mIsShowing) {
            mIsShowing = false;
            vTopBar.setVisibility(GONE);
            vMediaController.setVisibility(GONE);
            if (mOnShowListener != null) {
                // Unlike onShow, this passes the last laid-out height instead of measuring again.
                mOnShowListener.onHide(vMediaController.getHeight());
            }
        }
    }

    /**
     * The controls open no pop-up menus; after a rotation the bars are brought up to date.
     */
    public void hidePopupWindow() {
        // Refresh alone; no hide or show happens.
        vMediaController.refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles only on the finger-up event; returning true for every event keeps ACTION_DOWN
        // consumed so the rest of the gesture, including the UP, reaches this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mIsShowing) {
                hideController();
            } else {
                showController();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued hide and refresh runs so none fire against a detached view.
        removeCallbacks(mHideRunnable);
        removeCallbacks(mRefreshRunnable);
    }
}
