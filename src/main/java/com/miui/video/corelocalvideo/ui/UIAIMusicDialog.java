/*
 * Shows a circular progress dialog that advances on its own while an AI music task runs.
 * setProgress adds 2 and displays the value; below 85 it also posts a message whose handler calls
 * setProgress again with the stored value. updateLoadType restarts the cycle with new text.
 * complete ends it and sets the handler to null, so it must be the last call.
 */
package com.miui.video.corelocalvideo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.widget.CircleProgressBar;
import com.miui.video.framework.ui.UIBase;

public class UIAIMusicDialog extends UIBase {
    public static int LOADING_MUSIC = 1;
    public static int LOADING_PLUGIN = 2;

    private Handler mHandler;
    private int mProgress;
    private TextView mTextView;
    private CircleProgressBar mCircleProgressBae;

    public UIAIMusicDialog(Context context) {
        super(context);
    }

    public UIAIMusicDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAIMusicDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.local_ai_music_dialog);
        mCircleProgressBae = findViewById(R.id.progress_music);
        mTextView = findViewById(R.id.dialog_music_text);
        // Created here rather than in a constructor, so initFindViews must run before
        // initViewsValue, updateLoadType or complete. The no-argument Handler binds to the
        // creating thread's Looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setProgress(mProgress);
            }
        };
    }

    @Override
    public void initViewsValue() {
        super.initViewsValue();
        setText("正在進行AI智能配樂");
        setProgress(10);
    }

    public void updateLoadType(int type) {
        if (type == LOADING_MUSIC) {
            setText("正在進行AI智能配樂");
        } else if (type == LOADING_PLUGIN) {
            setText("正在進行初始化");
        }
        // Drops a pending tick before restarting at 10, so two self-rescheduling chains never run
        // at once.
        mHandler.removeMessages(0);
        setProgress(10);
    }


    private void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * Trace from 10: the bar shows 12, 14 and so on up to 84, and each scheduled tick adds 2. The
     * call that reaches 86 schedules nothing, so the bar rests at 86 until complete(true) sets
     * 100. Values outside 1 to 100 are ignored, and 100 is shown without the added 2.
     */
    public void setProgress(int progress) {
        if (mCircleProgressBae == null)
            return;
        if (progress <= 0 || progress > 100) {
            return;
        }
        if (progress < 100) {
            progress += 2;
        }
        mProgress = progress;
        mCircleProgressBae.setCurrentProgress(progress);

        int delay = getDelay(progress);
        if (progress < (80 + 5)) {
            mHandler.sendEmptyMessageDelayed(0, delay);
        }
    }


    public void complete(boolean isSuccess) {
        if (isSuccess) {
            setProgress(100);
        } else {
            setText("配乐失败");
        }
        mHandler.removeMessages(0);
        mHandler = null;
    }

    /**
     * Ticks slow down as the bar fills: 10 ms below 30, 20 ms below 50, 30 ms below 70, and 40 ms
     * from 70 on.
     */
    private int getDelay(int progress) {
        int delay;
        if (progress < 30) {
            delay = 10;
        } else if (progress < 50) {
            delay = 20;
        } else if (progress < 70) {
            delay = 30;
        } else {
            delay = 40;
        }
        return delay;
    }
}
