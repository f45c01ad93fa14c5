/*
 * Builds the header bar of the personal page: a search field that only opens the search page when
 * tapped, a settings button, a message-center entry, and an unread badge. The hint comes from the
 * stored search key in CPreference. It is set once in initViewsValue and again on every attach to
 * a window, so a key changed while detached shows up next time. All taps go through one onClick
 * that branches on view id and opens an in-app link built by CEntitys through CUtils.openLink.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.core.CEntitys;
import com.miui.video.core.CPreference;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UISearchBarMine extends UIBase implements View.OnClickListener {
    private EditText searchbar;
    private ImageView settings;
    private ImageView message;
    /**
     * The click target for the message center is this container, not the message icon inside it.
     */
    private View mLayoutMessage;
    private TextView mTvMessage;

    public UISearchBarMine(Context context) {
        super(context);
    }

    public UISearchBarMine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UISearchBarMine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The badge needs mTvMessage, so this must run after initFindViews.
     */
    public void setMessageCount(int num) {
        boolean setting = CPreference.getInstance().getMessageCenterUnreadSetting();
        // When the unread-count preference is off, the badge is hidden whatever num is.
        if (!setting) {
            mTvMessage.setVisibility(View.GONE);
        } else {
            // A count of zero or a negative count hides the badge.
            boolean messageZero = num < 1 ? true : false;
            if (messageZero) {
                mTvMessage.setVisibility(View.GONE);
            } else {
                mTvMessage.setVisibility(View.VISIBLE);

                String message = "";
                // The badge is capped at two digits: 5 shows "5", 99 shows "99", and 100 or more
                // shows "99+".
                if (num < 100) {
                    message = num + "";
                } else {
                    message = "99+";
                }
                mTvMessage.setText(message);
            }
        }
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_card_searchbar);
        searchbar = (EditText) findViewById(R.id.v_edit);
        message = (ImageView) findViewById(R.id.iv_message);
        settings = (ImageView) findViewById(R.id.v_settings);
        mLayoutMessage = findViewById(R.id.v_message);
        mTvMessage = (TextView)findViewById(R.id.tv_message);
    }

    @Override
    public void initViewsValue() {
        setSearchHintText(CPreference.getInstance().getSearchKey());
    }

    @Override
    public void initViewsEvent() {
        searchbar.setOnClickListener(this);
        settings.setOnClickListener(this);
        mLayoutMessage.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSearchHintText(CPreference.getInstance().getSearchKey());
    }

    public void setSearchHintText(String searchHint) {
        // An empty stored key falls back to the default hint string resource.
        if(TxtUtils.isEmpty(searchHint)){
            searchbar.setHint(R.string.v_defaultsearch_name);
        }else{
            searchbar.setHint(searchHint);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_edit) {
            Bundle bundle = new Bundle();
            // The field's left and right pixel edges go to the search page in the Bundle.
            bundle.putInt("search_bar_left",searchbar.getLeft());
            bundle.putInt("search_bar_right",searchbar.getRight());
            // The stored search key is passed as the link parameter, and the search start is
            // reported after the link is opened.
            CUtils.getInstance().openLink(getContext(),CEntitys.createLinkHostTitleParam("Search","op-mine",CPreference.getInstance().getSearchKey()),null,bundle,null,0);
            CReport.reportSearchStart(1);
        } else if (id == R.id.v_settings) {
            CUtils.getInstance().openLink(getContext(),CEntitys.createLinkHost("Setting","op-mine"),null,null,null,0);
        } else if (id == R.id.v_message) {
            CUtils.getInstance().openLink(getContext(),CEntitys.createLinkHost("MessageCenter","op-mine"),null,null,null,0);
        }
    }

    public void setIconDark(boolean isDark) {
        // Dark mode uses the drawables without the _w suffix. The null checks allow this call
        // before initFindViews has run.
        if (isDark) {
            if (message != null) {
                message.setImageResource(R.drawable.ic_mine_message);
            }
            if (settings != null) {
                settings.setImageResource(R.drawable.ic_mine_setting_core);
            }
        } else {
            if (message != null) {
                message.setImageResource(R.drawable.ic_mine_message_w);
            }
            if (settings != null) {
                settings.setImageResource(R.drawable.ic_mine_setting_core_w);
            }
        }

    }
}
