/*
 * Animates Android views in three ways: view Animations loaded from XML resources, property
 * animators (ObjectAnimator and AnimatorSet), and a Lottie effect read from files on storage. The
 * resource-based methods each load an anim resource, apply the offset and an optional
 * interpolator, attach either the caller's listener or a default that changes visibility at start,
 * then clear and start the animation. The fade and slide animator methods build one ObjectAnimator
 * and hand it to animatorShow or animatorHide, which attach a listener and pass it to animator()
 * to apply delay, duration and start it. The AnimatorSet builders finish in animatorSet(), which
 * also starts the set, so the animators they return are already running.
 */
package com.miui.video.framework.utils;

import static android.view.View.ALPHA;
import static android.view.View.SCALE_X;
import static android.view.View.SCALE_Y;
import static android.view.View.TRANSLATION_X;
import static android.view.View.TRANSLATION_Y;
import static android.view.View.X;
import static android.view.View.Y;
import static com.miui.video.framework.utils.ViewUtils.getViewHeight;
import static com.miui.video.framework.utils.ViewUtils.getViewWidth;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.miui.video.framework.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class AnimUtils {
    /**
     * Fallback duration in milliseconds, used by animator() and animatorSet() whenever the
     * duration passed in is zero or negative.
     */
    private static final long ANIMATE_DURATION = 300;

    /**
     * With no listener, the default one sets the view to GONE as soon as the animation starts, not
     * when it ends. A caller listener replaces that default entirely, so the caller then owns the
     * visibility change. A null context returns without touching the view.
     */
    public static void animHide(Context context, final View v, long startOffset, Interpolator interpolator, AnimationListener animationListener) {
        if (context == null) {
            return;
        }
        Animation elementHide = AnimationUtils.loadAnimation(context, R.anim.anim_hide);
        elementHide.setStartOffset(startOffset);
        if (interpolator != null) {
            elementHide.setInterpolator(interpolator);
        }
        if (animationListener == null) {
            elementHide.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            elementHide.setAnimationListener(animationListener);
        }
        // Clearing first drops any Animation still attached to the view, so the new one replaces
        // it instead of both competing for the same view.
        v.clearAnimation();
        v.startAnimation(elementHide);
    }

    /**
     * Mirror of animHide: with no listener, the view is made VISIBLE when the animation starts, so
     * it can be seen while anim_show runs.
     */
    public static void animShow(Context context, final View v, long startOffset, Interpolator interpolator, AnimationListener animationListener) {
        if (context == null) {
            return;
        }
        Animation elementShow = AnimationUtils.loadAnimation(context, R.anim.anim_show);
        elementShow.setStartOffset(startOffset);
        if (interpolator != null) {
            elementShow.setInterpolator(interpolator);
        }
        if (animationListener == null) {
            elementShow.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            elementShow.setAnimationListener(animationListener);
        }
        v.clearAnimation();
        v.startAnimation(elementShow);
    }

    /**
     * setFillAfter keeps the end transformation of anim_top_out applied after the animation
     * finishes, so the view does not jump back to its layout position.
     */
    public static void animTopOut(Context context, final View v, long startOffset, Interpolator interpolator, AnimationListener animationListener) {
        if (context == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_top_out);
        anim.setStartOffset(startOffset);
        anim.setFillAfter(true);
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        if (animationListener == null) {
            anim.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            anim.setAnimationListener(animationListener);
        }
        v.clearAnimation();
        v.startAnimation(anim);
    }

    /**
     * setFillBefore applies the first frame's transformation while the start offset is still
     * counting down, so the view already sits at its starting point before it moves.
     */
    public static void animTopIn(Context context, final View v, long startOffset, Interpolator interpolator, AnimationListener animationListener) {
        if (context == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_top_in);
        anim.setStartOffset(startOffset);
        anim.setFillBefore(true);
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        if (animationListener == null) {
            anim.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            anim.setAnimationListener(animationListener);
        }
        v.clearAnimation();
        v.startAnimation(anim);
    }

    /**
     * Same flow as animTopOut but with anim_bottom_out; the end state is kept by fillAfter and, by
     * default, the view becomes GONE at start.
     */
    public static void animBottomOut(Context context, final View v, long startOffset, Interpolator interpolator, AnimationListener animationListener) {
        if (context == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out);
        anim.setStartOffset(startOffset);
        anim.setFillAfter(true);
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        if (animationListener == null) {
            anim.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            anim.setAnimationListener(animationListener);
        }
        v.clearAnimation();
        v.startAnimation(anim);
    }

    /**
     * Same flow as animTopIn but with anim_bottom_in; fillBefore holds the first frame during the
     * offset and, by default, the view becomes VISIBLE at start.
     */
    public static void animBottomIn(Context context, final View v, long startOffset, Interpolator interpolator, AnimationListener animationListener) {
        if (context == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in);
        anim.setStartOffset(startOffset);
        anim.setFillBefore(true);
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        if (animationListener == null) {
            anim.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            anim.setAnimationListener(animationListener);
        }
        v.clearAnimation();
        v.startAnimation(anim);
    }

    /**
     * Runs over a fixed 3000 ms, not ANIMATE_DURATION. ViewPropertyAnimator starts by itself, so
     * the caller gets an animation that is already scheduled. toX and toY are translations from
     * the view's layout position, not absolute coordinates.
     */
    public static ViewPropertyAnimator getAnimScaleTranslate(View v, int toX, int toY, float toScale, AnimatorListener listener) {
        return v.animate().setDuration(3000)
                .scaleX(toScale)
                .scaleY(toScale)
                .translationX(toX)
                .translationY(toY).setListener(listener);
    }

    /**
     * X is the absolute horizontal position (left plus translation), unlike TRANSLATION_X. The
     * animator is returned unstarted and has no duration set, so it is meant to be combined, for
     * example through getAnimatorSet.
     */
    public static ObjectAnimator getAnimatorToX(View v, int to) {
        return ObjectAnimator.ofFloat(v, X, to);
    }

    public static ObjectAnimator getAnimatorToY(View v, int to) {
        return ObjectAnimator.ofFloat(v, Y, to);
    }

    /**
     * Scale animators are returned unstarted. They scale around the view's current pivot.
     */
    public static ObjectAnimator getAnimatorScaleX(View v, float to) {
        return ObjectAnimator.ofFloat(v, SCALE_X, to);
    }

    public static ObjectAnimator getAnimatorScaleY(View v, float to) {
        return ObjectAnimator.ofFloat(v, SCALE_Y, to);
    }

    /**
     * Plays every item at the same time. The set's duration overrides each child's own duration,
     * and the set is returned without being started.
     */
    public static AnimatorSet getAnimatorSet(long startDelay, long duration, TimeInterpolator interpolator, Animator... items) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(startDelay);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(items);
        return animatorSet;
    }

    /**
     * Fades alpha from 0 to 1 and starts at once. With no listener, the view is made VISIBLE at
     * the start of the fade.
     */
    public static void animatorShow(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, ALPHA, 0.0F, 1.0F);
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
    }

    /**
     * Fades alpha from 1 to 0. With no listener, eHideListener sets the view to GONE only at the
     * end, so the fade stays visible. The started animator is returned so the caller can cancel
     * it; a null view returns null.
     */
    public static Animator animatorHide(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        if (v == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, ALPHA, 1.0F, 0.0F);
        animatorHide(animator, v, startDelay, duration, interpolator, listener);
        return animator;
    }

    /**
     * Slides in from one view height above its resting place. For example, if getViewHeight gives
     * 120, translationY runs from -120 to 0.
     */
    public static void animatorTopIn(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_Y, -(float) getViewHeight(v), 0.0F);
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
    }

    /**
     * Goes through the show path, so with no listener the view is made VISIBLE at start and, at
     * the end, is left shifted up by its height rather than set to GONE.
     */
    public static Animator animatorTopOut(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_Y, 0.0F, -(float) getViewHeight(v));
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
        return animator;
    }

    /**
     * Starts one view height below the rest position and moves to 0. For example, height 80 gives
     * translationY running from 80 to 0.
     */
    public static Animator animatorBottomIn(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_Y, (float) getViewHeight(v), 0.0F);
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
        return animator;
    }

    /**
     * Moves down by the view's height through the show path; by default the view stays VISIBLE and
     * displaced after the end.
     */
    public static Animator animatorBottomOut(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_Y, 0.0F, (float) getViewHeight(v));
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
        return animator;
    }


    /**
     * Slides in horizontally from one view width to the left. For example, if getViewWidth gives
     * 300, translationX runs from -300 to 0.
     */
    public static void animatorLeftIn(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_X, -(float) getViewWidth(v), 0.0F);
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
    }

    /**
     * Moves left by the view's width. Because it uses the show path, the view is made VISIBLE, not
     * hidden, when no listener is given.
     */
    public static void animatorLeftOut(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_X, 0.0F, -(float) getViewWidth(v));
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
    }

    /**
     * Enters from one width to the right and settles at 0; the running animator is returned so the
     * caller can cancel it.
     */
    public static Animator animatorRightIn(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_X, (float) getViewWidth(v), 0.0F);
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
        return animator;
    }

    /**
     * Moves right by the view's width through the show path and returns the running animator.
     */
    public static Animator animatorRightOut(View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, TRANSLATION_X, 0.0F, (float) getViewWidth(v));
        animatorShow(animator, v, startDelay, duration, interpolator, listener);
        return animator;
    }

    /**
     * A null view returns null. Otherwise the view fades in while scaling with a bounce, and the
     * set is started by animatorSet() before it is returned.
     */
    public static AnimatorSet animatorSetRightBottomJumpIn(View v, long startDelay, long duration, Interpolator interpolator, AnimatorListener listener) {
        if (v == null)
            return null;
        AnimatorSet animatorSet = new AnimatorSet();
        // The pivot is taken from getViewWidth and getViewHeight, so scaling is anchored at the
        // view's bottom-right corner.
        v.setPivotX(getViewWidth(v));
        v.setPivotY(getViewHeight(v));
        // Six keyframes give five equal intervals, so with the default 300 ms each step takes 60
        // ms: the scale overshoots to 1.03, dips to 0.98 and settles at 1.0. Alpha runs linearly
        // over the whole duration.
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(v, SCALE_X, 0.0F, 0.35F, 0.7F, 1.03F, 0.98F, 1.0F);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(v, SCALE_Y, 0.0F, 0.35F, 0.7F, 1.03F, 0.98F, 1.0F);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(v, ALPHA, 0.0F, 1.0F);
        animatorSet.play(animScaleX).with(animScaleY).with(animAlpha);
        animatorSet(animatorSet, startDelay, duration, interpolator, listener);
        return animatorSet;
    }

    /**
     * The pivot sits at the top-left, so scaling grows from that corner while the translation
     * carries the view from one width right and one height down back to rest. For example, a
     * 200x100 view starts shifted by (200, 100) at scale 0 and ends at (0, 0) at scale 1.
     */
    public static AnimatorSet animatorSetRightBottomIn(View v, long startDelay, long duration, Interpolator interpolator, AnimatorListener listener) {
        if (v == null)
            return null;
        AnimatorSet animatorSet = new AnimatorSet();
        v.setPivotX(0.0F);
        v.setPivotY(0.0F);
        ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(v, TRANSLATION_X, getViewWidth(v), 0.0F);
        ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(v, TRANSLATION_Y, getViewHeight(v), 0.0F);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(v, SCALE_X, 0.0F, 1.0F);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(v, SCALE_Y, 0.0F, 1.0F);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(v, ALPHA, 0.0F, 1.0F);
        animatorSet.play(animTranslationX).with(animTranslationY).with(animScaleX).with(animScaleY).with(animAlpha);
        animatorSet(animatorSet, startDelay, duration, interpolator, listener);
        return animatorSet;
    }

    /**
     * Reverse of animatorSetRightBottomIn. At the end the view is left at scale 0, alpha 0 and
     * shifted by its size; its visibility is not changed.
     */
    public static AnimatorSet animatorSetRightBottomOut(View v, long startDelay, long duration, Interpolator interpolator, AnimatorListener listener) {
        if (v == null)
            return null;
        AnimatorSet animatorSet = new AnimatorSet();
        v.setPivotX(0.0F);
        v.setPivotY(0.0F);
        ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(v, TRANSLATION_X, 0.0F, getViewWidth(v));
        ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(v, TRANSLATION_Y, 0.0F, getViewHeight(v));
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(v, SCALE_X, 1.0F, 0.0F);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(v, SCALE_Y, 1.0F, 0.0F);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(v, ALPHA, 1.0F, 0.0F);
        animatorSet.play(animTranslationX).with(animTranslationY).with(animScaleX).with(animScaleY).with(animAlpha);
        animatorSet(animatorSet, startDelay, duration, interpolator, listener);
        return animatorSet;
    }

    /**
     * Starts the set immediately. A negative delay is clamped to 0, and a zero or negative
     * duration becomes 300 ms. addListener appends, so listeners already on the set keep firing as
     * well.
     */
    public static void animatorSet(AnimatorSet animatorSet, long startDelay, long duration, Interpolator interpolator, AnimatorListener listener) {
        animatorSet.setStartDelay(startDelay <= 0 ? 0 : startDelay);
        animatorSet.setDuration(duration <= 0 ? ANIMATE_DURATION : duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * A caller listener takes the place of the default eShowListener rather than being added
     * alongside it.
     */
    private static void animatorShow(ObjectAnimator anim, View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        if (anim == null)
            return;
        if (listener == null) {
            anim.addListener(eShowListener(v));
        } else {
            anim.addListener(listener);
        }
        animator(anim, startDelay, duration, interpolator);
    }

    /**
     * A caller listener takes the place of the default eHideListener, so that caller must set GONE
     * itself.
     */
    private static void animatorHide(ObjectAnimator anim, View v, long startDelay, int duration, Interpolator interpolator, AnimatorListener listener) {
        if (anim == null)
            return;
        if (listener == null) {
            anim.addListener(eHideListener(v));
        } else {
            anim.addListener(listener);
        }
        animator(anim, startDelay, duration, interpolator);
    }

    /**
     * Same clamping rules as animatorSet(): delay at least 0, and a non-positive duration becomes
     * ANIMATE_DURATION. The animator is started right away.
     */
    private static void animator(ObjectAnimator anim, long startDelay, int duration, Interpolator interpolator) {
        if (anim != null) {
            anim.setStartDelay(startDelay <= 0 ? 0 : startDelay);
            anim.setDuration(duration <= 0 ? ANIMATE_DURATION : duration);
            if (interpolator != null) {
                anim.setInterpolator(interpolator);
            }
            anim.start();
        }
    }

    /**
     * Only onAnimationStart acts, so the view becomes visible before the first frame; the other
     * callbacks do nothing.
     */
    private static AnimatorListener eShowListener(final View v) {
        return new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Acts only in onAnimationEnd. Because Animator.cancel also delivers onAnimationEnd, a
     * cancelled hide still leaves the view GONE.
     */
    private static AnimatorListener eHideListener(final View v) {
        return new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Returns true once the JSON has been read, parsed and handed to Lottie for loading, not when
     * the composition is ready. A missing file or invalid JSON makes the method return false
     * before the view is changed. Whether the effect plays is read later from the view's
     * R.id.show_view tag.
     */
    public static boolean showSdcardLottieEffects(
            LottieAnimationView animationView,
            File itemsFile,
            File imageBasePathFile,
            float speed
    ) {
        Thread.currentThread().getStackTrace();
        BufferedReader reader = null;
        boolean res = false;
        try {
            String jsonString;
            // readLine strips line breaks and the lines are joined with nothing between them. This
            // is harmless for JSON, where newlines are only whitespace between tokens.
            reader = new BufferedReader(new FileReader(itemsFile));
            StringBuilder builder = new StringBuilder();
            while ((jsonString = reader.readLine()) != null) {
                builder.append(jsonString);
            }
            // Parsing first rejects malformed text early; the JSONException is caught below and
            // the method returns false.
            JSONObject effectObject = new JSONObject(builder.toString());
            // The path is captured as a final string because the delegate runs later, whenever
            // Lottie requests an image asset.
            final String absolutePath = imageBasePathFile.getAbsolutePath();
            animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    Bitmap bitmap = null;
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(absolutePath + File.separator + asset.getFileName());
                        // decodeStream returns null for data it cannot decode. That case, like a
                        // missing file, ends at the placeholder below.
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Fall back to a 1x1 placeholder when the image can't be loaded
                        if (bitmap == null) {
                            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                        }
                        if (null != is) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    return bitmap;
                }
            });
            // The JSON text serves as both the content and Lottie's cache key, so loading
            // identical effect JSON again can reuse the cached composition. The result arrives
            // through the listener, possibly after this method has returned.
            LottieCompositionFactory.fromJsonString(
                    effectObject.toString(),
                    effectObject.toString()
            ).addListener(new com.airbnb.lottie.LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    if (composition != null) {
                        // Stopping and resetting progress first means an effect that is already
                        // playing stops, and the new composition starts from frame 0.
                        animationView.cancelAnimation();
                        animationView.setProgress(0f);
                        animationView.setComposition(composition);
                        animationView.setSpeed(speed);
                        // An absent tag counts as "show". Only a tag explicitly set to false hides
                        // the view instead of playing the effect.
                        Object tag = animationView.getTag(R.id.show_view);
                        if (tag == null || (boolean) tag) {
                            animationView.playAnimation();
                            animationView.setVisibility(View.VISIBLE);
                        } else {
                            animationView.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Set only after the async load has been requested. Any exception thrown earlier skips
            // this line and the method returns false.
            res = true;
        } catch (Exception e) {
        } finally {
            // The reader is closed on both the success path and the exception path; a failure
            // while closing is printed but does not change the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
