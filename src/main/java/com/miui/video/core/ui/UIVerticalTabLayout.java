/*
 * A scrolling vertical column of UIBase tabs, created by a TabAdapter inside a vertical
 * LinearLayout. mTabList is filled in the same order as the layout's children, so a tab's list
 * index is its position. A tap, or a caller, goes through selectTab. selectTab moves the selected
 * state to the chosen tab, scrolls it into view when the position changes, and may notify the
 * ITabSelectedListener.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class UIVerticalTabLayout extends NestedScrollView {

    private LinearLayout vLayout;

    private UIBase mLastSelectTab;
    private List<UIBase> mTabList;
    private ITabSelectedListener mTabSelectedListener;

    private TabAdapter mTabAdapter;

    /**
     * This starts at 0, so selecting position 0 first skips the scroll step.
     */
    private int mLastPosition;

    private OnClickListener eSelectTab = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOf finds the tapped view's position because mTabList follows insertion order.
            selectTab(mTabList.indexOf(v), true);
        }
    };

    public UIVerticalTabLayout(Context context) {
        this(context, null);
    }

    public UIVerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIVerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        vLayout = new LinearLayout(getContext());
        vLayout.setOrientation(LinearLayout.VERTICAL);
        addView(vLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mTabList = new LinkedList<>();
    }

    public void setTabSelectedListener(ITabSelectedListener tabSelectedListener) {
        this.mTabSelectedListener = tabSelectedListener;
    }

    public void setTabAdapter(TabAdapter tabAdapter) {
        // Old tabs are always removed; a null adapter just leaves the list empty and keeps the
        // previous mTabAdapter.
        removeAllTab();

        if (tabAdapter != null) {
            this.mTabAdapter = tabAdapter;
            for (int i = 0; i < tabAdapter.getCount(); i++) {
                addTab(tabAdapter.createView(i));
            }
        }
    }

    private void addTab(UIBase uiBase) {
        if (uiBase != null) {
            // A tab created already selected becomes the current one; if several are, the last one
            // added wins.
            if (uiBase.isSelected()) {
                mLastSelectTab = uiBase;
            }
            uiBase.setOnClickListener(eSelectTab);
            mTabList.add(uiBase);
            // The row height comes from ViewUtils.getViewHeight for the tab, and the width fills
            // the column.
            vLayout.addView(uiBase, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.getViewHeight(uiBase)));
        }
    }

    public void removeAllTab() {
        if (mTabList != null) {
            mTabList.clear();
        }
        vLayout.removeAllViews();
    }

    public void selectTab(int position, boolean isCallBack) {
        if (!EntityUtils.isNotEmpty(mTabList, position)) return;

        UIBase uiBase = mTabList.get(position);
        // The previous tab is deselected only when it differs, so reselecting the same tab keeps
        // it selected.
        if (mLastSelectTab != null && mLastSelectTab != uiBase) {
            mLastSelectTab.setSelected(false);
        }
        mLastSelectTab = uiBase;
        mLastSelectTab.setSelected(true);

        if (mLastPosition != position) {
            mLastPosition = position;

            // moveUp is how far the tab's bottom extends past the first screen, and moveDown is
            // the tab's top relative to the current scroll.
            int moveUp = mLastSelectTab.getBottom() - this.getHeight();
            int moveDown = mLastSelectTab.getTop() - this.getScrollY();

            if (mLastSelectTab != null) {
                // For example, with height 300, scrollY 0 and tab bottom 420, moveUp is 120, so
                // the view scrolls to 120. With scrollY 120 and tab top 50, moveDown is -70, so it
                // scrolls up by 70.
                if (moveUp > 0 && moveUp > this.getScrollY()) {
                    this.scrollTo(0, moveUp);
                } else if (moveDown < 0 && this.getScrollY() > 0) {
                    this.scrollBy(0, moveDown);
                }
            }
        }


        // Passing false selects and scrolls without notifying, which suits programmatic selection.
        if (isCallBack && mTabSelectedListener != null) {
            mTabSelectedListener.onTabSelected(uiBase, position);
        }
    }

    public interface ITabSelectedListener {
        void onTabSelected(UIBase uiBase, int position);
    }

    public interface TabAdapter {
        UIBase createView(int position);

        int getCount();

        void setData(List<? extends BaseEntity> baseEntityList);
    }
}
