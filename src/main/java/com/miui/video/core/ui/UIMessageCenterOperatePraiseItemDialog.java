/*
 * Shows the action sheet for a praise message in the message center and forwards each tap to a
 * single OnEventListener. initFindViews inflates the layout, then finds the three text rows, marks
 * the video row selected and wires the click handlers, in that order, because the handlers need
 * the views found first. The host sets the listener and the video name after construction.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

/**
 *
 * 消息中心：点赞消息操作弹窗
 */
public class UIMessageCenterOperatePraiseItemDialog extends UIBase {

    private TextView mTvComment;
    private TextView mTvVideo;
    private TextView mTvDelete;

    /**
     * Optional; every click handler checks it for null, so taps before setEventListener, or with
     * no listener set, are ignored.
     */
    private OnEventListener mEventListener;

    public UIMessageCenterOperatePraiseItemDialog(Context context) {
        super(context);
    }

    public UIMessageCenterOperatePraiseItemDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIMessageCenterOperatePraiseItemDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Needs initFindViews to have run, since mTvVideo is only found there; the name is substituted
     * into the formatted string resource.
     */
    public void setVideoName(String videoName) {
        mTvVideo.setText(getResources().getString(R.string.operate_message_item_dialog_video,videoName));
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_message_center_operate_praise_item_dialog);
        initView();
        initValue();
        initEvent();
    }

    private void initView(){
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvVideo = (TextView) findViewById(R.id.tv_video);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
    }

    private void initValue(){
        // Sets the selected state once at setup; nothing in this class clears it.
        mTvVideo.setSelected(true);
    }

    private void initEvent(){
        // Clicks on the vView field inherited from UIBase are reported as onTouchOutside.
        vView.setOnClickListener(new OnClickListener() {@Override
            public void onClick(View v) {
            if( mEventListener!=null)
                mEventListener.onTouchOutside();
        }
        });
        mTvComment.setOnClickListener(new OnClickListener() {@Override
            public void onClick(View v) {
            if( mEventListener!=null)
                mEventListener.onComment();
        }
        });
        mTvVideo.setOnClickListener(new OnClickListener() {@Override
            public void onClick(View v) {
            if( mEventListener!=null)
                mEventListener.onVideo();
        }
        });
        mTvDelete.setOnClickListener(new OnClickListener() {@Override
            public void onClick(View v) {
            if( mEventListener!=null)
                mEventListener.onDelete();
        }
        });
    }
    /**
     * One callback for each of the three rows and one for vView; each is called from a click
     * handler on the main thread.
     */
    public interface OnEventListener{
        void onComment();
        void onVideo();
        void onDelete();
        void onTouchOutside();
    }
}
