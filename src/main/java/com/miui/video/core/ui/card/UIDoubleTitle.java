/*
 * A header with two title cells, left and right, each showing a badge and a search term; tapping a
 * cell opens a Search link for that term. setLeftTitle and setRightTitle both fill their side
 * through setViews, which stores the term and its number as view tags. eClick reads those tags
 * back when the cell is tapped.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.CEntitys;
import com.miui.video.core.CStrings;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIDoubleTitle extends UIBase {

    private RelativeLayout vLeftLayout;
    private TextView vLeftIcon;
    private TextView vLeftTitle;
    private RelativeLayout vRightLayout;
    private TextView vRightIcon;
    private TextView vRightTitle;

    public UIDoubleTitle(Context context) {
        super(context);
    }

    public UIDoubleTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDoubleTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_double_title);
        vLeftLayout = (RelativeLayout) findViewById(R.id.v_left_layout);
        vLeftIcon = (TextView) findViewById(R.id.v_icon1);
        vLeftTitle = (TextView) findViewById(R.id.v_title1);
        vRightLayout = (RelativeLayout) findViewById(R.id.v_right_layout);
        vRightIcon = (TextView) findViewById(R.id.v_icon2);
        vRightTitle = (TextView) findViewById(R.id.v_title2);
    }

    public void setLeftTitle(int icon, int no, String text) {
        setViews(vLeftLayout, icon, vLeftIcon, vLeftTitle, no, text);
    }

    public void setRightTitle(int icon, int no, String text) {
        setViews(vRightLayout, icon, vRightIcon, vRightTitle, no, text);
    }

    /**
     * An empty text makes the cell INVISIBLE, so it keeps its space, and clears its tags and
     * listener so a reused cell cannot open a stale term. A positive icon becomes the badge
     * background with no text. Otherwise the number is shown on a colored badge: for example, no=2
     * is blue with "2", and no=5 is gray with "5".
     */
    private void setViews(RelativeLayout l, int icon, TextView v, TextView t, int no, String text) {
        if (l == null || v == null || t == null) {
            return;
        }
        if (!TxtUtils.isEmpty(text)) {
            l.setVisibility(View.VISIBLE);
            if (icon > 0) {
                v.setBackgroundResource(icon);
                v.setText("");
            } else {
                if (no > 3) {
                    v.setBackgroundResource(R.drawable.bg_search_hot_gray);
                } else {
                    v.setBackgroundResource(R.drawable.bg_search_hot_blue);
                }
                v.setText(no + "");
            }

            t.setText(text);

            // The plain tag holds the term and the tag_index tag holds the number; eClick relies
            // on both.
            l.setTag(text);
            l.setTag(R.string.tag_index, no);
            l.setOnClickListener(eClick);
        } else {
            l.setVisibility(View.INVISIBLE);
            l.setTag(null);
            l.setTag(R.string.tag_index, null);
            l.setOnClickListener(null);
        }
    }

    /**
     * Builds tmp_extras from getExtras() plus ",index" when an Integer index tag is present, so an
     * index of 3 appends ",3". It then opens a Search link whose key is the UTF-8-encoded term.
     */
    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            // Cells cleared by setViews have a null tag and no listener, so only cells holding a
            // String term navigate.
            if (o instanceof String) {
                String s = (String) o;
                Bundle extras = new Bundle();
                StringBuilder sb = new StringBuilder();
                sb.append(getExtras());
                if (v.getTag(R.string.tag_index) instanceof Integer) {
                    sb.append("," + v.getTag(R.string.tag_index));
                }
                extras.putString("tmp_extras", sb.toString());
                CUtils.getInstance().openLink(getContext(),
                        CEntitys.createLinkHostKeyParam("Search", CStrings.encoderUTF8(s)), null, extras, null, 0);
            }
        }
    };
}
