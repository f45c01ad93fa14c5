/*
 * Draws a horizontal row of small page-indicator dots and marks one as selected. initFindViews
 * puts one LinearLayout into this view, centered horizontally. setDotCount appends that many dots
 * with the first selected, and select later moves the selection to a given index.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.DeviceUtils;

public class EmojiPageDot extends UIBase {

    private LinearLayout mLayout;

    public EmojiPageDot(Context context) {
        super(context);
    }

    public EmojiPageDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiPageDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        mLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The params are RelativeLayout ones, so the CENTER_HORIZONTAL rule only takes effect
        // under a parent that reads RelativeLayout rules.
        mLayout.setLayoutParams(params);
        addView(mLayout);
    }

    /**
     * Dots are appended to any already present; a count of zero or less adds nothing.
     */
    public void setDotCount(int count) {
        for (int i=0;i<count;i++) {
            View view = getDotView();
            mLayout.addView(view);
            if (i == 0) {
                view.setSelected(true);
            }else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Each dot is a square of dip2px(4) pixels with a left margin of the same size, so dots sit
     * one dot-width apart.
     */
    private View getDotView() {
        int h = DeviceUtils.dip2px(4);
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(h, h);
        params.leftMargin = h;
        view.setLayoutParams(params);
        view.setBackground(getResources().getDrawable(R.drawable.emoji_dot_bg));
        return view;
    }

    /**
     * Only the child at position is selected; a position outside 0 to childCount-1 leaves every
     * dot unselected.
     */
    public void select(int position) {
        int childCount = mLayout.getChildCount();
        for (int i=0;i<childCount;i++) {
            if (i == position) {
                mLayout.getChildAt(i).setSelected(true);
            }else {
                mLayout.getChildAt(i).setSelected(false);
            }
        }
    }

}
