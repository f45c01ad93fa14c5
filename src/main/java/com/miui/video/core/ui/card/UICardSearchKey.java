/*
 * Fills a vertical LinearLayout with one UISearchKey entry per string in the row's image list.
 * Show type 1 uses a search icon, and type 2 uses a history icon followed by a clear bar. Each
 * entry carries its string and its index as view tags, and the shared eClick listener reads them
 * back to open a Search link with that key and an extras string. The row is kept in mRow so the
 * clear listener can empty the bound list, and every bind rebuilds the layout.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.ui.UICenterTitleBar;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardSearchKey extends UIRecyclerBase {

    /**
     * Show-type values. Type 0, and any value other than 1 or 2, falls to the branch that leaves
     * the layout empty.
     */
    public static final int TYPE_SEARCH_KEY_NULL = 0;
    public static final int TYPE_SEARCH_KEY = 1;
    public static final int TYPE_SEARCH_HISTORY = 2;

    private LinearLayout vLayout;
    private FeedRowEntity mRow;


    public UICardSearchKey(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_search_key, style);
    }

    @Override
    public void initFindViews() {

        vLayout = (LinearLayout) findViewById(R.id.v_layout);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {

                mRow = (FeedRowEntity) obj;

                if (TYPE_SEARCH_KEY == mRow.getShowType() && !EntityUtils.isEmpty(mRow.getImageList())) {
                    vLayout.removeAllViews();
                    int c = mRow.getImageList().size();
                    // Adds one child per string, not pairs, so a list of 3 yields 3 entries.
                    for (int i = 0; i < c; i++) {

                        UISearchKey ui = new UISearchKey(mContext);
                        // Every entry receives the row's base label alongside its own key.
                        ui.setIconTitle(R.drawable.ic_searchkey_find, mRow.getImageList().get(i), mRow.getBaseLabel());
                        // The default tag holds the key that eClick opens; the tag under tag_index
                        // holds the zero-based position.
                        ui.setTag(mRow.getImageList().get(i));
                        ui.setTag(R.string.tag_index, i);
                        ui.setOnClickListener(eClick);
                        vLayout.addView(ui);
                    }

                } else if (TYPE_SEARCH_HISTORY == mRow.getShowType() && !EntityUtils.isEmpty(mRow.getImageList())) {
                    vLayout.removeAllViews();
                    int c = mRow.getImageList().size();
                    for (int i = 0; i < c; i++) {
                        UISearchKey ui = new UISearchKey(mContext);
                        ui.setIconTitle(R.drawable.ic_searchkey_history, mRow.getImageList().get(i), mRow.getBaseLabel());
                        ui.setTag(mRow.getImageList().get(i));
                        ui.setTag(R.string.tag_index, i);
                        ui.setOnClickListener(eClick);
                        vLayout.addView(ui);
                    }
                    // The clear bar is added last so it sits below the history entries.
                    if (vLayout.getChildCount() > 0) {
                        UICenterTitleBar ui = new UICenterTitleBar(mContext);
                        ui.setTitle(R.string.v_search_history_clear, null, eClearClick);

                        vLayout.addView(ui);
                    }
                } else {
                    vLayout.removeAllViews();
                }

            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views without a String tag do nothing on click.
            Object obj = v.getTag();
            if (obj instanceof String) {
                String key = (String) obj;

                Bundle b = new Bundle();
                // Builds the extras as "5", followed by "," and the index when an Integer index
                // tag is present. The entry at index 2 produces "5,2"; without an index tag the
                // string stays "5".
                StringBuilder sb =new StringBuilder();
                sb.append(5);
                if(v.getTag(R.string.tag_index) instanceof Integer){
                    sb.append(","+v.getTag(R.string.tag_index));
                }
                b.putString("tmp_extras", sb.toString());
                CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostKeyParam("Search", key), null, b,null,0);
            }
        }
    };


    /**
     * Empties the bound list in place and removes every child; no show-type check is made, so this
     * applies to either type.
     */
    private View.OnClickListener eClearClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EntityUtils.isNotNull(mRow) && EntityUtils.isNotEmpty(mRow.getImageList())) {
                mRow.getImageList().clear();
            }
            vLayout.removeAllViews();
        }
    };


}
