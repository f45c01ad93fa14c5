/*
 * Title bar that shows one centered title and lets callers set its text, visibility, click
 * listener, tag, color and the bar's background. vTitle is assigned only in initFindViews, and
 * every setter uses it, so that method must have run before any setter is called. The setTitle
 * overloads share one rule: a positive string resource id wins over a literal string, and when
 * neither is usable the title becomes INVISIBLE, which keeps its layout space. onThemeChanged lets
 * one theme entity replace both the title color and the bar background at once.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UICenterTitleBar extends UIBase  {
    private TextView vTitle;

    public UICenterTitleBar(Context context) {
        super(context);
    }

    public UICenterTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICenterTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_center_titlebar);
        vTitle = (TextView) findViewById(R.id.v_title);
    }
    /**
     * Empty or null text hides the title but keeps the text it had before.
     */
    public void setTitle(String txt) {
        if (!TxtUtils.isEmpty(txt)) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(txt);
        } else {
            vTitle.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(int titleid, String txt, OnClickListener titleClickListener) {
        if (titleid>0) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(titleid);
        } else if (!TxtUtils.isEmpty(txt)) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(txt);
        } else {
            vTitle.setVisibility(INVISIBLE);
        }
        // The listener is set in every branch, so passing null removes an earlier listener even
        // while the title is hidden.
        vTitle.setOnClickListener(titleClickListener);
    }
    public void setTitle(int titleid, String txt,BaseEntity tag,OnClickListener titleClickListener) {
        if (titleid>0) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(titleid);
        } else if (!TxtUtils.isEmpty(txt)) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(txt);
        } else {
            vTitle.setVisibility(INVISIBLE);
        }
        // The tag is stored on the title view itself, so a click listener can read it from the
        // View it receives.
        vTitle.setTag(tag);
        vTitle.setOnClickListener(titleClickListener);
    }

    public void setTitleColor(int colorRes){
        // A non-positive id falls back to R.color.c_3; for example, setTitleColor(0) restores that
        // default color.
        if (colorRes>0) {
            vTitle.setTextColor(getResources().getColor(colorRes));
        } else {
            vTitle.setTextColor(getResources().getColor(R.color.c_3));
        }
    }

    public void onThemeChanged(ColorUtils.ColorEntity entity) {
        // A null entity leaves both the title color and the background unchanged.
        if (entity != null) {
            vTitle.setTextColor(entity.titleColor);
            setBackgroundResource(entity.bgRes);
        }
    }
}
