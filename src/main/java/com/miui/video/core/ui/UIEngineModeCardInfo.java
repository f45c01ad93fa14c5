/*
 * Card that shows a vid plus its RecRes and engine text from an Info holder, and copies the vid to
 * the clipboard on a long press. refreshInfo is the only way data enters the card: null hides it,
 * and otherwise it fills both text lines and stores the vid in mStrVid. The long-press listener
 * installed in initViewsEvent reads that stored vid later.
 */
package com.miui.video.core.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.ToastUtils;

public class UIEngineModeCardInfo extends UIBase {

    private TextView mTvTitle1;
    private TextView mTvTitle2;
    private String mStrVid;


    public UIEngineModeCardInfo(Context context) {
        super(context);
    }

    public UIEngineModeCardInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIEngineModeCardInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_engine_mode_card_info);

        mTvTitle1 = findViewById(R.id.tv_title1);
        mTvTitle2 = findViewById(R.id.tv_title2);
    }

    @Override
    public void initViewsEvent() {
        setOnLongClickListener(v -> {
            // Nothing is copied before the first non-null refreshInfo, because mStrVid is still
            // null. After a null refresh the last vid stays stored and can still be copied.
            if (!TextUtils.isEmpty(mStrVid)){
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mStrVid);
                ToastUtils.getInstance().showToast(R.string.toast_vid_copied);
            }

            // Returning false reports the long click as not consumed.
            return false;
        });
    }

    public void refreshInfo(Info info){
        // A card hidden here is made visible again by a later non-null info.
        if (info == null){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            mTvTitle1.setText("Vid:" + info.vid);
            // Example: recRes "r1" and engineStr "e" produce two lines, "RecRes:r1" and "e".
            mTvTitle2.setText("RecRes:" + info.recRes + "\n" + info.engineStr);

            mStrVid = info.vid;
        }
    }

    /**
     * Plain holder with public fields; a null field appears as the text "null" in the labels.
     */
    public static class Info{
        public String vid;
        public String recRes;
        public String engineStr;
    }
}
