package com.miui.video.corelocalvideo.ui;

import android.content.Context;

/**
 * The confirm dialog body in the system (bottom sheet) style; same views and setViews as
 * UIOkCancelDialog.
 */
public class MiUIOkCancelDialog extends UIOkCancelDialog {

    public MiUIOkCancelDialog(Context context) {
        super(context);
    }
}
