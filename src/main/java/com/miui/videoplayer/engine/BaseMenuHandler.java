package com.miui.videoplayer.engine;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the play contexts: the frame the player's views and menus are shown in.
 */
public class BaseMenuHandler {
    protected FrameLayout mAnchor;

    public BaseMenuHandler(Context context, FrameLayout anchor) {
        mAnchor = anchor;
    }

}
