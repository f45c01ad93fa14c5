/*
 * Base for the player's settings dialogs. onCreateDialog builds one cancelable dialog and attaches
 * the stored key listener. onStart turns off dimming, makes the window fullscreen and docks it: as
 * a full-height panel on the right in landscape, or as a full-width sheet at the bottom in
 * portrait. The key listener is read only in onCreateDialog, so setOnKeyListener must come before
 * that call to take effect.
 */
package com.miui.video.localvideoplayer.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.DeviceUtils;

public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = BaseDialogFragment.class.getSimpleName();
    /**
     * Created once; later onCreateDialog calls reuse it and only re-apply the cancel, key and
     * notch settings.
     */
    protected Dialog dialog;
    private DialogInterface.OnKeyListener mOnKeyListener;

    protected void onCreateDialog() {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.ui_subtitle_dialog);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Attaches whatever listener is stored now; a later setOnKeyListener does not reach this
        // dialog unless onCreateDialog runs again.
        dialog.setOnKeyListener(mOnKeyListener);
        DeviceUtils.adjustNotchNotch(dialog.getWindow());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Skips all window setup when no dialog is attached to the fragment.
        if (getDialog() != null) {
            WindowManager m = getActivity().getWindowManager();
            Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = getDialog().getWindow().getAttributes(); //获取对话框当前的参数值

            // A dim amount of 0 leaves the content behind the dialog undarkened.
            p.dimAmount = 0.0f; //设置背景透明度

            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Landscape selects the right-docked panel.
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                final int screen_rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                // The base width comes from a dimen, and the rotation may add a bar height. For
                // example, 300 px plus a 126 px navigation bar gives a 426 px panel.
                p.width = getResources().getDimensionPixelOffset(R.dimen.subtitle_container_width);
                // At 270 degrees, notch screens add the status bar height and other screens add
                // the navigation bar height, only when one exists; at 90 degrees only the
                // navigation bar is added.
                if (screen_rotation == Surface.ROTATION_270) {
                    if (DeviceUtils.isNotchScreen()) {
                        p.width += DeviceUtils.getInstance().getStatusBarHeight(getActivity());
                    } else {
                        // navigation bar exists
                        if (NavigationUtils.haveNavigation(getActivity())) {
                            p.width += DeviceUtils.getInstance().getNavigationBarHeight();
                        }
                    }
                } else if (screen_rotation == Surface.ROTATION_90) {
                    if (NavigationUtils.haveNavigation(getContext())) {
                        p.width += DeviceUtils.getInstance().getNavigationBarHeight();
                    }
                }
                // Full display height, docked right with the matching slide animation.
                p.height = d.getHeight();
                getDialog().getWindow().setAttributes(p);
                getDialog().getWindow().setGravity(Gravity.RIGHT);
                getDialog().getWindow().setWindowAnimations(R.style.AnimationDialogRight);
            } else {
                // In portrait, full display width and content height, docked to the bottom.
                p.width = d.getWidth();
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置高度为自适应
                getDialog().getWindow().setAttributes(p);
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
                getDialog().getWindow().setWindowAnimations(R.style.AnimationDialogBottom);
            }

        }
    }

    /**
     * Relies on findViewById's generic return type, so callers need no cast.
     */
    protected <T extends View> T getViewById(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(TAG, "onCancel: ");
    }

    /**
     * Dismisses only a dialog that is showing, so repeated calls do nothing.
     */
    protected void closeDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    /**
     * Only stores the listener; it takes effect the next time onCreateDialog runs.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyLister) {
        mOnKeyListener = onKeyLister;
    }
}
