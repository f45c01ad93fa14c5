/*
 * Lays out a FeedRowEntity as rows of paired titles inside one vertical LinearLayout, choosing the
 * content by the row's show type. Type 0 pairs up TinyCardEntity titles numbered from 1. Type 1
 * pairs search-history strings from the image list and appends a clear bar, whose listener empties
 * that list and the layout. Every bind rebuilds the children from scratch, and the row is kept in
 * mRow so the clear listener acts on the list bound last.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CReport;
import com.miui.video.core.R;
import com.miui.video.core.ui.UICenterTitleBar;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardRowList extends UIRecyclerBase {

    /**
     * These show-type values are compared with getShowType() to choose which list fills the
     * layout.
     */
    public static final int TYPE_DOUBLE_TITLE = 0;
    public static final int TYPE_SEARCH_HISTORY = 1;

    private LinearLayout vLayout;

    public UICardRowList(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_row_list, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
    }

    /**
     * Holds the row from the most recent bind; eClearClick reads it later.
     */
    private FeedRowEntity mRow;

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                mRow = (FeedRowEntity) obj;
                if (mRow.getShowType() == TYPE_DOUBLE_TITLE && EntityUtils.isNotEmpty(mRow.getList())) {
                    vLayout.removeAllViews();
                    int c = mRow.getList().size();
                    // Steps by two so each UIDoubleTitle holds items i and i+1. With 5 items the
                    // loop runs for i = 0, 2 and 4, making three rows numbered 1-2, 3-4 and 5-6,
                    // and the last right slot gets a null title.
                    for (int i = 0; i < c; i += 2) {
                        UIDoubleTitle ui = new UIDoubleTitle(mContext);
                        ui.setExtras("4");
                        TinyCardEntity tmpLeft = mRow.getList().get(i);
                        // The number is one-based, so index 0 shows as 1; a null entry passes a
                        // null title instead of dereferencing it.
                        ui.setLeftTitle(0, i + 1, tmpLeft == null ? null : tmpLeft.getTitle());
                        TinyCardEntity tmpRight = null;
                        if (i + 1 < c) {
                            tmpRight = mRow.getList().get(i + 1);
                        }

                        ui.setRightTitle(0, i + 2, tmpRight == null ? null : tmpRight.getTitle());
                        vLayout.addView(ui);
                    }
                } else if (TYPE_SEARCH_HISTORY == mRow.getShowType() && EntityUtils.isNotEmpty(mRow.getImageList())) {
                    vLayout.removeAllViews();
                    int c = mRow.getImageList().size();
                    for (int i = 0; i < c; i += 2) {
                        UIDoubleTitle ui = new UIDoubleTitle(mContext);
                        ui.setExtras("3");
                        ui.setLeftTitle(R.drawable.ic_searchkey_history, i + 1, mRow.getImageList().get(i));
                        // The right slot falls back to null when the list has an odd number of
                        // strings.
                        ui.setRightTitle(R.drawable.ic_searchkey_history, i + 2, i + 1 < c ? mRow.getImageList().get(i + 1) : null);
                        vLayout.addView(ui);
                    }

                    // The clear bar is appended after the history rows, so it sits at the bottom
                    // of the layout.
                    if (vLayout.getChildCount() > 0) {
                        UICenterTitleBar ui = new UICenterTitleBar(mContext);
                        ui.setTitle(R.string.v_search_history_clear, null, eClearClick);

                        vLayout.addView(ui);
                    }
                } else {
                    // Any other show type, or an empty list, leaves the card with no children.
                    vLayout.removeAllViews();
                }
            }
        }
    }

    /**
     * Clears the bound history list in place, so rebinding the same FeedRowEntity shows no
     * history. The report is sent with the count taken before clearing, and the layout is emptied
     * for either type.
     */
    private View.OnClickListener eClearClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TYPE_SEARCH_HISTORY == mRow.getShowType()) {
                if (EntityUtils.isNotNull(mRow) && EntityUtils.isNotEmpty(mRow.getImageList())) {
                    CReport.reportClearSearchHistory(mRow.getImageList().size());
                    mRow.getImageList().clear();
                }
            }
            vLayout.removeAllViews();
        }
    };
}
