/*
 * Save-progress panel that animates a percentage on its own. initViewsValue starts it at 10, and
 * each setProgress call adds one and shows the value. Below 95 it also schedules the handler to
 * call setProgress again after a delay from getDelay. The count therefore climbs to 95% and waits
 * there until completeSave either jumps to 100% or shows the failure message, then drops the
 * handler.
 */
package com.miui.video.corelocalvideo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;

public class UIVideoSaveDialog extends UIBase {

    private TextView vCount;
    private TextView vSave;
    private View mLine;
    private ProgressBar vProgressBar;
    private Handler handler;
    /**
     * Last displayed value, read back by the handler to continue the climb.
     */
    private int mProgress;

    public UIVideoSaveDialog(Context context) {
        super(context);
    }

    public UIVideoSaveDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIVideoSaveDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.local_slide_save_dialog);
        vCount = (TextView) findViewById(R.id.text_progress);
        vSave = (TextView) findViewById(R.id.tv_save_slide);
        mLine = (View) findViewById(R.id.slide_save_info_line);
        vProgressBar = (ProgressBar) findViewById(R.id.slide_save_progress);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setProgress(mProgress);
            }
        };
    }

    public void setProgress(int progress) {
        // Values outside 1 to 100 are ignored. For example, 29 becomes 30, is shown as 30%, and
        // the next step comes 200 ms later. 94 becomes 95 and no further step is scheduled; 100 is
        // shown unchanged.
        if (vProgressBar != null && progress > 0 && progress <= 100) {
            if (progress < 100) {
                progress++;
            }
            mProgress = progress;
            vCount.setText(progress + "%");
            vProgressBar.setProgress(progress);
            int delay = getDelay(progress);
            if (progress < 95) {
                handler.sendEmptyMessageDelayed(0, delay);
            }
        }
    }

    /**
     * Removing message 0 stops a pending step that would otherwise overwrite 100% or the failure
     * state. The handler is then set to null, so setProgress must not be given a value below 95
     * after this call.
     */
    public void completeSave(boolean success) {
        if (success) {
            setProgress(100);
        } else {
            vCount.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            vSave.setText(R.string.slid_fail_message);
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * Slows the climb as it rises: 100 ms below 30, 200 ms below 50, 400 ms below 70, then 500 ms.
     */
    private int getDelay(int progress) {
        int delay;
        if (progress < 30) {
            delay = 100;
        } else if (progress < 50) {
            delay = 200;
        } else if (progress < 70) {
            delay = 400;
        } else {
            delay = 500;
        }
        return delay;
    }

    @Override
    public void initViewsValue() {
        setProgress(10);
    }

    @Override
    public void initViewsEvent() {
        super.initViewsEvent();
    }
}
