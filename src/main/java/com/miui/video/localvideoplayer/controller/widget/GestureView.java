/*
 * Base for the gesture overlays. The constructor inflates the subclass layout into this view
 * hidden (GONE), then runs the find/value/event hooks. show fades it in once and arms a 2000 ms
 * auto-hide that every setPercent call pushes back. hide fades it out, while gone, release and
 * adjustEnd set GONE at once without animating. mIsShowing guards each transition so repeated
 * calls do nothing.
 */
package com.miui.video.localvideoplayer.controller.widget;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.miui.video.common.play.animator.AnimatorFactory;
import com.miui.video.framework.task.AsyncTaskUtils;

public abstract class GestureView extends RelativeLayout {
    private boolean mIsShowing;
    private Animator mAnimator = null;

    /**
     * The hooks run inside the super constructor, before subclass field initializers. Subclass
     * view fields therefore must have no initializer, or the values found here would be
     * overwritten.
     */
    public GestureView(Context context) {
        super(context);
        inflaterView();
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    private void inflaterView() {
        LayoutInflater.from(getContext()).inflate(inflateViewId(), this);
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    protected abstract int inflateViewId();

    protected void initFindViews() {

    }
    protected void initViewsValue() {

    }

    protected void initViewsEvent() {

    }

    public void setPercent(int current, int total){
        triggerAutoDismiss();
    }

    public boolean isShowing(){
        return mIsShowing;
    }

    /**
     * Removing before posting keeps a single pending hide, so the overlay disappears 2000 ms after
     * the last call rather than the first.
     */
    public void triggerAutoDismiss() {
        removeAutoDismiss();
        AsyncTaskUtils.runOnUIHandler(mDismissRunnable, 2000);
    }

    protected void removeAutoDismiss(){
        AsyncTaskUtils.removeCallbacks(mDismissRunnable);
    }

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void show(){
        if(!mIsShowing) {
            animateIn();
            mIsShowing = true;
            triggerAutoDismiss();
        }
    }

    /**
     * Final so that subclasses cannot change the animated hide that the dismiss runnable relies
     * on.
     */
    public final void hide(){
        if(mIsShowing) {
            animateOut();
            mIsShowing = false;
        }
    }

    public void release(){
        removeAutoDismiss();
        if (isNotNull(mAnimator)) {
            mAnimator.cancel();
        }
        gone();
    }

    public final void gone(){
        if(mIsShowing) {
            setVisibility(GONE);
            mIsShowing = false;
        }
    }

    public void animateIn(){
        // Ending the running animator first lets it reach its final state before the new fade
        // starts, so quick show/hide pairs do not fight.
        if(mAnimator != null){
            mAnimator.end();
        }
        mAnimator = AnimatorFactory.animateAlphaIn(this);
    }

    public void animateOut(){
        if(mAnimator != null){
            mAnimator.end();
        }
        mAnimator = AnimatorFactory.animateAlphaOut(this);
    }

    protected boolean isNotNull(Object o){
        return o != null;
    }

    public void adjustEnd() {
        gone();
    }

}
