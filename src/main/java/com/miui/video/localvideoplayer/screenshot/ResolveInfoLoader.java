/*
 * Loads a share target's icon and label on one background thread and posts them to the main
 * thread. The ResolveInfo kept as the icon's tag decides whether a result still belongs to the
 * cell, so a recycled cell never shows an earlier target. release stops both stages.
 */
package com.miui.video.localvideoplayer.screenshot;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the icon and label of a share target off the main thread and shows them in the cell, unless the
 * cell has been given another target meanwhile.
 */
public class ResolveInfoLoader {
    /**
     * A single thread runs loads one at a time, in the order they were asked for.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void loadInfo(Context context, final ImageView icon, final TextView text, final ResolveInfo info, final boolean crop) {
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        // The tag and cleared views are set first, so old content vanishes at once and any earlier
        // load for this cell is dropped on arrival.
        icon.setTag(info);
        icon.setImageDrawable(null);
        text.setText(null);
        // After release the cell just stays empty. Calling execute on a shut-down executor would
        // throw instead.
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(() -> {
            final Drawable drawable = info.loadIcon(pm);
            final CharSequence label = info.loadLabel(pm);
            mMainHandler.post(() -> {
                // Compared by identity: only the exact ResolveInfo last requested for this cell is
                // shown.
                if (icon.getTag() != info) {
                    return;
                }
                icon.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                icon.setImageDrawable(drawable);
                text.setText(label);
            });
        });
    }

    public void release() {
        // Drops queued loads and interrupts the running one, then discards results already posted
        // to the main thread.
        mExecutor.shutdownNow();
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
