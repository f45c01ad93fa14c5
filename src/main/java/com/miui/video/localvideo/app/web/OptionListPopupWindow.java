/*
 * A full-width popup offers share and browser options, fading its content while dimming the host
 * window to match. show inflates the option panel into the container root once, starts the fade-in
 * and places the window. Choosing an option reports its tag to the listener and then fades out.
 * dismiss is overridden to only start the fade-out, and the real PopupWindow dismissal runs when
 * that animation ends, posted to the root view. The inner AnimationListener drives a ValueAnimator
 * on the window alpha that lasts as long as each fade.
 */
package com.miui.video.localvideo.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;

public class OptionListPopupWindow extends PopupWindow {
    private Context mContext;
    private OnOptionSelectListener mOptionSelectListener;
    private AnimationListener mAnimationListener;
    private ViewGroup mContentView;
    private RelativeLayout mRootView;

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        mOptionSelectListener = listener;
    }

    public OptionListPopupWindow(Context context) {
        // The container layout becomes the window content at full width and wrapped height, with
        // focusable set to true.
        super(LayoutInflater.from(context).inflate(R.layout.ui_content_container, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        mContext = context;
        mAnimationListener = new AnimationListener();
        setBackgroundDrawable(new BitmapDrawable());
        mRootView = (RelativeLayout)getContentView().findViewById(R.id.v_content_container);
    }

    public void show(View anchor) {
        if (anchor == null) {
            return;
        }

        // The option panel is inflated once and reused on later shows.
        if (mContentView == null) {
            mContentView = (ViewGroup)LayoutInflater.from(mContext).inflate(
                    R.layout.ui_option_list_popup, mRootView, false);
            mContentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TextView option = (TextView)mContentView.findViewById(R.id.option_share);
            // Tags 0 and 1 become the optionId given to onOptionSelect: 0 for share, 1 for
            // browser.
            option.setTag(0);
            option.setOnClickListener(optionListener);

            option = (TextView)mContentView.findViewById(R.id.option_browser);
            option.setTag(1);
            option.setOnClickListener(optionListener);
        }

        // The panel is re-attached only if the root holds anything other than exactly this panel,
        // so repeated shows don't stack copies.
        if (mRootView.getChildCount() != 1 || mRootView.getChildAt(0) != mContentView) {
            mRootView.removeAllViews();
            mRootView.addView(mContentView);
        }

        animateInOut(true);
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void dismiss() {
        // Only starts the fade-out; the window stays until onAnimationEnd calls the superclass
        // dismiss. A window that is not showing ignores the call.
        if (isShowing()) {
            animateInOut(false);
        }
    }

    private View.OnClickListener optionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOptionSelectListener != null) {
                mOptionSelectListener.onOptionSelect((Integer)v.getTag(), v);
            }
            // Fades out after notifying, like dismiss but without the isShowing check.
            animateInOut(false);
        }
    };

    /**
     * The direction is stored on the shared listener before the animation starts, because
     * onAnimationStart reads it to choose the background animator.
     */
    private void animateInOut(boolean in) {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                in ? R.anim.popup_fade_in : R.anim.popup_fade_out);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(mAnimationListener);

        mAnimationListener.setIsInAnimation(in);

        mRootView.startAnimation(animation);
    }

    /**
     * Fade-in dims the window alpha from 1.0 to 0.5 and fade-out reverses it, taking the view
     * animation's duration so both finish together.
     */
    private Animator getBackgroundAnimator(Animation animation, boolean isInAnimation) {
        ValueAnimator animator;
        if (isInAnimation) {
            animator = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBackgroundAlpha((float)animation.getAnimatedValue());
            }
        });

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(animation.getDuration());
        return animator;
    }

    /**
     * Writes the alpha into the host window's layout params and applies them again, dimming the
     * whole host window.
     */
    private void setBackgroundAlpha(float value) {
        try {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = value;
            ((Activity) mContext).getWindow().setAttributes(lp);
        } catch (Exception e) {
            // context may not be an Activity
        }
    }

    public interface OnOptionSelectListener {
        void onOptionSelect(int optionId, View optionView);
    }

    /**
     * One instance serves both directions; mInAnimation must be set before each start.
     */
    private class AnimationListener implements Animation.AnimationListener {
        private boolean mInAnimation;
        private Animator mBackgroundAnimator;

        public void setIsInAnimation(boolean inAnimation) {
            mInAnimation = inAnimation;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mBackgroundAnimator = getBackgroundAnimator(animation, mInAnimation);
            if (mBackgroundAnimator != null) {
                mBackgroundAnimator.start();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mBackgroundAnimator != null) {
                // end() jumps the background animator to its final alpha, so the dim level is
                // settled when the fade finishes.
                mBackgroundAnimator.end();
                mBackgroundAnimator = null;
            }
            if (!mInAnimation) {
                // Only a fade-out leads to the real dismissal, posted to run after this animation
                // callback returns.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        OptionListPopupWindow.super.dismiss();
                    }
                });
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
