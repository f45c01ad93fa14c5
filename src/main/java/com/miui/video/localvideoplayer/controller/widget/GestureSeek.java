/*
 * Shows a seek gesture overlay with a progress bar and a "current / total" time label. create adds
 * it to a root FrameLayout, and setPercent fades it in, restarts the inherited 2000 ms
 * auto-dismiss timer, then updates whichever of the two views the layout provides.
 */
package com.miui.video.localvideoplayer.controller.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.utils.FormatUtils;

public class GestureSeek extends GestureView {

    private ProgressBar vProgressBar;
    private TextView vVideoProgress;

    public GestureSeek(Context context) {
        super(context);
    }

    public static GestureSeek create(FrameLayout root) {
        GestureSeek view = new GestureSeek(root.getContext());
        root.addView(view);
        return view;
    }

    @Override
    protected void initFindViews() {
        super.initFindViews();
        vProgressBar = findViewById(R.id.pb_gesture_progress);
        vVideoProgress = findViewById(R.id.tv_gesture_progress);
    }

    @Override
    protected int inflateViewId() {
        return R.layout.lp_player_gesture_video_progress;
    }


    @Override
    public void setPercent(int current, int total) {
        // The overlay is shown and its timer restarted even when the layout provides neither view.
        show();
        super.setPercent(current, total);
        if(isNotNull(vProgressBar)) {
            vProgressBar.setMax(total);
            vProgressBar.setProgress(current);
        }
        if(isNotNull(vVideoProgress)) {
            String cStr = FormatUtils.formatPlayTime(current);
            // An empty result from formatPlayTime falls back to "00:00", so the label always has
            // both halves.
            if(TextUtils.isEmpty(cStr)){
                cStr = "00:00";
            }
            String tStr = FormatUtils.formatPlayTime(total);
            if(TextUtils.isEmpty(tStr)){
                tStr = "00:00";
            }

            String progressStr = cStr + " / " + tStr;
            SpanText st = new SpanText(progressStr);
            // Dims everything after the current time. For "01:05 / 10:00", cStr has length 5 and
            // the whole string has length 13, so 8 characters starting at index 5 (" / 10:00") get
            // the 60% white colour.
            st.setColor(cStr.length(), progressStr.length() - cStr.length(),
                    getResources().getColor(R.color.white_60_transparent), null);
            vVideoProgress.setText(st);
        }
    }

}
