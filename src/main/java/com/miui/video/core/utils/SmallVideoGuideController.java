/*
 * Shows a one-time guide overlay on a caller's RelativeLayout. If the calling app reference equals
 * this app's package, a Lottie guide (view 1) appears first and hands off to a bottom-anchored
 * guide (view 2) after DURATION or on tap; any other reference goes straight to view 2. View 2
 * ends the sequence on timeout or tap by setting introEnd and calling the IGuideEndCallback.
 * Timers run through mHandler messages, and views and parent are held weakly. CPreference records
 * the guide as shown as soon as either view is added, and detaching the root clears everything.
 */
package com.miui.video.core.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miui.video.core.CPreference;
import com.miui.video.core.R;
import com.miui.video.core.ui.UILottieAnimGuideView;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.LayerUtils;

import java.lang.ref.WeakReference;

public class SmallVideoGuideController {
    /**
     * Lifetime in milliseconds of each guide before its handler message removes it; used as the
     * delay for both TYPE_REMOVE_GUIDE1 and TYPE_REMOVE_GUIDE2.
     */
    private final int DURATION = 5000;
    private final int TYPE_REMOVE_GUIDE1 = 0;
    private final int TYPE_REMOVE_GUIDE2 = 1;
    private WeakReference<RelativeLayout> mParent;
    private WeakReference<View> mGuideView1;
    private WeakReference<View> mGuideView2;
    private IGuideEndCallback mCallbackGuideEnd;
    private String mCallingAppRef;
    /**
     * Becomes true only when guide 2 is removed while the parent is still reachable, and is reset
     * by each show() call that passes its checks.
     */
    private boolean introEnd = false;

    /**
     * Removes itself from LayerUtils before acting, so one registration triggers at most one guide
     * choice, using the same branches as showIntroGuide.
     */
    private LayerUtils.ILayerShowEndListener mListener = new LayerUtils.ILayerShowEndListener() {
        @Override
        public void onLayerShowEnd() {
            LayerUtils.getInstance().removeLayerShowEndListener(mListener);
            if (!haveShown()) {
                if (shouldShowGuide1()) {
                    showGuideView1();
                    mHandler.sendEmptyMessageDelayed(TYPE_REMOVE_GUIDE1, DURATION);
                } else if (shouldShowGuide2()) {
                    showGuideView2();
                }
            }
        }
    };

    /**
     * The call does nothing, and the callback is not stored, unless the small-video flag is set in
     * CPreference, the guide is not yet recorded as shown, and the root is non-null.
     */
    public void show(RelativeLayout rlRoot, String callingAppRef, IGuideEndCallback callback) {
        if (checkSmallVideoExist() && !haveShown() && rlRoot != null && rlRoot instanceof RelativeLayout) {
            introEnd = false;
            mCallbackGuideEnd = callback;
            // Detaching the root from its window cancels pending timers and removes any guide
            // views, so no message fires against a layout that is gone.
            rlRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {

                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    clear();
                }
            });

            mCallingAppRef = callingAppRef;
            // Held weakly so the controller does not keep the layout alive; every later step
            // rechecks getParent() and does nothing once the layout is collected.
            mParent = new WeakReference<>(rlRoot);
            showIntroGuide();
        }
    }

    private void showIntroGuide() {
        if (!haveShown()) {
            // If the calling app matches this package, guide 1 is shown and later chains to guide
            // 2; any other value, including null, shows guide 2 directly because
            // TextUtils.equals(null, pkg) is false.
            if (shouldShowGuide1()) {
                showGuideView1();
                mHandler.sendEmptyMessageDelayed(TYPE_REMOVE_GUIDE1, DURATION);
            } else if (shouldShowGuide2()) {
                showGuideView2();
            }
        }
    }

    public void cancel() {
        clear();
    }

    private void showGuideView1() {
        RelativeLayout rlParent = getParent();
        if (rlParent != null) {
            UILottieAnimGuideView guide1 = new UILottieAnimGuideView(rlParent.getContext());
            mGuideView1 = new WeakReference<>(guide1);
            // A tap on guide 1 cancels its timeout and runs the same removal and hand-off to guide
            // 2 that the timeout would.
            guide1.setClickListener((view) -> {
                mHandler.removeMessages(TYPE_REMOVE_GUIDE1);
                removeGuideView1();
                showGuideView2();
            });

            rlParent.addView(guide1);

            // Marks the guide as shown here, so haveShown() is true afterwards; the chained
            // showGuideView2 calls do not check it, so guide 2 still follows guide 1.
            CPreference.getInstance().setSmallVideoGuideShow();
        }
    }

    private void removeGuideView1() {
        ViewGroup parent = getParent();
        if (parent != null) {
            parent.removeView(getGuideView1());
        }
    }

    private void showGuideView2() {
        RelativeLayout rlParent = getParent();
        if (rlParent != null) {
            // Inflated with a null root, so the layout params below are set explicitly: full
            // width, wrapped height, pinned to the parent's bottom with a dp_5 margin.
            View guide2 = LayoutInflater.from(rlParent.getContext()).inflate(R.layout.small_video_guide_2, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = (int) FrameworkApplication.getAppContext().getResources().getDimension(R.dimen.dp_5);
            guide2.setLayoutParams(lp);

            guide2.setOnClickListener((view) -> {
                mHandler.removeMessages(TYPE_REMOVE_GUIDE2);
                removeGuideView2();
            });
            mGuideView2 = new WeakReference<>(guide2);

            rlParent.addView(guide2);

            CPreference.getInstance().setSmallVideoGuideShow();
            // Guide 2 is removed automatically after 5000 ms unless a tap removes the pending
            // message first.
            mHandler.sendEmptyMessageDelayed(TYPE_REMOVE_GUIDE2, DURATION);
        }
    }

    private void removeGuideView2() {
        ViewGroup parent = getParent();
        if (parent != null) {
            parent.removeView(getGuideView2());
            introEnd = true;
            // The callback fires only inside the parent check, so a collected parent means the
            // caller is never told the guide ended.
            if (mCallbackGuideEnd != null) {
                mCallbackGuideEnd.onGuideEnd();
            }
        }
    }

    private RelativeLayout getParent() {
        return mParent == null ? null : mParent.get();
    }

    private View getGuideView1() {
        return mGuideView1 == null ? null : mGuideView1.get();
    }

    private View getGuideView2() {
        return mGuideView2 == null ? null : mGuideView2.get();
    }

    private boolean haveShown() {
        return CPreference.getInstance().smallVideoGuideHaveShown();
    }

    private boolean checkSmallVideoExist() {
        return CPreference.getInstance().getSmallVideoFlag();
    }

    private boolean shouldShowGuide1() {
        return TextUtils.equals(mCallingAppRef, FrameworkApplication.getAppContext().getPackageName());
    }

    private boolean shouldShowGuide2() {
        return !TextUtils.equals(mCallingAppRef, FrameworkApplication.getAppContext().getPackageName());
    }

    /**
     * Both timers are cancelled before the views are removed, so a queued message cannot re-add
     * guide 2 after cleanup. Because this also runs removeGuideView2, a live parent gets introEnd
     * set and the callback run even when only guide 1 was on screen.
     */
    private void clear() {
        mHandler.removeMessages(TYPE_REMOVE_GUIDE2);
        mHandler.removeMessages(TYPE_REMOVE_GUIDE1);
        removeGuideView1();
        removeGuideView2();
    }

    /**
     * Guide 1 timeout removes guide 1 and shows guide 2; guide 2 timeout ends the sequence.
     * Returning true marks every message as handled.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_REMOVE_GUIDE1: {
                    removeGuideView1();
                    showGuideView2();
                    break;
                }
                case TYPE_REMOVE_GUIDE2: {
                    removeGuideView2();
                    break;
                }
            }
            return true;
        }
    });

    public interface IGuideEndCallback {
        void onGuideEnd();
    }

    public boolean isIntroEnd() {
        return introEnd;
    }
}
