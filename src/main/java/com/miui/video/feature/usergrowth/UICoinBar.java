/*
 * Shows up to two tappable looping badges taken from the first two items of a UserGrowthEntity
 * list, one on each side of the bar. initFindViews must run before showCoinBar, because it fills
 * the view fields that showCoinBar reads. showCoinBar stores the chosen cards, starts a Lottie
 * load from each card's URL, and keeps each side hidden until its composition arrives, then
 * attaches the click handlers. Each click opens the card's target and reports an event. Attaching
 * and detaching register a focus listener that pauses the animations while the host activity is in
 * the background; detaching also stops them and drops pending loads.
 */
package com.miui.video.feature.usergrowth;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.feature.usergrowth.UserGrowthEntity;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICoinBar extends UIBase {

    private RelativeLayout vLeftLayout;
    private LottieAnimationView vLeftIcon;
    private ImageView vLeftTitle;
    private RelativeLayout vRightLayout;
    private LottieAnimationView vRightIcon;
    private ImageView vRightTitle;
    /**
     * Card behind the left badge, read by eLeft and getEntityId; reset to null on every
     * showCoinBar call and left null when the list has no first item.
     */
    private TinyCardEntity mLeftEntity;
    private TinyCardEntity mRightEntity;

    public UICoinBar(Context context) {
        super(context);
    }

    public UICoinBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICoinBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each icon field is null if initFindViews never ran, hence the checks; stopping both the
        // looping animation and the pending URL load keeps work from running for a detached view.
        if (null != vLeftIcon) {
            vLeftIcon.cancelAnimation();
            cancelLoaderTask(vLeftIcon);
        }
        if (null != vRightIcon) {
            vRightIcon.cancelAnimation();
            cancelLoaderTask(vRightIcon);
        }
        // Pairs with the registration in onAttachedToWindow; without it the manager would keep
        // calling into, and holding, this detached view.
        ActivityFocusManager.getInstance().removeFrontChangeListener(mFrontChangeListener);
    }

    /**
     * The served Lottie (2.7, support library) keeps cancelLoaderTask private, so it is reached
     * through reflection; a failure leaves the pending load to finish on its own.
     */
    private static void cancelLoaderTask(LottieAnimationView view) {
        try {
            java.lang.reflect.Method cancel = LottieAnimationView.class.getDeclaredMethod("cancelLoaderTask");
            cancel.setAccessible(true);
            cancel.invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityFocusManager.getInstance().addFrontChangeListener(mFrontChangeListener);
        // Reported on every attach, with the id chosen by getEntityId, so a bar re-attached
        // several times reports several shows.
        FReport.reportFloatingEvent("Floatingbutton_show", getEntityId());
    }

    /**
     * Prefers the left card and falls back to the right one, so with two cards both click handlers
     * report the left card's id; returns null before showCoinBar has set any card.
     */
    private String getEntityId() {
        String id = null;
        if (mLeftEntity != null) {
            id = mLeftEntity.getId();
        } else if (mRightEntity != null) {
            id = mRightEntity.getId();
        }
        return id;
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_coinbar);
        vLeftLayout = findViewById(R.id.v_left_layout);
        vLeftIcon = findViewById(R.id.v_left_icon);
        vLeftTitle = findViewById(R.id.v_left_title);

        vRightLayout = findViewById(R.id.v_right_layout);
        vRightIcon = findViewById(R.id.v_right_icon);
        vRightTitle = findViewById(R.id.v_right_title);
    }

    /**
     * The manager raises these callbacks for activity changes; comparing the focused activity with
     * this view's context limits pausing and resuming to the activity hosting the bar, and only
     * when both icons exist.
     */
    private ActivityFocusManager.OnFocusActivityFrontChangeListener mFrontChangeListener = new ActivityFocusManager.OnFocusActivityFrontChangeListener() {
        @Override
        public void focusActivityToFront() {
            if (ActivityFocusManager.getInstance().getCurrentFocusActivity() == getContext()) {
                if (null != vLeftIcon && null != vRightIcon) {
                    vLeftIcon.resumeAnimation();
                    vRightIcon.resumeAnimation();
                }
            }
        }

        @Override
        public void focusActivityToBack() {
            if (ActivityFocusManager.getInstance().getCurrentFocusActivity() == getContext()) {
                if (null != vLeftIcon && null != vRightIcon) {
                    vLeftIcon.pauseAnimation();
                    vRightIcon.pauseAnimation();
                }
            }
        }
    };

    /**
     * Returns true for any non-null entity, even one whose list is empty; false only for null, in
     * which case the stored cards are cleared but the views are left as they were. Example: a
     * one-item list shows the left badge and hides and unhooks the right side.
     */
    public boolean showCoinBar(UserGrowthEntity entity) {
        mLeftEntity = null;
        mRightEntity = null;
        boolean result = false;
        if (EntityUtils.isNotNull(entity)) {
            result = true;
            if (EntityUtils.isNotEmpty(entity.getList(), 0)) {
                mLeftEntity = (TinyCardEntity) entity.getList().get(0);
                vLeftLayout.setVisibility(View.VISIBLE);
                checkImgUrlIsGif(mLeftEntity);
                // Offline, the left layout stays visible but no animation is loaded and this call
                // attaches no click listener.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    // Skipping an icon that is already animating lets a repeated call keep the
                    // running loop instead of restarting the download.
                    if (!TextUtils.isEmpty(mLeftEntity.getSvgUrl()) && !vLeftIcon.isAnimating()) {
                        vLeftIcon.setAnimationFromUrl(mLeftEntity.getSvgUrl());
                        // Hidden until the composition loads, so the badge never appears as an
                        // empty icon, and taps are only wired once it is visible.
                        vLeftLayout.setVisibility(View.GONE);
                        vLeftIcon.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(LottieComposition composition) {
                                vLeftLayout.setVisibility(View.VISIBLE);
                                vLeftLayout.setOnClickListener(eLeft);
                                vLeftIcon.setOnClickListener(eLeft);
                                vLeftTitle.setOnClickListener(eLeft);
                            }
                        });
                        // The loop runs until the focus listener pauses it or detaching cancels
                        // it.
                        vLeftIcon.loop(true);
                        vLeftIcon.playAnimation();
                    }
                }
            } else {
                // Clearing the listeners keeps the hidden side from opening or reporting anything
                // on a tap.
                vLeftLayout.setVisibility(View.GONE);
                vLeftLayout.setOnClickListener(null);
                vLeftIcon.setOnClickListener(null);
                vLeftTitle.setOnClickListener(null);
            }

            if (EntityUtils.isNotEmpty(entity.getList(), 1)) {
                mRightEntity = (TinyCardEntity) entity.getList().get(1);
                vRightLayout.setVisibility(View.VISIBLE);
                checkImgUrlIsGif(mRightEntity);
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    if (!TextUtils.isEmpty(mRightEntity.getSvgUrl()) && !vRightIcon.isAnimating()) {
                        // Same flow as the left side, except that the right title image is hidden
                        // once the animation has loaded.
                        vRightLayout.setVisibility(View.GONE);
                        vRightIcon.setAnimationFromUrl(mRightEntity.getSvgUrl());
                        vRightIcon.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(LottieComposition composition) {
                                vRightLayout.setVisibility(View.VISIBLE);
                                vRightTitle.setVisibility(View.GONE);
                                vRightLayout.setOnClickListener(eRight);
                                vRightIcon.setOnClickListener(eRight);
                                vRightTitle.setOnClickListener(eRight);
                            }
                        });
                        vRightIcon.loop(true);
                        vRightIcon.playAnimation();
                    }
                }
            } else {
                vRightLayout.setVisibility(View.GONE);
                vRightLayout.setOnClickListener(null);
                vRightIcon.setOnClickListener(null);
                vRightTitle.setOnClickListener(null);
            }
        }
        return result;
    }

    /**
     * Offline taps only show a toast and report nothing; online taps open the card target, if a
     * card is set, and always report a click.
     */
    private OnClickListener eLeft = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.getInstance().showToast(R.string.v_network_failed);
            } else {
                if (EntityUtils.isNotNull(mLeftEntity)) {
                    CUtils.getInstance().openLink(getContext(), mLeftEntity.getTarget(), mLeftEntity.getTargetAddition(), null, null, 0);
                }
                FReport.reportFloatingEvent("Floatingbutton_click", getEntityId());
            }
        }
    };

    private OnClickListener eRight = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.getInstance().showToast(R.string.v_network_failed);
            } else {
                if (EntityUtils.isNotNull(mRightEntity)) {
                    CUtils.getInstance().openLink(getContext(), mRightEntity.getTarget(), mRightEntity.getTargetAddition(), null, null, 0);
                }
                FReport.reportFloatingEvent("Floatingbutton_click", getEntityId());
            }
        }
    };

    /**
     * Sets the gif flag from the image URL's suffix, case-insensitively; Locale.ROOT keeps the
     * lower-casing independent of the device language. Example: "a/B.GIF" gives true, while a null
     * or empty URL or "a.png" gives false.
     */
    private void checkImgUrlIsGif(TinyCardEntity entity) {
        if (entity != null) {
            if (TxtUtils.isEmpty(entity.getImageUrl()) || !entity.getImageUrl().toLowerCase(java.util.Locale.ROOT).endsWith(".gif")) {
                entity.setGif(false);
            } else {
                entity.setGif(true);
            }
        }
    }
}
