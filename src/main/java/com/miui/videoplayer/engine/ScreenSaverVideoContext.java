package com.miui.videoplayer.engine;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.miui.video.common.manager.PlayHistoryManager;

/**
 * Play as a screen saver: the video loops from the start and no position is kept.
 */
public class ScreenSaverVideoContext extends GenericPlayContext {
    public ScreenSaverVideoContext(Context context, FrameLayout layout, Intent intent) {
        super(context, layout);
    }

    @Override
    protected int onLoadPlayHistoryOffset(PlayHistoryManager pmgr) {
        return 0;
    }

    @Override
    protected void onSavePlayHistory(PlayHistoryManager pmgr, boolean playComplete) {
    }

    @Override
    public boolean exit4Completion() {
        return false;
    }

}
