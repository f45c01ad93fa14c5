/*
 * A full-screen splash ad view that inflates its layout in the constructor and is filled by
 * updateView from one SplashEntity.Item. updateView sets the skip button and countdown label
 * visibility from the item's settings, starts a countdown, loads the ad image while the bottom bar
 * stays hidden, wires clicks to the registered AdOnClickListener and records a show statistic. The
 * countdown runs in a static CountDownTimer subclass that reaches the view only through a weak
 * reference. Each tick updates the label and passes the remaining milliseconds to the listener,
 * and the end is reported as onCountDown(0). Detaching the view cancels the running timer.
 */
package com.miui.video.core.feature.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.launcher.SplashEntity;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.lang.ref.WeakReference;

public class UISplash extends RelativeLayout {
    private static final String TAG = "Splash-UI";

    /**
     * Used when the item has no settings or its duration is zero or negative.
     */
    private static final int DEFAULT_COUNT_DOWN_SECOND = 5;

    private ImageView vAdImg;
    private TextView vCountDown;

    private LinearLayout vBottomLayout;

    /**
     * May be null; every callback checks it first, so clicks and ticks before a listener is set
     * are dropped.
     */
    private AdOnClickListener mListener;
    /**
     * At most one timer is kept: startCountDown cancels the previous one before replacing it.
     */
    private CountDownTimerTask mTimer;

    private Button vJump;

    public interface AdOnClickListener {
        void onJumpClick();

        void onImageClick();

        void onCountDown(long millis);
    }

    public UISplash(Context context) {
        this(context, null);
    }

    public UISplash(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UISplash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
    }

    public void setAdOnCLickListener(AdOnClickListener listener) {
        this.mListener = listener;
    }

    private void findViews() {
        // Inflating into this view must come before the lookups below, since they search the
        // inflated children.
        inflate(getContext(), R.layout.ui_splash_ad, this);
        vAdImg = findViewById(R.id.v_ad_img);
        vCountDown = findViewById(R.id.v_countdown);
        vBottomLayout = findViewById(R.id.v_bottom_layout);
        vJump = findViewById(R.id.v_jump);
    }

    public void updateView(Activity activity, SplashEntity.Item data) {
        LogUtils.d(TAG, "updateView ;data = " + data);

        // With no settings, the skip button and countdown label keep their layout-defined
        // visibility.
        if (data.settings != null) {
            vJump.setVisibility(data.settings.isShowIgnore ? View.VISIBLE : View.GONE);
            vCountDown.setVisibility(data.settings.isShowTimer ? View.VISIBLE : View.GONE);

            // For example, duration 3 gives a 3 second countdown, while duration 0 or -1 falls
            // back to 5 seconds.
            startCountDown(activity, data.settings.duration > 0 ? data.settings.duration : DEFAULT_COUNT_DOWN_SECOND);
        } else {
            startCountDown(activity, DEFAULT_COUNT_DOWN_SECOND);
        }

        // The suffix check ignores case, so "AD.GIF" counts as a GIF; a null or empty URL is not a
        // GIF.
        boolean isGif = !TxtUtils.isEmpty(data.imageUrl) && data.imageUrl.toLowerCase(java.util.Locale.ROOT).endsWith(".gif");

        // The bottom bar is shown only once the ad image has loaded.
        vBottomLayout.setVisibility(View.GONE);
        // Both listeners return false from their callbacks, so Glide still delivers the drawable
        // to the image view as usual.
        ImgUtils.load(vAdImg, data.imageUrl, isGif, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                vBottomLayout.setVisibility(View.VISIBLE);
                return false;
            }
        }, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                vBottomLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Click handlers are bound again on every updateView call, replacing any earlier ones.
        setEvent(data);

        TinyCardEntity tinyCardEntity=new TinyCardEntity();
        tinyCardEntity.setTarget(data.target);
        tinyCardEntity.setTargetAddition(data.targetAddition);

        // The show event is recorded on every call, whether or not the image later loads.
        StatisticsUtils.getInstance().addStatistics(
                StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW,tinyCardEntity,tinyCardEntity.getTargetAddition());
    }

    private void setEvent(SplashEntity.Item data) {
        vAdImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImageClick();
                }
            }
        });

        vJump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onJumpClick();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further ticks and the final onCountDown(0) once the view leaves the
        // window.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void startCountDown(Activity activity, int time) {
        // The timer is created inside the posted Runnable, so mTimer keeps its old value until the
        // decor view's queue runs it.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "startCountDown ;time = " + time);
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTimer = new CountDownTimerTask(UISplash.this, time);
                mTimer.start();
            }
        });

    }

    /**
     * Holding the view weakly means that once the view is collected, ticks and finish return early
     * without touching it.
     */
    private static class CountDownTimerTask extends CountDownTimer {

        WeakReference<UISplash> mWeakUISplash;
        int mTime;

        /**
         * @param splash the view to update, held weakly
         * @param time   countdown length in seconds, ticking once per second
         */
        public CountDownTimerTask(UISplash splash, int time) {
            // Seconds are converted to milliseconds, so time 5 gives a 5000 ms timer that ticks
            // every 1000 ms.
            super(time * 1000, 1000);
            mWeakUISplash = new WeakReference<>(splash);
            mTime = time;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.d(TAG, "onTick ;time = " + mTime + "; milisUntilFinish = " + millisUntilFinished);

            if (mWeakUISplash == null || mWeakUISplash.get() == null) {
                return;
            }

            if (mWeakUISplash.get().vCountDown != null)
                mWeakUISplash.get().vCountDown.setText(String.valueOf((int) (millisUntilFinished / 1000)));
            if (mWeakUISplash.get().mListener != null)
                mWeakUISplash.get().mListener.onCountDown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            LogUtils.d(TAG, "onFinish ;time = " + mTime);
            if (mWeakUISplash == null || mWeakUISplash.get() == null) {
                return;
            }

            // The label is not updated here; the listener can recognise the end because the
            // remaining time is exactly 0.
            if (mWeakUISplash.get().mListener != null)
                mWeakUISplash.get().mListener.onCountDown(0);
        }
    }
}
