/*
 * One search suggestion: an optional icon and a title with the search key coloured. initFindViews
 * inflates the layout and finds the two views, which setIconTitle fills.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UISearchKey extends UIBase {

    private ImageView vIcon;
    private TextView vTitle;

    public UISearchKey(Context context) {
        super(context);
    }

    public UISearchKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UISearchKey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_search_key);
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
    }

    /**
     * An icon id of zero or less hides the icon, and an empty title hides the title. Otherwise the
     * title is wrapped in a SpanText, and key is passed to its setColor with colour c_5 before the
     * text is shown.
     */
    public void setIconTitle(int icon, String title, String key) {
        if (icon > 0) {
            vIcon.setVisibility(VISIBLE);
            vIcon.setImageResource(icon);
        } else {
            vIcon.setVisibility(GONE);
        }
        if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(VISIBLE);
            SpanText s = new SpanText(title);
            s.setColor(new String[]{key}, getResources().getColor(R.color.c_5), null);
            vTitle.setText(s);
        } else {
            vTitle.setVisibility(GONE);
        }
    }
}
