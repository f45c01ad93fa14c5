/*
 * Lazily created singleton that builds OnlineLiveHintWindow popups and drives them through a small
 * message protocol. handleOnlineLiveHintWindow maps a "what" code to an action: START resets
 * progress, optionally sets the title and shows the window; PROGRESS updates the bar; READY and
 * ERROR both dismiss it. The manager holds no window itself, so callers keep the window and pass
 * it to each call.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.view.View;

/**
 * 正在播放提示&缓冲Manager
 */
public class OnlineLiveHintManager{
    private static OnlineLiveHintManager mInstance = null;

    /**
     * Message codes accepted by handleOnlineLiveHintWindow; any other value falls to its default
     * branch and is ignored.
     */
    private static final int ONLINE_LIVE_WHAT_START = 0x0;
    private static final int ONLINE_LIVE_WHAT_PROGRESS = 0x01;
    private static final int ONLINE_LIVE_WHAT_READY = 0x02;
    private static final int ONLINE_LIVE_WHAT_ERROR = 0x03;

    private OnlineLiveHintManager(){}

    /**
     * Double-checked creation: the outer check avoids locking after the first call, and the inner
     * check inside the lock stops two threads from each creating an instance.
     */
    public static OnlineLiveHintManager getInstance(){
        if (mInstance == null){
            synchronized (OnlineLiveHintManager.class){
                if (mInstance == null){
                    mInstance = new OnlineLiveHintManager();
                }
            }
        }
        return mInstance;
    }

    public OnlineLiveHintWindow createHintWindow(Context context){
        return new OnlineLiveHintWindow(context);
    }

    /**
     * The resource and color arguments are applied through the window's chained setters in one
     * expression.
     */
    public OnlineLiveHintWindow createHintWindow(Context context, int progressLayoutBg, int textHintColor,
                                                 int closeImg, int leftColor, int rightColor){
        OnlineLiveHintWindow window = new OnlineLiveHintWindow(context);
        window.setProgressHintLayoutBackground(progressLayoutBg)
                .setTextHintColor(textHintColor)
                .setCloseImg(closeImg)
                .setProgressColor(leftColor, rightColor);
        return window;
    }

    /**
     * Any exception from showAtLocation is caught and discarded, so a failed show gives the caller
     * no error.
     */
    public void showOnlineLiveHint(OnlineLiveHintWindow hint, View rootView, int gravity, int x, int y){
        try {
            if (hint != null) {
                hint.showAtLocation(rootView, gravity, x, y);
            }
        }catch (Exception e){
        }
    }

    /**
     * Progress is applied only while the window is showing and obj is an Integer no greater than
     * 100; for example 42 is set, 150 is dropped and a String is ignored. Negative values pass
     * this check.
     */
    public void showDownloadProgress(OnlineLiveHintWindow hint, Object obj){
        if (hint != null && hint.isShowing()) {
            if (obj instanceof Integer) {
                int progress = ((Integer) obj);
                if (progress <= 100) {
                    hint.setProgress(progress);
                }
            }

        }
    }

    /**
     * Only a window that is currently showing is dismissed, so a repeated READY or ERROR message
     * has no further effect.
     */
    public void dismissOnlineLiveHint(OnlineLiveHintWindow hint){
        if (hint != null && hint.isShowing()){
            hint.dismiss();
        }
    }

    public void handleOnlineLiveHintWindow(int what, OnlineLiveHintWindow mHint, View rootView,
                                           int gravity, int x, int y, Object obj){
        switch (what) {
            case ONLINE_LIVE_WHAT_START: {//提示传送信号
                // Progress is reset before showing so a reused window does not start from an
                // earlier value.
                mHint.setProgress(0);
                if (obj != null) {
                    // obj is cast to String here, whereas the PROGRESS case expects an Integer.
                    mHint.setTitle((String) obj);
                }

                showOnlineLiveHint(mHint, rootView, gravity, x, y);
                break;
            }
            case ONLINE_LIVE_WHAT_PROGRESS: {//提示进度
                showDownloadProgress(mHint, obj);
                break;
            }
            case ONLINE_LIVE_WHAT_READY:
            case ONLINE_LIVE_WHAT_ERROR:{ //提示完成
                dismissOnlineLiveHint(mHint);
                break;
            }
            default:break;
        }
    }
}
