/*
 * Wraps a LottieAnimationView that plays a guide animation while it is attached to a window. Each
 * attach loads the animation from the app assets, with its images in the "images" folder, and
 * loops it. Detaching drops the pending load and stops playback, so every reattach starts again
 * from a fresh load. setClickListener puts one listener on both the outer layout and the animation
 * view.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

/**
 * 封装LottieAnimationView 显示新手引导动画
 */
public class UILottieAnimGuideView extends UIBase {

    // Lottie动画显示
    private LottieAnimationView mLottieAnimationView;

    public UILottieAnimGuideView(Context context) {
        super(context);
    }

    public UILottieAnimGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UILottieAnimGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.lottie_anim_guide);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.guide);
        mLottieAnimationView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mLottieAnimationView.setImageAssetsFolder("images");
                mLottieAnimationView.setAnimation("small_video_guide.json");
                // Integer.MAX_VALUE repeats keep the animation looping for as long as the view
                // stays attached.
                mLottieAnimationView.setRepeatCount(Integer.MAX_VALUE);
                mLottieAnimationView.playAnimation();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mLottieAnimationView.setImageDrawable(mLottieAnimationView.getDrawable()); // cancels the pending load: Lottie keeps cancelLoaderTask() private
                mLottieAnimationView.cancelAnimation();
            }
        });
    }

    /**
     * The same listener goes on the container and the animation view, so a tap on either one is
     * handled.
     */
    public void setClickListener(OnClickListener listener){
        findViewById(R.id.layout).setOnClickListener(listener);
        mLottieAnimationView.setOnClickListener(listener);
    }
}
