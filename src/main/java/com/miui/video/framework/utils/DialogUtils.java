/*
 * Creates dialogs that host a given view, and tracks which dialog is showing for each Context. The
 * init methods all go through createDialog and differ only in window animation, gravity and width.
 * showDialog then dismisses the Context's previous dialog, shows the new one and records it with
 * its key. The map holds its Context keys weakly and each entry holds its dialog weakly, so
 * tracking alone keeps neither alive; every map access is synchronized on the map.
 */
package com.miui.video.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.ui.UIOkCancelDialog;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Builds dialogs around a view and keeps at most one shown dialog per Context, with the key it was
 * shown under. Showing another dialog in the same Context dismisses the one before.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";
    /**
     * The key under which the permission dialog is tracked, so dismiss(context, key) with it
     * closes only that dialog.
     */
    private static final String KEY_GRANT_PERMISSION = "KEY_GRANT_PERMISSION";

    /**
     * Map value that pairs a shown dialog with the key given to showDialog.
     */
    private static class Shown {
        final WeakReference<Dialog> dialog;
        final String key;

        Shown(Dialog dialog, String key) {
            this.dialog = new WeakReference<>(dialog);
            this.key = key;
        }
    }

    /**
     * Weak keys let an entry drop once its Context is no longer reachable elsewhere.
     */
    private static final WeakHashMap<Context, Shown> mDialogs = new WeakHashMap<>();

    /**
     * The permission rationale: the left (cancel) button carries cancelText and runs
     * cancelListener, the right (ok) button carries okText and runs okListener.
     */
    public static void showGrantPermissionDialog(Activity activity, int title, int info, int cancelText, int okText,
                                                 View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // A finishing activity gets no dialog, so nothing is built.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        UIOkCancelDialog ui = new UIOkCancelDialog(activity);
        // setViews takes okText before cancelText, the reverse of this method's parameter order.
        ui.setViews(title, info, okText, cancelText, okListener, cancelListener);
        // Not cancelable: back presses and outside taps do not close it, only the buttons do.
        showDialog(activity, initDialog(activity, ui, false), KEY_GRANT_PERMISSION);
    }

    public static Dialog initDialog(Context context, View view, boolean cancelable) {
        return initDialog(context, view, cancelable, null, null, null);
    }

    public static Dialog initDialog(Context context, View view, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        return initDialog(context, view, cancelable, dismissListener, null, null);
    }

    public static Dialog initDialog(Context context, View view, boolean cancelable, DialogInterface.OnDismissListener dismissListener,
                                    DialogInterface.OnCancelListener cancelListener, DialogInterface.OnShowListener showListener) {
        Dialog dialog = createDialog(context, view, cancelable, dismissListener, cancelListener, showListener);
        // Animation_Dialog is the platform's standard dialog enter and exit animation.
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        return dialog;
    }

    /** A dialog without window animation. */
    public static Dialog initDialogNoAnim(Context context, View view, boolean cancelable, DialogInterface.OnDismissListener dismissListener,
                                          DialogInterface.OnCancelListener cancelListener, DialogInterface.OnShowListener showListener) {
        Dialog dialog = createDialog(context, view, cancelable, dismissListener, cancelListener, showListener);
        // 0 turns the window animation off.
        dialog.getWindow().setWindowAnimations(0);
        return dialog;
    }

    /** A full-width dialog at the bottom of the screen that slides in. */
    public static Dialog initBottomDialog(Context context, View view, boolean cancelable) {
        return initFullWidthDialog(context, view, cancelable, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    /** A full-width dialog in the middle of the screen. */
    public static Dialog initMiddleDialog(Context context, View view, boolean cancelable) {
        return initFullWidthDialog(context, view, cancelable, Gravity.CENTER, android.R.style.Animation_Dialog);
    }

    private static Dialog initFullWidthDialog(Context context, View view, boolean cancelable, int gravity, int animations) {
        Dialog dialog = createDialog(context, view, cancelable, null, null, null);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        // The width fills the screen and the height follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(animations);
        return dialog;
    }

    /** Lets the soft keyboard come up with the dialog and resize it. */
    public static void setEditDialog(Dialog dialog) {
        if (null != dialog && null != dialog.getWindow()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private static Dialog createDialog(Context context, View view, boolean cancelable, DialogInterface.OnDismissListener dismissListener,
                                       DialogInterface.OnCancelListener cancelListener, DialogInterface.OnShowListener showListener) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because window features cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view that has a parent cannot be added again, so it is first detached from any earlier
        // dialog or layout.
        if (null != view.getParent()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        // The window background is transparent, so only the passed view's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        // The same flag controls both cancel by back press and cancel by outside touch.
        dialog.setCanceledOnTouchOutside(cancelable);
        // Null listeners clear any earlier ones.
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    /** Shows the dialog as the Context's dialog, dismissing the one shown before. */
    public static void showDialog(Context context, Dialog dialog, String key) {
        if (null == context || null == dialog) {
            return;
        }
        // On a finishing activity the call does nothing, and the previous dialog stays tracked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The old dialog is dismissed before the new one shows, even if show then fails.
        dismiss(context);
        try {
            dialog.show();
            synchronized (mDialogs) {
                // The entry is recorded only after show returns, so a dialog whose show threw is
                // never tracked.
                mDialogs.put(context, new Shown(dialog, key));
            }
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
        }
    }

    /** Dismisses the Context's dialog. */
    public static void dismiss(Context context) {
        Shown shown;
        synchronized (mDialogs) {
            // The entry is removed whether or not its dialog is still showing; the weakly held
            // dialog may already be gone.
            shown = mDialogs.remove(context);
        }
        dismiss(shown);
    }

    /** Dismisses the Context's dialog only when it was shown under the key. */
    public static void dismiss(Context context, String key) {
        Shown shown;
        synchronized (mDialogs) {
            shown = mDialogs.get(context);
            // A missing entry or a different key leaves the current dialog showing and tracked.
            if (null == shown || !TxtUtils.equals(shown.key, key)) {
                return;
            }
            // The removal happens under the same lock as the key check, so another thread cannot
            // swap the entry between the check and the removal.
            mDialogs.remove(context);
        }
        dismiss(shown);
    }

    private static void dismiss(Shown shown) {
        Dialog dialog = null == shown ? null : shown.dialog.get();
        // Skips dialogs already collected or no longer showing; any exception from dismiss is
        // logged and not rethrown.
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.catchException(TAG, e);
            }
        }
    }
}
