/*
 * Each public method picks a property (alpha, translationY or translationX), an offset taken from
 * the view's size, a duration and a delay, and passes them to alpha or translate. Those build an
 * ObjectAnimator and hand it to start, which sets the timing, attaches the visibility listener and
 * starts it at once. Nothing is kept between calls; ending an animation is left to the caller
 * holding the returned Animator.
 */
package com.miui.video.common.play.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Starts the show/hide animations of the player controls and returns the running animator, so a
 * caller can end it. "In" makes the view visible and brings it to its place; "Out" moves it away
 * and then hides it (GONE).
 */
public class AnimatorFactory {

    /**
     * Durations in milliseconds: 300 for the normal variants and 150 for the Quick ones.
     */
    private static final long DURATION = 300;
    private static final long DURATION_QUICK = 150;

    public static Animator animateAlphaIn(View view) {
        return alpha(view, true, DURATION);
    }

    public static Animator animateAlphaInQuick(View view) {
        return alpha(view, true, DURATION_QUICK);
    }

    public static Animator animateAlphaOut(View view) {
        return alpha(view, false, DURATION);
    }

    public static Animator animateInTopView(View view) {
        return translate(view, View.TRANSLATION_Y, -height(view), true, DURATION, 0);
    }

    public static Animator animateOutTopViewQuick(View view) {
        return translate(view, View.TRANSLATION_Y, -height(view), false, DURATION_QUICK, 0);
    }

    public static Animator animateInBottomView(View view) {
        return translate(view, View.TRANSLATION_Y, height(view), true, DURATION, 0);
    }

    public static Animator animateInBottomViewQuick(View view) {
        return translate(view, View.TRANSLATION_Y, height(view), true, DURATION_QUICK, 0);
    }

    public static Animator animateOutBottomViewQuick(View view) {
        return translate(view, View.TRANSLATION_Y, height(view), false, DURATION_QUICK, 0);
    }

    public static Animator animateInRightView(View view) {
        return translate(view, View.TRANSLATION_X, width(view), true, DURATION, 0);
    }

    /**
     * @param delay start delay in milliseconds
     */
    public static Animator animateInLeftView(View view, int delay) {
        return translate(view, View.TRANSLATION_X, -width(view), true, DURATION, delay);
    }

    private static float height(View view) {
        // Before layout getHeight is 0, so the measured height is used; if both are 0, the view
        // moves by nothing.
        return view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
    }

    private static float width(View view) {
        return view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
    }

    private static Animator alpha(final View view, final boolean in, long duration) {
        // In always starts from 0, so a view left at alpha 0 by an earlier Out fades back in; Out
        // starts from the current alpha, so a half-faded view does not jump to 1 first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, in ? 0f : view.getAlpha(), in ? 1f : 0f);
        return start(view, animator, in, duration, 0);
    }

    private static Animator translate(View view, android.util.Property<View, Float> property, float away,
                                      boolean in, long duration, long delay) {
        // In runs from the offset to 0 and Out from 0 to the offset; for example, a 120 px top bar
        // slides in from translationY -120 to 0. Out leaves the translation at the offset, which
        // is where the next In starts anyway.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(property, in ? away : 0f, in ? 0f : away));
        return start(view, animator, in, duration, delay);
    }

    private static Animator start(final View view, Animator animator, final boolean in, long duration, long delay) {
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (in) {
                    // Repeats the visibility set below once a delayed animator actually begins.
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!in) {
                    // Android also calls onAnimationEnd after a cancel, so an Out that is
                    // cancelled or ended early still leaves the view GONE.
                    view.setVisibility(View.GONE);
                }
            }
        });
        if (in) {
            // Set at once, before any start delay, so the view is visible as soon as the call
            // returns.
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
        return animator;
    }
}
