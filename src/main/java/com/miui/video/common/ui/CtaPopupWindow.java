/*
 * Shows a bottom prompt popup with OK and Cancel buttons, gated by checkCtaControl, which requires
 * the network and local CTA alert settings, MIUI V8 or later, and at least three days since the
 * last Cancel. OK passes false to Settings.setAlertLocalCta and Cancel stores the current time, so
 * either choice changes later checks; both then call the optional outside listener. The overriding
 * showAtLocation records the parent view and offsets, which onShow, onHide and
 * onConfigurationChanged reuse to dismiss and show the popup again at a new place. Those callbacks
 * do nothing before the first show, while the Activity is finishing or destroyed, or after either
 * button was pressed.
 */
package com.miui.video.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.impl.OnShowHideListener;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.MiuiUtils;

public class CtaPopupWindow  extends PopupWindow implements View.OnClickListener, OnShowHideListener<Integer>{
    private static final String CTA_RECENT_TOAST_TIME = "CTA_RECENT_TOAST_TIME";
    private static final String CTA_TOAST_COUNT = "CTA_TOAST_COUNT";
    private static int mCtaToastCount = 0;
    /**
     * Three days in milliseconds: 1000*60*60*24 = 86,400,000 still fits an int, and the final 3L
     * widens the product to 259,200,000 as a long.
     */
    private static final long CTA_TOAST_INTERNAL = 1000 * 60 * 60 * 24 * 3L;
    /**
     * Static, so it holds the last time read by checkCtaControl in any instance; it is only a
     * cache and is read again on every check.
     */
    private static long mRecentCtaToastTime = 0;
    private Context mContext;
    private TextView mOkButton;
    private TextView mCancelButton;
    private View mParent;
    private int mPopX;
    private int mPopY;
    /**
     * Set by either button; once true, the show, hide and configuration callbacks never show this
     * instance again.
     */
    boolean mIsPopUserClicked = false;
    onClickListener mOutListener;

    public interface onClickListener {
        public void onPositivePressed();

        public void onNegativePressed();
    }

    public CtaPopupWindow(Context context) {
        this(context, null);
    }

    public CtaPopupWindow(Context context, onClickListener listener) {
        super(context);

        this.mContext = context;
        this.mOutListener = listener;
        View mRootView = LayoutInflater.from(context).inflate(R.layout.cta_control_view,null,false);
        mOkButton = (TextView) mRootView.findViewById(R.id.ok_btn);
        mCancelButton = (TextView) mRootView.findViewById(R.id.cancel_btn);
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        setContentView(mRootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.pop_anim_style);
    }

    @Override
    public void onHide(Integer panelHeight) {
        // Shows again with x 0 and the panel height as the y offset from the bottom gravity;
        // animation style 0 keeps the dismiss-and-show jump from animating.
        if (isShowing() && mParent != null && !isActivityDestroyed() && !mIsPopUserClicked) {
            if (CtaPopupWindow.checkCtaControl(mContext)) {
                setAnimationStyle(0);
                dismiss();
                showAtLocation(mParent, 0, panelHeight);
            }
        }
    }

    @Override
    public void onShow(Integer panelHeight) {
        // Same steps as onHide; both take the reported panel height as the new y offset.
        if (isShowing() && mParent != null && !isActivityDestroyed() && !mIsPopUserClicked) {
            if (CtaPopupWindow.checkCtaControl(mContext)) {
                setAnimationStyle(0);
                dismiss();
                showAtLocation(mParent, 0, panelHeight);
            }
        }
    }

    public boolean isActivityDestroyed() {
        // The context must be an Activity, since it is cast without a check. True when the context
        // is null or finishing, or on API 17 and later when isDestroyed reports true; below API 17
        // only finishing counts.
        return mContext == null || (!((Activity) mContext).isFinishing() ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) mContext).isDestroyed() : true);
    }

    @Override
    public void onClick(View v) {
        if (v == mOkButton) {
            mIsPopUserClicked = true;
            dismiss();
            // Passes false to the local CTA setting that both checkCtaControl and isConfirmCta
            // read.
            Settings.setAlertLocalCta(mContext.getApplicationContext(), false);
            if (mOutListener != null) {
                mOutListener.onPositivePressed();
            }
        } else if (v == mCancelButton) {
            mIsPopUserClicked = true;
            dismiss();
            // Stored as a decimal string and read back as a long by checkCtaControl, which starts
            // the three-day quiet period.
            VideoDataORM.addSetting(mContext.getApplicationContext(), CTA_RECENT_TOAST_TIME, String.valueOf(System.currentTimeMillis()));
            if ( mOutListener != null) {
                mOutListener.onNegativePressed();
            }
        }
    }

    public static boolean checkCtaControl(Context context) {
        boolean isShow = false;
        if (Settings.isAlertNetworkOn(context) && Settings.isAlertLocalCta(context)
                && MiuiUtils.isMIUIV8Above()) {
            isShow = true;
            // With no stored Cancel time the default -1 makes now - (-1) far above the interval,
            // so the popup is allowed. Example: Cancel at T, checked at T + 2 days gives
            // 172,800,000 < 259,200,000, so false; at exactly T + 3 days the difference equals the
            // interval and it shows again.
            mRecentCtaToastTime = VideoDataORM.getSettingLongValue(context, CTA_RECENT_TOAST_TIME, -1) ;
            long now = System.currentTimeMillis();
            if (now - mRecentCtaToastTime < CTA_TOAST_INTERNAL) {
                isShow = false;
            }
        }
        return isShow;
    }

    /**
     * True when the context is non-null and any one of the three setting or version conditions of
     * checkCtaControl fails; the three-day timer plays no part here.
     */
    public static boolean isConfirmCta(Context context) {
        return  context != null &&
                (!Settings.isAlertNetworkOn(context)
                || !Settings.isAlertLocalCta(context)
                || !MiuiUtils.isMIUIV8Above());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Saved after the super call so the repositioning callbacks can reuse the same parent and
        // offsets.
        mParent = parent;
        mPopX = x;
        mPopY = y;
    }

    public void showAtLocation(View parent, int x, int y) {
        int gravity = Gravity.FILL_HORIZONTAL|Gravity.BOTTOM;
        // In full screen the popup is anchored right-bottom instead of spanning the full width.
        if (AppUtils.isFullScreen(mContext, null)) {
            gravity = Gravity.RIGHT|Gravity.BOTTOM;
        }
        showAtLocation(parent, gravity, x, y);
    }

    public void onConfigurationChanged(boolean isFullScreen) {
        // Unlike onShow and onHide, this does not require the popup to be showing, so a popup
        // shown once and later dismissed can appear again here.
        if (mParent != null && !isActivityDestroyed() && !mIsPopUserClicked) {
            if (CtaPopupWindow.checkCtaControl(mContext)) {
                if (isShowing()) {
                    dismiss();
                }
                int gravity = Gravity.FILL_HORIZONTAL|Gravity.BOTTOM;
                if (isFullScreen) {
                    gravity = Gravity.RIGHT|Gravity.BOTTOM;
                }
                // Reuses the last saved offsets and lets the caller's isFullScreen choose the
                // gravity instead of asking AppUtils.
                showAtLocation(mParent, gravity, mPopX, mPopY);
            }
        }
    }
}
