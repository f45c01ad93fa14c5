/*
 * Shows short toasts through the framework's app context, optionally centered, and keeps the last
 * Toast in mToast so each new one cancels it. Every public call ends in show, which checks the
 * context and text and then posts the toast work through AsyncTaskUtils.runOnUIHandler.
 */
package com.miui.video.framework.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.task.AsyncTaskUtils;

/**
 * Short toasts in the app context, from any thread. A new toast replaces the one shown.
 */
public class ToastUtils {
    private static ToastUtils mInstance;
    /**
     * Read and written only inside the Runnables that show posts.
     */
    private Toast mToast;

    public static synchronized ToastUtils getInstance() {
        if (null == mInstance) {
            mInstance = new ToastUtils();
        }
        return mInstance;
    }

    public void showToast(int resId) {
        // With no app context yet, the call is dropped; otherwise the resource text follows the
        // same path as showToast(CharSequence).
        Context context = FrameworkConfig.getInstance().getAppContext();
        if (null != context) {
            showToast(context.getString(resId));
        }
    }

    public void showToast(CharSequence text) {
        show(text, false);
    }

    public void showToastCenter(CharSequence text) {
        show(text, true);
    }

    private void show(final CharSequence text, final boolean center) {
        final Context context = FrameworkConfig.getInstance().getAppContext();
        // Null or empty text shows nothing; blank text is still shown, because TxtUtils.isEmpty
        // does not trim.
        if (null == context || TxtUtils.isEmpty(text)) {
            return;
        }
        AsyncTaskUtils.runOnUIHandler(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast lets the new one appear at once instead of waiting
                // for the old one to end.
                if (null != mToast) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                if (center) {
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                }
                mToast.show();
            }
        });
    }
}
