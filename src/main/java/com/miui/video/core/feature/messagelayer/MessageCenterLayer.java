/*
 * Shows broadcasts from a MessageCenterEntity as a floating message layer on top of whichever
 * activity has focus, rotating each broadcast's message titles in a ViewSwitcher. A single shared
 * instance holds the broadcast queue, and two Handlers drive the loop. The broadcast handler picks
 * the first broadcast allowed on the current activity category and builds its view. The message
 * handler advances one title per tick until the repeat count runs out, then animates the layer
 * away and asks for the next broadcast. Shared state (current broadcast, message list, index,
 * repeat count and view references) is reset through clear, clearBroadCast, cleanMessage and
 * cleaView, while focus changes, the close button and taps report actions through CoreApi and
 * restart or stop the loop.
 */
package com.miui.video.core.feature.messagelayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.base.event.MiDevUtils;
import com.miui.video.core.entity.MessageCenterEntity;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.DeviceUtils;

import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts both as the focus-change listener registered in the constructor and as the factory that
 * supplies the two TextViews the ViewSwitcher alternates between.
 */
public class MessageCenterLayer implements ActivityFocusManager.OnFocusActivityChangeListener, ViewSwitcher.ViewFactory {

    public final static String TAG = "MessageCenterLayer";

    /**
     * Used for both the jump-in and hide animations, and added to each broadcast's duration when
     * the next tick is scheduled, e.g. a duration of 3000 gives a tick every 3000 + 800 = 3800 ms.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 800;//消息弹出或隐藏动画存在时间

    private static MessageCenterLayer mInstance;

    /**
     * Lazily creates the single instance under a double-checked lock; construction also registers
     * the focus listener and creates both Handlers on the calling thread's looper.
     */
    public static MessageCenterLayer getInstance() {
        if (mInstance == null) {
            synchronized (MessageCenterLayer.class) {
                if (mInstance == null) {
                    mInstance = new MessageCenterLayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stops everything, unregisters the listener and drops the instance, so the next getInstance
     * builds a fresh one with new Handlers.
     */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.clear();
            ActivityFocusManager.getInstance().removeFocusChangeListener(mInstance);
        }
        mInstance = null;
    }

    /**
     * Queue of pending broadcasts scanned in order by the broadcast handler; entries leave it only
     * when their message list is empty, on a focus change, or all at once through clearBroadCast.
     */
    private List<MessageCenterEntity.BroadCast> mCurrentBroadCastList;//当前广播列表

    private String mCurrentBroadCastId;//当前广播Id

    private MessageCenterEntity.BroadCast mCurrentBroadCast;//当前广播

    /**
     * Index of the next title to show in mCurrentMsgList; it wraps to 0 after the last title.
     */
    private int mCurrentMessageIndex;//当前消息索引

    private List<MessageCenterEntity.Message> mCurrentMsgList;//当前消息列表

    private MessageCenterEntity.Message mCurrentMessage;//当前某一消息

    /**
     * Remaining full passes through the message list; 0 ends the broadcast on the next tick, and a
     * negative value is never decremented, so the titles cycle for as long as the broadcast stays
     * eligible.
     */
    private int mCurrentRepeatCount;//当前广播重复次数


    private ViewSwitcher vSwitcher;
    private ViewGroup mRootView;

    private FrameLayout mMessageLayout;
    private View mLayoutMessageContent;
    private ImageView mIvBg;
    private ImageView mIvMessage;
    private View mViewRemove;
    private View mViewTaskCompleteAreaRight;
    private ImageView mIvTaskCompleteRightButton;
    private TextView mTvTaskCompleteRightText;

    /**
     * Registering here means the instance receives focusActivityChanged from creation until
     * destroy removes it.
     */
    private MessageCenterLayer() {
        ActivityFocusManager.getInstance().addFocusChangeListener(this);
    }

    /**
     * 接收消息入口方法
     *
     * @param messageEntity
     */
    public void handlerMessageEntity(MessageCenterEntity messageEntity) {
        Log.d(TAG, "handlerMessageEntity");
        // An entity with no broadcasts is ignored and leaves any broadcast on screen untouched;
        // otherwise the current one is torn down and the new list is shown from its first eligible
        // entry.
        if (messageEntity != null && messageEntity.getBroadcasts() != null && messageEntity.getBroadcasts().size() >= 1) {
            clear();
            mCurrentBroadCastList = messageEntity.getBroadcasts();
            mBroadCastShowHandler.sendEmptyMessage(MSG_WART_SHOW_BROADCAST);
        }
    }

    /**
     * 显示广播
     *
     * @param broadCast 广播实体
     */
    private void showBroadCast(MessageCenterEntity.BroadCast broadCast) {
        Log.d(TAG, "showBroadCast");
        // cleanMessage empties the previous broadcast's message list in place and cancels its
        // pending ticks before the new list is taken, and cleaView removes the old layer.
        cleanMessage();
        cleaView();
        //广播展示处理
        mCurrentBroadCast = broadCast;
        mCurrentBroadCastId = broadCast.getMessageId();
        mCurrentMsgList = broadCast.getMessages();
        mCurrentRepeatCount = broadCast.getRepeatCount();
        if (mCurrentMsgList != null && mCurrentMsgList.size() >= 1) {
            showMessages(mCurrentMsgList, broadCast.getBgUrl(), broadCast.getImgUrl(), broadCast.getType()
                    , broadCast.getRightImgUrl(), broadCast.getRightText());
        } else {//跳过该广播，展示下一个。
            // A broadcast without messages is dropped from the queue so the rescan posted below
            // does not pick it again.
            if (mCurrentBroadCastList != null) {
                mCurrentBroadCastList.remove(broadCast);
            }
            cleanMessage();
            cleaView();
            mBroadCastShowHandler.sendEmptyMessage(MSG_WART_SHOW_BROADCAST);
        }
    }

    /**
     * 循环展示消息group
     *
     * @param msgList 消息列表
     */
    private void showMessages(List<MessageCenterEntity.Message> msgList, String bgUrl, String iconUrl, String broadCastType
            , String rightBtnIconUrl, String rightBtnText) {
        Log.d(TAG, "showMessages");
        // The index is 0 here because showBroadCast has just run cleanMessage.
        mCurrentMessage = msgList.get(mCurrentMessageIndex);
        initRootView();
        // initRootView leaves mMessageLayout null when no decor view is available; then nothing is
        // shown and no tick is scheduled, so the loop stops until a focus change or a new entity
        // posts again.
        if (mMessageLayout != null) {
            mMessageLayout.removeAllViews();
            initMessageView(bgUrl, iconUrl, broadCastType
                    , rightBtnIconUrl, rightBtnText);
            MiDevUtils.addStatistics("v2_user", "message_show", MiDevUtils.getParamsMap(MiDevUtils.getParams("message_id", mCurrentBroadCastId)));
            startAnimation();
        }
    }

    private void initRootView() {
        // A new transparent full-size container is created only when the focused decor view
        // differs from the remembered one; because cleaView nulls mRootView, each broadcast shown
        // through showBroadCast gets a fresh container.
        ViewGroup rootView = ActivityFocusManager.getInstance().getFocusDecorView();

        if (rootView == null) {
            cleaView();
        } else if (rootView != mRootView) {
            mRootView = rootView;
            mMessageLayout = new FrameLayout(mRootView.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMessageLayout.setLayoutParams(layoutParams);
            mMessageLayout.setBackgroundResource(android.R.color.transparent);
            mRootView.addView(mMessageLayout);
        }
    }

    private void initMessageView(String bgUrl, String iconUrl, String broadCastType
            , String rightBtnIconUrl, String rightBtnText) {
        mMessageLayout.setClipChildren(false);
        // Inflating with a parent attaches message_layout to mMessageLayout, and the child views
        // are then looked up inside it.
        View view = LayoutInflater.from(mMessageLayout.getContext()).inflate(R.layout.message_layout, mMessageLayout);
        mLayoutMessageContent = view.findViewById(R.id.layout_message_content);
        mIvBg = view.findViewById(R.id.iv_bg);
        mIvMessage = (ImageView) view.findViewById(R.id.iv_message);
        vSwitcher = (ViewSwitcher) view.findViewById(R.id.v_switcher);
        mViewRemove = view.findViewById(R.id.iv_message_remove);
        mViewTaskCompleteAreaRight = view.findViewById(R.id.layout_task_complete_right_area);
        mIvTaskCompleteRightButton = (ImageView) view.findViewById(R.id.iv_task_complete_right_icon);
        mTvTaskCompleteRightText = (TextView) view.findViewById(R.id.tv_task_complete_right_icon);

        //设置背景图标
        ImgUtils.load(mIvBg, bgUrl, R.drawable.bg_message_layer);

        // Task-complete broadcasts replace the close button with a right-hand action area that has
        // its own icon and text, and use a fixed left icon; other types show the close button and
        // load the broadcast icon, with bundled drawables as fallbacks.
        if ("broadcast_task_complete".equals(broadCastType)) {
            mViewRemove.setVisibility(View.GONE);
            mViewTaskCompleteAreaRight.setVisibility(View.VISIBLE);
            mIvMessage.setImageResource(R.drawable.ic_broadcast_task_complete_left_button);
            ImgUtils.load(mIvTaskCompleteRightButton, rightBtnIconUrl, R.drawable.bg_broadcast_task_complete_right_button);
            mTvTaskCompleteRightText.setText(rightBtnText);
        } else {
            mViewTaskCompleteAreaRight.setVisibility(View.GONE);
            mViewRemove.setVisibility(View.VISIBLE);
            //设置消息图标
            ImgUtils.load(mIvMessage, iconUrl, R.drawable.ic_message);
        }
        //显示底部消息
        vSwitcher.setFactory(this);

        // Close stops the whole queue, while a tap on the content or on the right area opens the
        // current message's target.
        mViewRemove.setOnClickListener(mRemoveClick);
        mLayoutMessageContent.setOnClickListener(mTargetClick);
        mViewTaskCompleteAreaRight.setOnClickListener(mTargetClick);

        // The layer type of the focused activity sets how far above the bottom the message sits:
        // 30, 43 or 110 dp converted to pixels, plus the navigation bar height when one is shown;
        // any other type keeps the layout's own bottom margin and only adds the bar height.
        int showType = ActivityFocusManager.getInstance().getCurrentMessageType();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

        switch (showType) {
            case ActivityFocusManager.MSG_LAYER_TYPE_1:
                lp.bottomMargin = DeviceUtils.dip2px(view.getContext(), 30) + getNavigationBarHeightIfHave();
                break;
            case ActivityFocusManager.MSG_LAYER_TYPE_2:
                lp.bottomMargin = DeviceUtils.dip2px(view.getContext(), 43) + getNavigationBarHeightIfHave();
                break;
            case ActivityFocusManager.MSG_LAYER_TYPE_3:
                lp.bottomMargin = DeviceUtils.dip2px(view.getContext(), 110) + getNavigationBarHeightIfHave();
                break;
            default:
                lp.bottomMargin = lp.bottomMargin + getNavigationBarHeightIfHave();
                break;
        }
    }

    @Override
    public View makeView() {
        // ViewSwitcher.setFactory calls this twice to get the two views it alternates between;
        // showSingleMessage writes titles only into a next view that is a TextView.
        TextView textView = (TextView) LayoutInflater.from(vSwitcher.getContext()).inflate(R.layout.message_text, null);
        return textView;
    }

    /**
     * Returns 0 when there is no container or no navigation bar, leaving margins unchanged in
     * those cases.
     */
    private int getNavigationBarHeightIfHave() {
        int margin = 0;
        if (mMessageLayout != null) {
            if (NavigationUtils.haveNavigation(mMessageLayout.getContext())) {
                margin = DeviceUtils.getInstance().getNavigationBarHeight();
            }
        }
        return margin;
    }

    /**
     * Kept so that cleaView can cancel a running entrance or exit animation when the layer is torn
     * down.
     */
    private AnimatorSet mMessageInAnimatorSet;
    private Animator mMessageOutAnimator;

    private void startAnimation() {
        Log.d(TAG, "startAnimation");
        // The first tick runs right away, so the first title is set in the switcher while the
        // content jumps in over 800 ms.
        mMessageShowHandler.sendEmptyMessage(MSG_WART_SHOW_MESSAGE);
        mMessageInAnimatorSet = AnimUtils.animatorSetRightBottomJumpIn(mLayoutMessageContent, 0, DEFAULT_ANIMATION_DURATION, new AccelerateDecelerateInterpolator(), null);
    }

    private void showSingleMessage() {
        // Ticks that arrive while the app is not in front do nothing and schedule nothing, so the
        // rotation stops until another broadcast post restarts it.
        if (ActivityFocusManager.getInstance().isFront()) {
            Log.d(TAG, "showSingleMessage");
            //视图切换效果
            int instanceType = ActivityFocusManager.getInstance().getCurrentActivityCategory();
            if (mCurrentRepeatCount == 0 || !mCurrentBroadCast.isCurrentActivityEnableByCategoryFlag(instanceType)) {//若重复次数为0或者当前广播不适用于此页面显示时，广播设为完成。
                // On this path the layer hides first; the action report, teardown and rescan for
                // the next eligible broadcast wait until the hide animation ends.
                mMessageOutAnimator = AnimUtils.animatorHide(mLayoutMessageContent, 0, DEFAULT_ANIMATION_DURATION, null, new Animator.AnimatorListener() {
                    private boolean mCancelled;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Animator also calls onAnimationEnd after cancel(); a cancelled hide
                        // returns here, so cleaView does not post the next broadcast.
                        Log.d(TAG, "onAnimationEnd");
                        if (mCancelled) {
                            return;
                        }
                        // Action code 3 is sent for the finished broadcast when an id is known;
                        // the response and any failure are ignored.
                        if (!TextUtils.isEmpty(mCurrentBroadCastId)) {
                            CoreApi.get().sendMessageAction(mCurrentBroadCastId, 3).enqueue(new Callback<ResponseEntity>() {
                                @Override
                                public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                                }

                                @Override
                                public void onFailure(Call<ResponseEntity> call, Throwable t) {
                                }
                            });
                        }
                        // Because teardown and rescan run only here, the layer finishes fading out
                        // before the next broadcast replaces it.
                        cleanMessage();
                        cleaView();
                        mBroadCastShowHandler.sendEmptyMessage(MSG_WART_SHOW_BROADCAST);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.d(TAG, "onAnimationCancel");
                        // Set before Animator delivers onAnimationEnd for a cancel, which lets
                        // that callback skip the report and rescan.
                        mCancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {//适用于当前页面显示
                // Takes the title at the current index, then advances; with two titles and a
                // repeat count of 1, tick 1 shows title 0 and moves to 1, tick 2 shows title 1,
                // wraps to 0 and drops the count to 0, and tick 3 hides the broadcast.
                mCurrentMessage = mCurrentMsgList.get(mCurrentMessageIndex);
                if (mCurrentMessageIndex >= mCurrentMsgList.size() - 1) {
                    mCurrentMessageIndex = 0;
                    if (mCurrentRepeatCount > 0) {
                        mCurrentRepeatCount--;
                    }
                } else {
                    mCurrentMessageIndex++;
                }
                // The title goes into the switcher's hidden view and showNext brings it forward,
                // so consecutive titles alternate between the two factory views.
                if (vSwitcher != null && vSwitcher.getNextView() != null && vSwitcher.getNextView() instanceof TextView) {
                    TextView textView = (TextView) vSwitcher.getNextView();
                    textView.setText(mCurrentMessage.getTitle());
                    vSwitcher.showNext();
                }
                // A negative duration leaves the current title on screen with no further tick, so
                // the broadcast neither rotates nor hides by itself.
                if (mCurrentBroadCast.getDuration() >= 0) {
                    mMessageShowHandler.sendEmptyMessageDelayed(MSG_WART_SHOW_MESSAGE, mCurrentBroadCast.getDuration() + DEFAULT_ANIMATION_DURATION);
                }
            }
        }
    }

    /**
     * Drives the per-title rotation; cleanMessage cancels its pending ticks with
     * removeCallbacksAndMessages.
     */
    private Handler mMessageShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WART_SHOW_MESSAGE:
                    showSingleMessage();
                    break;
            }
        }
    };

    /**
     * Shows the first queued broadcast allowed for the focused activity's category; if none is
     * allowed the queue is kept but nothing appears, and a missing or empty queue clears
     * everything.
     */
    private Handler mBroadCastShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WART_SHOW_BROADCAST:
                    Log.d(TAG, "handleMessage执行");
                    if (mCurrentBroadCastList != null && mCurrentBroadCastList.size() >= 1) {
                        Iterator iterator = mCurrentBroadCastList.iterator();
                        while (iterator.hasNext()) {
                            MessageCenterEntity.BroadCast broadCast = (MessageCenterEntity.BroadCast) iterator.next();
                            int activityCategoryFlag = ActivityFocusManager.getInstance().getCurrentActivityCategory();
                            if (broadCast.isCurrentActivityEnableByCategoryFlag(activityCategoryFlag)) {
                                showBroadCast(broadCast);
                                break;
                            }
                        }
                    } else {
                        clear();
                    }
                    break;
            }
        }
    };

    /**
     * Any focus change drops the broadcast being shown from the queue and rescans the rest against
     * the new activity, so that broadcast does not come back after navigation.
     */
    @Override
    public void focusActivityChanged() {
        //类型，首页、本地、线上、详情，暂时都做重新设置。
        if (mCurrentBroadCastList != null) {
            mCurrentBroadCastList.remove(mCurrentBroadCast);
            cleanMessage();
            cleaView();
            mBroadCastShowHandler.sendEmptyMessage(MSG_WART_SHOW_BROADCAST);
        }
    }

    /**
     * 关闭消息与清除数据操作
     */
    private View.OnClickListener mRemoveClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closing reports message_close and action code 2 when a broadcast id is known, then
            // clears the view, the queue and the messages, so no further broadcast from this
            // entity appears.
            if (!TextUtils.isEmpty(mCurrentBroadCastId)) {
                MiDevUtils.addStatistics("v2_user", "message_close", MiDevUtils.getParamsMap(MiDevUtils.getParams("message_id", mCurrentBroadCastId)));
                CoreApi.get().sendMessageAction(mCurrentBroadCastId, 2).enqueue(new Callback<ResponseEntity>() {

                    @Override
                    public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseEntity> call, Throwable t) {

                    }
                });
            }
            clear();
        }
    };

    /**
     * 点击消息内容区域或者右边消息按钮（Task Complete 类型广播）进行跳转。同时根据操作点击前后情况上报。
     */
    private View.OnClickListener mTargetClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap reports message_clicked and action code 1, then opens the target of the title
            // last shown; the layer stays up and the rotation goes on.
            if (!TextUtils.isEmpty(mCurrentBroadCastId)) {
                MiDevUtils.addStatistics("v2_user", "message_clicked", MiDevUtils.getParamsMap(MiDevUtils.getParams("message_id", mCurrentBroadCastId)));
                CoreApi.get().sendMessageAction(mCurrentBroadCastId, 1).enqueue(new Callback<ResponseEntity>() {

                    @Override
                    public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseEntity> call, Throwable t) {

                    }
                });
            }
            CUtils.getInstance().openLink(mLayoutMessageContent.getContext(), mCurrentMessage.getTarget(), mCurrentMessage.getTargetAddition(), null, null, 0);
        }
    };


    /**
     * 清理所有
     */
    public void clear() {
        // cleaView runs first so that a running hide animation is cancelled before its end
        // callback could post a rescan; the pending posts of both handlers are then removed.
        cleaView();
        clearBroadCast();
        cleanMessage();
    }

    /**
     * 播放完成或者关闭后设置信息为空。
     */
    public void clearBroadCast() {
        // Clears the queue list in place, so the list handed in through handlerMessageEntity is
        // emptied too.
        if (mCurrentBroadCastList != null) {
            mCurrentBroadCastList.clear();
        }
        mCurrentBroadCast = null;
        mBroadCastShowHandler.removeCallbacksAndMessages(null);
        mCurrentRepeatCount = 0;
        mCurrentBroadCastId = null;
    }

    /**
     * Empties the current message list in place, resets the index and cancels pending ticks, which
     * ends the rotation.
     */
    public void cleanMessage() {
        if (mCurrentMsgList != null) {
            mCurrentMsgList.clear();
        }
        this.mCurrentMessageIndex = 0;
        mMessageShowHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Detaches the container from the decor view, cancels running animations and drops every view
     * reference, so the next showMessages starts from a new container.
     */
    public void cleaView() {
        if (mMessageLayout != null) {
            mMessageLayout.removeAllViews();
            if (mRootView != null) {
                mRootView.removeView(mMessageLayout);
            }
        }
        if (mMessageInAnimatorSet != null && mMessageInAnimatorSet.isRunning()) {
            mMessageInAnimatorSet.cancel();
            mMessageInAnimatorSet = null;
        }
        // Cancelling the exit animation fires its cancel callback, so its end callback returns
        // without reporting or rescanning.
        if (mMessageOutAnimator != null && mMessageOutAnimator.isRunning()) {
            mMessageOutAnimator.cancel();
        }

        mRootView = null;
        mMessageLayout = null;
        mLayoutMessageContent = null;
        mIvBg = null;
        mIvMessage = null;
        vSwitcher = null;
        mViewRemove = null;
        mViewTaskCompleteAreaRight = null;
        mIvTaskCompleteRightButton = null;
        mTvTaskCompleteRightText = null;
        mMessageInAnimatorSet = null;
        mMessageOutAnimator = null;
    }

    /**
     * Message codes for the broadcast and message handlers; they are posted on separate Handlers,
     * so removing one handler's messages never touches the other's.
     */
    public final static int MSG_WART_SHOW_BROADCAST = 0x1;
    public final static int MSG_WART_SHOW_MESSAGE = 0x2;
    public final static long BROADCAST_INTERVAL_TIME = 5 * 1000;
}
