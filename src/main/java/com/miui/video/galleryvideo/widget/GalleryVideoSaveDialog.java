/*
 * Shows a save-progress view that creeps forward by itself until the save reports back.
 * initFindViews inflates the layout and creates a Handler whose messages call setProgress with the
 * stored value. Each setProgress call advances one step and posts the next message, so after
 * initViewsValue starts at 10 the bar climbs until it shows 95. completeSave either jumps to 100
 * or swaps the title for a failure message, and both it and release remove the pending message and
 * drop the Handler to end the loop.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;

/**
 * 视频保存的dialog，
 */

public class GalleryVideoSaveDialog extends UIBase {


    private View mLayoutView;
    private TextView mTitle;
    private TextView mPercent;
    private ProgressBar mProgressBar;
    /**
     * Last value shown; handleMessage feeds it back into setProgress to take the next step.
     */
    private int mProgress;
    //定义一个消息为0
    private final static int HANDLER_WHAT = 0;
    private Handler handler;

    public GalleryVideoSaveDialog(Context context) {
        super(context);
    }

    public GalleryVideoSaveDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryVideoSaveDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViewsValue() {
        setProgress(10);
    }

    @Override
    public void initFindViews() {
        mLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_video_save_dialog, this);
        mTitle = mLayoutView.findViewById(R.id.gallery_video_title);
        mPercent = mLayoutView.findViewById(R.id.gallery_video_percent);
        mProgressBar = mLayoutView.findViewById(R.id.gallery_video_progress);

        // The no-argument Handler binds to the current thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setProgress(mProgress);
            }
        };
    }

    public void release() {
        if (handler != null) {
            handler.removeMessages(HANDLER_WHAT);
            handler = null;
        }
    }

    public void completeSave(boolean isSuccess) {
        if (isSuccess) {
            setProgress(100);
        } else {
            // Failure hides the percent text, replaces the title and leaves the bar where it
            // stopped.
            mPercent.setVisibility(GONE);
            mTitle.setText(R.string.slid_fail_message);
        }
        if (handler != null) {
            handler.removeMessages(HANDLER_WHAT);
            handler = null;
        }
    }

    public void setProgress(int progress) {
        if (mProgressBar != null) {
            // Values outside 1..100 are ignored, and values below 100 are incremented before being
            // shown, so a call with 10 shows 11.
            if (progress > 0 && progress <= 100) {
                if (progress < 100) {
                    progress++;
                }
                mProgress = progress;
                mPercent.setText(progress + "%");
                mProgressBar.setProgress(progress);
                //模拟假数据，进度条慢慢滚动
                //进度未到95%时延时发送消息继续推进进度
                int sleep = getDelay(progress);
                // The loop stops once 95 is shown, and the bar waits there until completeSave sets
                // 100; showing 100 posts nothing.
                if (progress < 95) {
                    handler.sendEmptyMessageDelayed(HANDLER_WHAT, sleep);
                }
            }
        }
    }

    /**
     * Steps slow down as progress rises: 100 ms below 30, 200 below 50, 400 below 70 and 500 after
     * that, so climbing from 11 to 30 takes 19 × 100 ms.
     */
    private int getDelay(int progress) {
        int sleep;
        if (progress < 30) {
            sleep = 100;
        } else if (progress < 50) {
            sleep = 200;
        } else if (progress < 70) {
            sleep = 400;
        } else {
            sleep = 500;
        }
        return sleep;
    }
}
