/*
 * Shows a growth-task progress bar whose content depends on the network, on the animation entity
 * and task held by UserGrowthTaskProcessManager, and on whether the user is signed in to the
 * server. showView picks what to show: signed-out users see a login prompt, and signed-in users
 * see the current task's progress, reward prompt or topic. No network, a missing animation entity,
 * a missing task or a complete task hides the bar. The task picked in showView is kept in
 * mCurrentTaskEntity, so the percent-area click handler acts on the same status. A show statistic
 * is sent at most once after each initViewsValue, and detaching cancels both Lottie animations.
 */
package com.miui.video.core.ui;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.miui.video.common.account.UserManager;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.base.event.MiDevUtils;
import com.miui.video.core.feature.usergrowth.UserGrowthUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.videoplayer.usergrowth.ProcessSvgEntity;
import com.miui.videoplayer.usergrowth.UserGrowthTaskEntity;
import com.miui.videoplayer.usergrowth.UserGrowthTaskProcessManager;

public class UIGrowthTaskProcessBar extends UIBase {

    private LottieAnimationView mLeftAnimationView;
    private LottieAnimationView mRightAnimationView;
    private ImageView mIvRightButton;
    private View mViewClose;
    private View mLayoutLogin;
    private View mLayoutPercent;
    private TextView mTvPercentTop;
    private TextView mTvPercentBottom;
    private UIPercentCircleView mUiPercentCircleView;
    /**
     * Set only on showView's signed-in path; while it is null, a tap on the percent area does
     * nothing.
     */
    UserGrowthTaskEntity mCurrentTaskEntity;

    /**
     * Lets the host handle a tap on the login area; with no listener set, that tap does nothing,
     * not even a statistic.
     */
    public interface EventListener {
        void loginClick();
    }

    public UIGrowthTaskProcessBar(Context context) {
        super(context);
    }

    public UIGrowthTaskProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIGrowthTaskProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private EventListener mEventListener;

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Sent as the page parameter of every statistic here; it stays null unless setPageName is
     * called before the events fire.
     */
    private String pageName = null;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_growth_task_process_bar);
        mLeftAnimationView = (LottieAnimationView) findViewById(R.id.left_animation_view);
        mRightAnimationView = (LottieAnimationView) findViewById(R.id.right_animation_view);
        mIvRightButton = findViewById(R.id.iv_right_button);
        mViewClose = findViewById(R.id.iv_close);
        mLayoutLogin = findViewById(R.id.layout_login);
        mLayoutPercent = findViewById(R.id.layout_percent);
        mTvPercentTop = findViewById(R.id.tv_percent_top);
        mTvPercentBottom = findViewById(R.id.tv_percent_bottom);
        mUiPercentCircleView = findViewById(R.id.ui_percent_circle_view);
    }

    @Override
    public void initViewsValue() {
        super.initViewsValue();
        // Resetting the flag here lets reportFirstShow send one more show event after the views
        // are set up again.
        isFirstSHow = true;
    }

    @Override
    public void initViewsEvent() {
        // Besides hiding this view, closing also tells the manager through closeProcessInDetail.
        mViewClose.setOnClickListener(v -> {
            setVisibility(GONE);
            MiDevUtils.addStatistics("v2_user", "growthTaskProcessBarClose", MiDevUtils.getParamsMap(
                    MiDevUtils.getParams("page", pageName),
                    MiDevUtils.getParams("time", FormatUtils.formatTime(System.currentTimeMillis(), 6))
            ));
            UserGrowthTaskProcessManager.getInstance().closeProcessInDetail();
        });
        mLayoutLogin.setOnClickListener(v -> {
            if (mEventListener != null) {
                MiDevUtils.addStatistics("v2_user", "growthTaskProcessBarClickToLogin", MiDevUtils.getParamsMap(
                        MiDevUtils.getParams("page", pageName),
                        MiDevUtils.getParams("time", FormatUtils.formatTime(System.currentTimeMillis(), 6))
                ));
                mEventListener.loginClick();
            }
        });
        mLayoutPercent.setOnClickListener(v -> {
            if (mCurrentTaskEntity != null) {
                // The action follows the status that showView last stored: a task in process opens
                // its target link, and a complete one just hides the bar.
                switch (mCurrentTaskEntity.getStatus()) {
                    case UserGrowthTaskEntity.STATUS_PROCESS:
                        MiDevUtils.addStatistics("v2_user", "growthTaskProcessBarClickToTaskList", MiDevUtils.getParamsMap(
                                MiDevUtils.getParams("page", pageName),
                                MiDevUtils.getParams("time", FormatUtils.formatTime(System.currentTimeMillis(), 6))
                        ));
                        CUtils.getInstance().openLink(getContext(), mCurrentTaskEntity.getTarget(), mCurrentTaskEntity.getTargetAddition(), null, null, 0);
                        break;
                    case UserGrowthTaskEntity.STATUS_READY:
                        MiDevUtils.addStatistics("v2_user", "growthTaskProcessBarClickToGetReward", MiDevUtils.getParamsMap(
                                MiDevUtils.getParams("page", pageName),
                                MiDevUtils.getParams("time", FormatUtils.formatTime(System.currentTimeMillis(), 6))
                        ));
                        // Taps on a ready task claim the reward instead of opening a link.
                        UserGrowthUtils.getInstance().completeGrowthTask();
                        break;
                    case UserGrowthTaskEntity.STATUS_COMPLETE:
                        setVisibility(GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Can be called again to refresh the bar. It only ever hides the bar and never sets it
     * VISIBLE, so after any branch hides it, the caller has to show it again.
     */
    public void showView() {
        // With no network, the bar is hidden before anything else is read.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            setVisibility(GONE);
            return;
        }
        ProcessSvgEntity svgEntity = UserGrowthTaskProcessManager.getInstance().getProcessSvgEntity();
        if (svgEntity == null) {
            setVisibility(GONE);
            return;
        }
        //获取右侧进度条是否第一次正方向向左显示
        boolean isShowLeft = UserGrowthTaskProcessManager.getInstance().isRemindGrowthTaskProcess();
        String leftSvgUrl = svgEntity.getLeftSvgUrl();
        // The left animation plays only while the remind flag is false and a URL exists. The flag
        // is set right after the animation starts, so later calls skip it even if the animation
        // never loaded or was cancelled.
        if (!isShowLeft && !TextUtils.isEmpty(leftSvgUrl)) {
            //向左显示一次
            startLeftAnimation(leftSvgUrl);
            //更新向左显示状态
            UserGrowthTaskProcessManager.getInstance().setIsRemindGrowthTaskProcess(true);
        }
        //显示右侧三角区域进度动画
        mRightAnimationView.setAnimationFromUrl(svgEntity.getSvgUrl());
        // The right animation URL is loaded in both branches, even though that view stays hidden
        // for signed-out users and for a task in process.
        if (!UserManager.getInstance().isLoginServer()) {
            // 用户未登录
            mLayoutLogin.setVisibility(VISIBLE);
            mIvRightButton.setVisibility(VISIBLE);
            mLayoutPercent.setVisibility(GONE);
            mRightAnimationView.setVisibility(GONE);
            // Signed-out users count as a show, so the event can go out before any task is read.
            reportFirstShow();
        } else {
            //用户已登录
            mCurrentTaskEntity = UserGrowthTaskProcessManager.getInstance().getCurrentTaskEntity();
            if (mCurrentTaskEntity == null) {
                //任务列表为空，不显示成长任务进度条
                setVisibility(GONE);
                return;
            }
            //显示进度区域，隐藏立即登录区域
            mLayoutLogin.setVisibility(GONE);
            mLayoutPercent.setVisibility(VISIBLE);
            // A complete task hides the whole bar below, so no show event is sent for it.
            if (mCurrentTaskEntity.getStatus() != UserGrowthTaskEntity.STATUS_COMPLETE) {
                reportFirstShow();
            }
            // Each status sets the views it needs, because showView may run again with another
            // status on the same views; the default branch leaves the right button and the right
            // animation as they were.
            switch (mCurrentTaskEntity.getStatus()) {
                case UserGrowthTaskEntity.STATUS_PROCESS:
                    mTvPercentTop.setVisibility(VISIBLE);
                    // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the
                    // size without scaling it again. In progress, the top line is the larger 14dp
                    // progress text over a 9dp label.
                    mTvPercentTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_14));
                    mTvPercentTop.setText(mCurrentTaskEntity.getProcessStr());
                    mTvPercentBottom.setVisibility(VISIBLE);
                    mTvPercentBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_9));
                    mTvPercentBottom.setText(R.string.v_watched);
                    mIvRightButton.setVisibility(VISIBLE);
                    mRightAnimationView.setVisibility(GONE);
                    mUiPercentCircleView.setVisibility(VISIBLE);
                    // The percent circle is shown only here; the ready and unknown branches hide
                    // it.
                    mUiPercentCircleView.setPercent(mCurrentTaskEntity.getPercent());
                    break;
                case UserGrowthTaskEntity.STATUS_READY:
                    mIvRightButton.setVisibility(GONE);
                    mRightAnimationView.setVisibility(VISIBLE);
                    // A repeat count of -1 loops the reward animation until it is cancelled, as
                    // onDetachedFromWindow does.
                    mRightAnimationView.setRepeatCount(-1);
                    mRightAnimationView.playAnimation();
                    // With cash earned, the sizes flip: a 9dp label on top and, underneath at
                    // 14dp, the amount from getDoneEarnStr formatted into v_cash_show.
                    if (mCurrentTaskEntity.getDoneEarnCash() > 0) {
                        // 任务完成 获取了一定量的现金红包
                        mTvPercentTop.setVisibility(VISIBLE);
                        mTvPercentTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_9));
                        mTvPercentTop.setText(R.string.v_receive);
                        mTvPercentBottom.setVisibility(VISIBLE);
                        mTvPercentBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_14));
                        String bottomStr = getContext().getResources().getString(R.string.v_cash_show, mCurrentTaskEntity.getDoneEarnStr());
                        mTvPercentBottom.setText(bottomStr);
                    } else {
                        // 任务完成 未获得现金红包
                        mTvPercentTop.setVisibility(VISIBLE);
                        // Without cash, both lines use the same 12dp size.
                        mTvPercentTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_12));
                        mTvPercentTop.setText(R.string.v_get_a);
                        mTvPercentBottom.setVisibility(VISIBLE);
                        mTvPercentBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_12));
                        mTvPercentBottom.setText(R.string.v_reward);
                    }
                    mUiPercentCircleView.setVisibility(GONE);
                    break;
                case UserGrowthTaskEntity.STATUS_COMPLETE:
                    // A finished task hides the whole bar, even though the percent area was made
                    // visible just above.
                    setVisibility(GONE);
                    break;
                default:
                    //unknown
                    mTvPercentTop.setVisibility(GONE);
                    mTvPercentBottom.setVisibility(VISIBLE);
                    mTvPercentBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_9));
                    mTvPercentBottom.setText(mCurrentTaskEntity.getTopic());
                    mUiPercentCircleView.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * Guards reportFirstShow; initViewsValue resets it.
     */
    private boolean isFirstSHow = true;

    /**
     * Sends the show statistic on the first call after a reset and ignores later calls, so
     * repeated showView calls count as one show.
     */
    private void reportFirstShow() {
        if (isFirstSHow) {
            isFirstSHow = false;
            MiDevUtils.addStatistics("v2_user", "growthTaskProcessBarShow", MiDevUtils.getParamsMap(
                    MiDevUtils.getParams("page", pageName),
                    MiDevUtils.getParams("time", FormatUtils.formatTime(System.currentTimeMillis(), 6))
            ));
        }
    }

    /**
     * Loads the animation from the URL with the view hidden and shows it only once the composition
     * has loaded. It then plays once, with repeat count 0, and hides again when it ends or is
     * cancelled.
     */
    private void startLeftAnimation(String svgUrl) {
        mLeftAnimationView.setAnimationFromUrl(svgUrl);
        mLeftAnimationView.setVisibility(GONE);
        mLeftAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLeftAnimationView.setVisibility(VISIBLE);
            }
        });
        mLeftAnimationView.setRepeatCount(0);
        mLeftAnimationView.playAnimation();
        mLeftAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLeftAnimationView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLeftAnimationView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //取消动画与加载任务
    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops both the looping reward animation and the one-shot left animation; the
        // null checks cover views that were never found.
        super.onDetachedFromWindow();
        if (mLeftAnimationView != null) {
            mLeftAnimationView.cancelAnimation();
            mLeftAnimationView.setImageDrawable(mLeftAnimationView.getDrawable()); // cancels the pending load: Lottie keeps cancelLoaderTask() private
        }
        if (mRightAnimationView != null) {
            mRightAnimationView.cancelAnimation();
            mRightAnimationView.setImageDrawable(mRightAnimationView.getDrawable()); // cancels the pending load: Lottie keeps cancelLoaderTask() private
        }
    }

}
