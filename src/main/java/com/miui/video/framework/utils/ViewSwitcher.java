/*
 * Swaps a view in its parent for other views in the same slot: the constructor records the main
 * view's parent, index and layout params, showCustomView hides the main view and inserts the given
 * view there, and showMainView removes that view and shows the main view again; vLastView holds
 * the one inserted view.
 */
package com.miui.video.framework.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewSwitcher {
    private View vLastView;
    private View vMainView;
    private ViewGroup vParent;
    private int mCurrentViewIndex;
    private ViewGroup.LayoutParams mLayoutParams;

    public ViewSwitcher(View view) {
        vMainView = view;
        vParent = (ViewGroup) vMainView.getParent();
        if (vMainView == null)
            throw new RuntimeException();
        mCurrentViewIndex = vParent.indexOfChild(vMainView);
        mLayoutParams = vMainView.getLayoutParams();
    }

    public void showCustomView(View customView) {
        if (customView == vLastView)
            return;
        if (vLastView != null && vLastView != vMainView) {
            vParent.removeView(vLastView);
            vLastView = null;
        }
        if (customView == null || customView == vMainView) {
            vMainView.setVisibility(View.VISIBLE);
        } else {
            vMainView.setVisibility(View.GONE);
            // Any earlier custom view was removed above, so the saved index is still valid, and
            // inserting there places the new view just before the hidden main view, with the main
            // view's layout params.
            vParent.addView(customView, mCurrentViewIndex, mLayoutParams);
        }
        vLastView = customView;
    }

    public void showMainView() {
        if (vLastView != null && vLastView != vMainView) {
            ViewGroup parent = (ViewGroup) vLastView.getParent();
            parent.removeView(vLastView);
            vLastView = null;
        }
        vMainView.setVisibility(View.VISIBLE);
    }

}
