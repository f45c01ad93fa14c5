/*
 * Renders a search bar card whose hint is the search key saved in CPreference, falling back to a
 * string resource when that key is empty. Tapping the bar opens the Search link with the saved
 * key, read again at click time. Tapping the message view opens the Setting link. onUIRefresh only
 * stores the row and wires the listeners; the row's contents are not displayed.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CPreference;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

public class UICardSearchBar extends UIRecyclerBase {

    private EditText searchbar;
    private View message;
    FeedRowEntity feedRowEntity;

    public UICardSearchBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_searchbar, style);
    }

    @Override
    public void initFindViews() {
        searchbar = (EditText) findViewById(R.id.v_edit);
        message = findViewById(R.id.v_message);
    }


    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                feedRowEntity = (FeedRowEntity) obj;

                // The hint is refreshed on every bind, so a changed saved key appears once the
                // card is rebound.
                setSearchHintText(CPreference.getInstance().getSearchKey());
                searchbar.setOnClickListener(click_search);

                message.setOnClickListener(click_message);
            }
        }
    }

    View.OnClickListener click_search = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the preference at click time, so the query uses the latest saved key even if
            // the hint shown is older.
            CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostTitleParam("Search", "op-mine", CPreference.getInstance().getSearchKey()), null, null, null, 0);
        }
    };
    View.OnClickListener click_message = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CUtils.getInstance().openLink(mContext, CEntitys.createLinkHost("Setting", "op-mine"), null, null, null, 0);
        }
    };


    public void setSearchHintText(String search_hint_text) {
        // TxtUtils.isEmpty decides the fallback; an empty key shows the default search name
        // resource as the hint.
        if (TxtUtils.isEmpty(search_hint_text)) {
            searchbar.setHint(R.string.v_defaultsearch_name);
        } else {
            searchbar.setHint(search_hint_text);
        }

    }

}
