/*
 * Shows the elapsed time, the total duration and a percentage bar for an 8K video, inflated from a
 * layout by every constructor. show8KProgress formats both times and sets the bar from their
 * ratio.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;

import java.util.Locale;

public class Gallery8KVideoProgress extends FrameLayout {
    private TextView mTime;
    private TextView mDuration;
    private ProgressBar mProgressBar;
    private View mLayoutView;

    public Gallery8KVideoProgress(@NonNull Context context) {
        super(context);
        initView();
    }

    public Gallery8KVideoProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Gallery8KVideoProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_8k_video_progress_layout, this);
        mTime = mLayoutView.findViewById(R.id.gallery_video_time);
        mDuration = mLayoutView.findViewById(R.id.gallery_video_duration);
        mProgressBar = mLayoutView.findViewById(R.id.gallery_video_progress);
    }


    public void show8KProgress(long time, long duration) {
        mTime.setText(formatVideoDuration(time));
        mDuration.setText(formatVideoDuration(duration));
        int progress;
        if (duration > 0) {
            // The product is computed in long. Example: 15000 of 60000 gives 25. A zero or
            // negative duration gives 0, and a time past the duration yields a value above 100.
            progress = (int) (100 * time / duration);
        } else {
            progress = 0;
        }
        mProgressBar.setProgress(progress);
    }

    /**
     * Formats milliseconds as h:m:ss, with hours only from one hour up. Example: 65000 gives
     * "1:05"; a negative value gives an empty string.
     */
    private String formatVideoDuration(long duration) {
        if (duration < 0) {
            return "";
        }
        long second = duration / 1000;
        long hour = 0;
        long minute = 0;
        if (second >= 3600) {
            hour = second / 3600;
            second -= hour * 3600;
        }
        if (second >= 60) {
            minute = second / 60;
            second -= minute * 60;
        }

        StringBuilder dur = new StringBuilder();
        if (hour > 0) {
            dur.append(String.format(Locale.getDefault(), "%d", hour)).append(":");
        }
        dur.append(String.format(Locale.getDefault(), "%d", minute)).append(":");
        if ((second) < 10) {
            dur.append(String.format(Locale.getDefault(), "%d", 0));
        }
        dur.append(String.format(Locale.getDefault(), "%d", second));
        return dur.toString();
    }
}
