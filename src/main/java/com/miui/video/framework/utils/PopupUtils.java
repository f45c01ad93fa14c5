/*
 * Keeps a registry of popup content views keyed by an action string and shows one of them at a
 * time in a single shared PopupWindow. addPopupView stores the view and its size, then show
 * rebuilds the window only when the action differs from the last one shown and posts a show
 * message to a handler. The handler places the window relative to a parent view or the screen and
 * posts a delayed hide unless the duration means "always". The registry, current window and last
 * action all live in one process-wide instance from getInstance.
 */
package com.miui.video.framework.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.WeakHandler;

import java.util.HashMap;
import java.util.Map;

public class PopupUtils {
    private static PopupUtils mInstance;
    private View vParentView;
    private String mLastAction;
    private WeakHandler mHandler;
    private PopupWindow mPopupWindow;
    class PopupEntity {
        View contentView;
        int width;
        int height;
        boolean focusable;
        int duration;
        View parentView;
        int gravity;
        int x;
        int y;
        int animStyle;
    }
    /**
     * Read once at construction; it is added to y only when no parent view is given.
     */
    private int mStatusBarHeight;
    private Map<String, PopupEntity> mMap;
    public PopupUtils() {
        mStatusBarHeight = DeviceUtils.getInstance().getScreenStatusBarHeight();
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean isShow = false;
                switch (msg.what) {
                    case TYPE_SHOW_ATLOCATION:
                        if (mPopupWindow != null) {
                            try {
                                PopupEntity item = (PopupEntity) msg.obj;
                                if (item == null || item.parentView == null) {
                                    // Without a parent the offsets are absolute, shifted down by
                                    // the status bar: y = 20 with a 60 px bar shows at 80.
                                    mPopupWindow.showAtLocation(vParentView, item.gravity, item.x, item.y + mStatusBarHeight);
                                } else {
                                    int[] location = new int[2];
                                    // With a parent the offsets are relative to its screen
                                    // position: parent at (100, 200) and x = 10, y = 20 show at
                                    // (110, 220).
                                    item.parentView.getLocationOnScreen(location);
                                    mPopupWindow.showAtLocation(item.parentView, item.gravity, location[0] + item.x, location[1] + item.y);
                                }
                                // A positive duration schedules TYPE_HIDE, which reaches hide()
                                // through the default branch below.
                                if (DURATION_ALWAYS != item.duration) {
                                    mHandler.sendEmptyMessageDelayed(TYPE_HIDE, item.duration);
                                }
                                isShow = true;
                            } catch (Exception e) {
                                LogUtils.catchException(LogUtils.TAG, e);
                            }
                        }
                        break;
                    case TYPE_HIDE:
                    default:
                        hide();
                        break;
                }
                return isShow;
            }
        });
        mMap = new HashMap<>();
    }

    public static PopupUtils getInstance() {
        if (mInstance == null) {
            synchronized (PopupUtils.class) {
                if (mInstance == null) {
                    mInstance = new PopupUtils();
                }
            }
        }
        return mInstance;
    }

    public boolean addPopupView(String action, View view, int width, int height, boolean focusable, int animStyle) {
        boolean isOk = false;
        if (!TextUtils.isEmpty(action)) {
            // Clearing the last action forces the next show of this action to build a new
            // PopupWindow, so the replaced view is actually used.
            if (TxtUtils.equals(action, mLastAction)) {
                mLastAction = null;
            }
            if (mMap.containsKey(action)) {
                mMap.remove(action);
            }
            PopupEntity entity = new PopupEntity();
            entity.contentView = view;
            // Zero or negative sizes become WRAP_CONTENT.
            entity.width = width <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
            entity.height = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            entity.focusable = focusable;
            entity.animStyle = animStyle;
            mMap.put(action, entity);
            isOk = true;
        }
        return isOk;
    }

    public View getPopupView(String action) {
        PopupEntity entity = mMap.get(action);
        return entity != null ? entity.contentView : null;
    }

    public boolean removePopupView(String action) {
        boolean isOk = false;
        if (!TextUtils.isEmpty(action) && mMap.containsKey(action)) {
            mMap.remove(action);
            // Drops the window and last action whichever action was removed, without dismissing a
            // window that is showing, so the next show builds a fresh one.
            resetPopupView();
            isOk = true;
        }
        return isOk;
    }

    public void clearPopupView() {
        mMap.clear();
        resetPopupView();
    }

    private void resetPopupView() {
        mPopupWindow = null;
        mLastAction = null;
    }

    public boolean show(String action, View parentView, int gravity, int x, int y) {
        return show(action, parentView, gravity, x, y, DURATION_3000);
    }

    public boolean show(String action, View parentView, int gravity, int x, int y, int duration) {
        boolean isOk = false;
        // At least one parent is required: the given one, or vParentView as fallback.
        if (TextUtils.isEmpty(action) || !mMap.containsKey(action) || (null == parentView && null == vParentView)) {
            isOk = false;
        } else {
            // Cancelling pending messages first keeps a hide scheduled for an earlier popup from
            // closing this one, and keeps a stale show from firing.
            mHandler.removeMessages(TYPE_HIDE);
            mHandler.removeMessages(TYPE_SHOW_ATLOCATION);
            hide();
            PopupEntity item = mMap.get(action);
            // Showing the same action again reuses the existing window and only updates its
            // placement and duration.
            if (!action.equals(mLastAction)) {
                mPopupWindow = new PopupWindow(item.contentView, item.width, item.height, item.focusable);
                if (item.animStyle > 0) {
                    mPopupWindow.setAnimationStyle(item.animStyle);
                }
                mLastAction = action;
            }
            item.parentView = parentView;
            item.gravity = gravity;
            item.x = x;
            item.y = y;
            // Zero or negative durations mean the popup stays until hidden explicitly.
            if (duration <= 0) {
                item.duration = DURATION_ALWAYS;
            } else {
                item.duration = duration;
            }
            Message msg = new Message();
            msg.obj = item;
            msg.what = TYPE_SHOW_ATLOCATION;
            // Showing happens later on the handler, so true means the show was queued, not that
            // the window is visible.
            mHandler.sendMessage(msg);
            isOk = true;
        }
        return isOk;
    }

    /**
     * Dismisses only a window that is showing, and keeps the reference so a later show of the same
     * action can reuse it.
     */
    public void hide() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    LogUtils.catchException(LogUtils.TAG, e);
                }
            }
        }
    }

    public static final int DURATION_3000 = 3000;
    public static final int DURATION_8000 = 8000;
    private static final int DURATION_ALWAYS = -1;
    private static final int TYPE_HIDE = 0;
    private static final int TYPE_SHOW_ATLOCATION = 1;
}
