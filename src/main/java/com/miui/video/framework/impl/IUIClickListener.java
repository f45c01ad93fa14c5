/*
 * A view that takes click and long-click listeners set from outside.
 */
package com.miui.video.framework.impl;

import android.view.View;

public interface IUIClickListener {
    void setUIClickListener(View.OnClickListener listener);

    void setUILongClickListener(View.OnLongClickListener listener);
}
