/*
 * Hosts a caller-supplied settings view inside a dialog fragment, padded away from the notch or
 * navigation bar. Callers must pass the view through setContentView before the dialog is created,
 * because onCreateDialog attaches only the wrapper that exists at that moment. The wrapper is
 * dropped on dismiss and on view destruction, and the fragment dismisses itself whenever it is
 * paused.
 */
package com.miui.video.localvideoplayer.settings.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.localvideoplayer.settings.BaseDialogFragment;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;

public class CommonDialogFragment extends BaseDialogFragment {
    private static final String TAG = CommonDialogFragment.class.getSimpleName();

    private RelativeLayout vContentView;

    public static CommonDialogFragment newInstance() {
        Bundle args = new Bundle();
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned below is the inherited dialog field that the base class sets up.
        super.onCreateDialog();
        if (vContentView != null) {
            dialog.setContentView(vContentView);
        }
        return dialog;
    }

    public void setContentView(Activity activity, View view) {
        if (vContentView != null) {
            vContentView = null;
        }
        vContentView = new RelativeLayout(activity);
        // At ROTATION_270 only a notch screen gets right padding of the status bar height, and the
        // navigation-bar rule is skipped. Otherwise, when there is a navigation bar, landscape
        // pads the right edge and portrait pads the bottom by the navigation bar height.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_270) {
            if (DeviceUtils.isNotchScreen()) {
                view.setPadding(0, 0, DeviceUtils.getInstance().getStatusBarHeight(activity), 0); // rtl/ltr not be considered here
            }
        } else if (NavigationUtils.haveNavigation(activity)) {
            boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                view.setPadding(0, 0, DeviceUtils.getInstance().getNavigationBarHeight(), 0);
            } else {
                view.setPadding(0, 0, 0, DeviceUtils.getInstance().getNavigationBarHeight());
            }
        }
        vContentView.addView(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        safeDismiss();
    }

    /**
     * Dismisses only while attached to a FragmentManager, then re-hides the navigation bar on
     * devices that have one. Any exception thrown while dismissing is printed and swallowed.
     */
    public void safeDismiss() {
        try {
            if (getFragmentManager() != null) {
                dismiss();
                if (NavigationUtils.haveNavigation(getActivity())) {
                    NavigationUtils.hideNavigationBar(getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the wrapper's children detaches the caller's view so it can be given a new
        // parent on the next setContentView.
        if (vContentView != null) {
            vContentView.removeAllViews();
            vContentView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (vContentView != null) {
            vContentView.removeAllViews();
            vContentView = null;
        }
        FragmentLauncherUtils.resetDialog(this);
    }
}
