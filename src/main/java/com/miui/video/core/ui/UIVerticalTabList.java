/*
 * Shows a vertical tab column beside a scrolling card list and keeps the two in step in both
 * directions. Picking a tab looks up that tab row in the entity's list and smooth-scrolls to it.
 * Dragging the list moves the tab highlight to match the first visible position. Taps on list
 * cards first pass a network check, then mark the tapped row as checked and redraw the list, then
 * go on to the caller's listener. The style setters and the click listener must be set before
 * `setData`, because they are read only when tabs and cards are first created.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.LiveTVChannelEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.ui.card.UICardIconTitleDesc;
import com.miui.video.core.ui.card.UICardTitleLine;
import com.miui.video.core.ui.card.UICardTitleTimeButton;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.common.LiveTvPlayStatistics;

import java.util.List;

public class UIVerticalTabList extends UIBase {
    private UIVerticalTabLayout vUITabLayout;
    private UIRecyclerView vUIRecyclerView;
    private LiveTVChannelEntity mEntity;
    private IOnListViewItemShow mListViewItemShow;
    private View.OnClickListener mListViewItemClick;
    /**
     * The one list row currently marked checked; `setLastListRow` clears it when a different row
     * takes its place.
     */
    private FeedRowEntity mLastListRow;
    /**
     * True only while a user drag, or a `scrollList(..., true)` call, should drive tab selection
     * from scrolling. It goes back to false when scrolling settles to idle, so other programmatic
     * scrolls do not move the tab.
     */
    private boolean isNeedSelectTab;
    private ColorUtils.ColorEntity mTabColor;
    private ColorUtils.ColorEntity mListColor;
    private TabAdapter mTabAdapter;
    private String mType;

    public UIVerticalTabList(Context context) {
        super(context);
    }

    public UIVerticalTabList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIVerticalTabList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_vertical_tablist);
        vUITabLayout = (UIVerticalTabLayout) findViewById(R.id.ui_vertical_tablayout);
        vUIRecyclerView = (UIRecyclerView) findViewById(R.id.ui_recyclerview);
        vUITabLayout.setTabSelectedListener(new UIVerticalTabLayout.ITabSelectedListener() {

            @Override
            public void onTabSelected(UIBase ui, int position) {
                // `position` is a tab index, so it is checked against the tab list before use; an
                // unset entity or an out-of-range index does nothing.
                if (EntityUtils.isNotNull(mEntity) && EntityUtils.isNotEmpty(mEntity.getTabList(), position)) {
                    FeedRowEntity row = mEntity.getTabList().get(position);
                    // Passing false makes `scrollList` select the tab directly instead of letting
                    // scroll events pick one. The row must also be in `mEntity.getList()`, or
                    // nothing scrolls.
                    scrollList(row, false);

                    LiveTvPlayStatistics.reportClick(getContext(), mType, row);
                }
            }
        });

        vUIRecyclerView.getUIRecyclerListView().setMode(PullToRefreshBase.Mode.DISABLED);
        // Builds the card views for the list by layout type; colour and click wiring happen here,
        // once per created card.
        vUIRecyclerView.setUIFactory(new UICoreFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int type, ViewGroup parent, int fromWhere) {
                UIRecyclerBase ui = null;
                switch (type) {
                    case UICoreFactory.LAYOUT_UI_TITLE_LINE:
                    case UICoreFactory.LAYOUT_UI_TVLIVE_LATELY:
                    case UICoreFactory.LAYOUT_UI_TVLIVE_FAVORITE:
                        UICardTitleLine uiTitle = new UICardTitleLine(context, parent, fromWhere);
                        ui = uiTitle;
                        // `mListColor` is read at creation time, so cards built before
                        // `setListViewStyle` keep their default theme.
                        if (mListColor != null) {
                            uiTitle.setColorKey(mListColor.colorKey);
                            uiTitle.onThemeChanged();
                        }
                        break;
                    case UICoreFactory.LAYOUT_UI_ICON_TITLE_DESC:
                        UICardIconTitleDesc uiIconTDV = new UICardIconTitleDesc(context, parent, fromWhere);
                        ui = uiIconTDV;
                        if (mListColor != null) {
                            uiIconTDV.setColorKey(mListColor.colorKey);
                            uiIconTDV.onThemeChanged();
                        }
                        // The internal `eListClick` is attached only if a caller listener already
                        // exists. Title-line cards never get it.
                        if (mListViewItemClick != null) {
                            uiIconTDV.setUIClickListener(eListClick);
                        }
                        break;
                    case UICoreFactory.LAYOUT_VIDEO_LIVE_LIST:
                        UICardTitleTimeButton uiTTB = new UICardTitleTimeButton(context, parent, fromWhere);
                        ui = uiTTB;
                        if (mListColor != null) {
                            uiTTB.setColorKey(mListColor.colorKey);
                            uiTTB.onThemeChanged();
                        }
                        if (mListViewItemClick != null) {
                            uiTTB.setUIClickListener(eListClick);
                        }
                        break;

                }
                // Any layout type not listed returns null.
                return ui;
            }
        }));
        vUIRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {//此方法回调时机:1.滚动停止;2.触摸滚动;
                LogUtils.d("xxx", "onScrollStateChanged", "newState=" + newState);
                // A drag arms tab syncing; the settling that follows a fling keeps it armed until
                // idle.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    isNeedSelectTab = true;
                } else if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Every stop of scrolling reports to the item-show listener, whatever caused
                    // the scroll.
                    isNeedSelectTab = false;
                    if (mListViewItemShow != null) {
                        mListViewItemShow.onListViewItemShow();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isNeedSelectTab) {
                    int firstPos = vUIRecyclerView.getUIRecyclerListView().getFirstVisiblePosition();
                    int lastPos = vUIRecyclerView.getUIRecyclerListView().getLastVisiblePosition();

                    // When the last list item is visible the list cannot scroll further, so the
                    // last position is used instead of the first. That lets trailing tabs whose
                    // rows never reach the top still be selected.
                    if (EntityUtils.isNotEmpty(mEntity.getList()) && lastPos == mEntity.getList().size() - 1) {
                        firstPos = lastPos;
                    }

                    // Selects only when the position changes, not on every scroll pixel.
                    if (mLastTabPosition != firstPos) {
                        mLastTabPosition = firstPos;
                        selectTab(mLastTabPosition);
                    }
                }
            }
        });
    }

    /**
     * Last position passed to `selectTab` by scroll syncing; starts at 0.
     */
    private int mLastTabPosition;

    public void setType(String type) {
        mType = type;
    }

    public UIVerticalTabList setTabViewStyle(String colorKey, int bg, int bgSelect, int titleColor, int titleSelectColor) {
        // A positive `bg` is treated as a colour resource id; zero or below removes the
        // background.
        if (bg > 0) {
            vUITabLayout.setBackgroundColor(getResources().getColor(bg));
        } else {
            vUITabLayout.setBackground(null);
        }

        // The theme entry is registered only for a non-empty key; otherwise tabs use whatever
        // `mTabColor` already holds.
        if (!TxtUtils.isEmpty(colorKey)) {
            mTabColor = new ColorUtils.ColorEntity(colorKey);
            mTabColor.titleColor = ColorUtils.getStateColorWithRes(getContext(), titleColor, titleSelectColor, titleSelectColor, titleSelectColor, 0);
            mTabColor.bgRes = bgSelect;
            ColorUtils.getInstance().addColorEntity(mTabColor);
        }

        return this;
    }

    public UIVerticalTabList setListViewStyle(String colorKey, int bg, int titleColor, int titleSelectColor, int historyTitleColor, int subTitleColor, int descColor, int line) {
        if (bg > 0) {
            vUIRecyclerView.setBackgroundColor(getResources().getColor(bg));
        } else {
            vUIRecyclerView.setBackground(null);
        }

        if (!TxtUtils.isEmpty(colorKey)) {
            mListColor = new ColorUtils.ColorEntity(colorKey);
            // Title colour carries the selected colour in three state slots and the history colour
            // in the last slot.
            mListColor.titleColor = ColorUtils.getStateColorWithRes(getContext(), titleColor, titleSelectColor, titleSelectColor, titleSelectColor, historyTitleColor);
            mListColor.subTitleColor = ColorUtils.getStateColorWithRes(getContext(), subTitleColor, 0, 0, 0, 0);
            mListColor.descColor = ColorUtils.getStateColorWithRes(getContext(), descColor, 0, 0, 0, 0);
            mListColor.bgColor = ColorUtils.getStateDrawableWithRes(getContext(), bg, 0, 0, 0, 0);
            // `line` is always resolved as a colour resource when a key is given.
            mListColor.lineColor = getResources().getColor(line);
            ColorUtils.getInstance().addColorEntity(mListColor);
        }

        return this;
    }

    public UIVerticalTabList setListViewItemShowListener(IOnListViewItemShow listener) {
        mListViewItemShow = listener;
        return this;
    }

    public UIVerticalTabList setListViewItemClickListener(View.OnClickListener listener) {
        mListViewItemClick = listener;
        return this;
    }

    private void setLastListRow(FeedRowEntity row) {
        // Only one row stays checked; re-tapping the same row skips the uncheck. `row` must be
        // non-null.
        if (mLastListRow != null && mLastListRow != row) {
            mLastListRow.setChecked(false);
        }
        mLastListRow = row;
        mLastListRow.setChecked(true);
        // Redraws the list so the checked state shows.
        refreshListData();
    }

    private View.OnClickListener eListClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Offline taps only show a toast: the selection does not change and the caller's
            // listener is not called.
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.getInstance().showToast(R.string.online_live_no_network);
            } else {
                Object tag = view.getTag();
                // Views whose tag is not a row still reach the caller's listener but leave the
                // checked row alone.
                if (tag instanceof FeedRowEntity) {
                    setLastListRow((FeedRowEntity) tag);
                }

                if (mListViewItemClick != null) {
                    mListViewItemClick.onClick(view);
                }
            }
        }
    };

    public void setData(LiveTVChannelEntity entity) {
        if (EntityUtils.isNull(entity)) {
            return;
        }
        mEntity = entity;
        // One adapter is reused across calls; its `setData` swaps lists only for a new non-null
        // reference.
        if (mTabAdapter == null) {
            mTabAdapter = new TabAdapter();
        }
        mTabAdapter.setData(mEntity.getTabList());
        vUITabLayout.setTabAdapter(mTabAdapter);
        if (vUIRecyclerView != null) {
            // Loads the entity into the list, jumps to the top, then sends the show key, in that
            // order.
            vUIRecyclerView.onUIRefresh("ACTION_SET_VALUE", 0, mEntity);
            vUIRecyclerView.scrollToPosition(0);
            vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
        }
    }

    public void refreshListData() {
        if (vUIRecyclerView != null) {
            vUIRecyclerView.onUIRefresh("com.miui.video.ACTION_REFRESH", 0, null);
        }
    }

    public void selectTab(long row_id) {
        // Scans from the end for the highest-index tab whose base id is at or below `row_id`.
        // Example: base ids 0, 5, 12 with `row_id` 7 selects tab index 1, and 12 or more selects
        // index 2. Callers pass list positions, and `mEntity` must be set.
        for (int i = mEntity.getTabList().size() - 1; i >= 0; i--) {
            FeedRowEntity row = mEntity.getTabList().get(i);
            if (row.getBaseId() <= row_id) {
                vUITabLayout.selectTab(mEntity.getTabList().indexOf(row), false);
                break;
            }
        }
    }

    /**
     * Finds the row whose first item id equals `videoId`, searching only after the row whose id
     * equals `tabId`.
     */
    public void selectList(String videoId, String tabId) {
        if (EntityUtils.isNotEmpty(mEntity.getList())) {
            boolean isRun = false;
            int c = mEntity.getList().size();
            FeedRowEntity row;
            for (int i = 0; i < c; i++) {
                row = mEntity.getList().get(i);
                // The flag is tested before it is set, so the matching tab row itself is skipped.
                // Example: rows [A, a1, B, b1] with `tabId` B check only b1. The scan stops at the
                // first match.
                if (isRun) {
                    if (EntityUtils.isNotEmpty(row.getList(), 0) && TxtUtils.equals(videoId, row.get(0).getId())) {
                        setLastListRow(row);
                        scrollList(row, false);
                        break;
                    }
                }
                if (TxtUtils.equals(row.getId(), tabId)) {
                    isRun = true;
                }
            }
        }
    }

    public void scrollList(FeedRowEntity row, boolean isNeed) {
        // A null row, an unset entity or an empty list is ignored, and so is a row absent from the
        // list (index -1).
        if (EntityUtils.isNull(mEntity) || EntityUtils.isEmpty(mEntity.getList()) || EntityUtils.isNull(row)) {
            return;
        }
        int index = mEntity.getList().indexOf(row);
        if (vUIRecyclerView != null && index >= 0) {
            // The scroll runs 100 ms later on the view's handler, with the index captured now.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("xxx", "scrollList", "index=" + index);

                    // With `isNeed` true, the smooth scroll's own `onScrolled` events choose the
                    // tab. Otherwise the tab is chosen at once from the target index.
                    if (isNeed) {
                        isNeedSelectTab = true;
                    } else {
                        selectTab(index);
                    }
                    vUIRecyclerView.smoothScrollToPosition(index);
                }
            }, 100);
        }
    }

    public UIRecyclerView getUIRecyclerView() {
        return vUIRecyclerView;
    }

    /**
     * Feeds the tab layout one themed title bar per tab entity. The bar takes `mTabColor` as it is
     * at creation time.
     */
    public class TabAdapter implements UIVerticalTabLayout.TabAdapter {
        private List<? extends BaseEntity> mList;

        @Override
        public void setData(List<? extends BaseEntity> data) {
            if (data != null) {
                if (mList != data) {
                    mList = data;
                }
            }
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public UIBase createView(int position) {
            // Returns null for an out-of-range position.
            if (EntityUtils.isNotEmpty(mList, position)) {
                BaseEntity entity = mList.get(position);
                UICenterTitleBar bar = new UICenterTitleBar(getContext());
                bar.onThemeChanged(mTabColor);
                bar.setTitle(entity.getBaseLabel());
                if (entity instanceof FeedRowEntity) {
                    FeedRowEntity row = (FeedRowEntity) entity;
                    // A row already checked starts out selected; unchecked rows keep the bar's
                    // default state.
                    if (row.isChecked()) {
                        bar.setSelected(true);
                    }
                }

                return bar;
            }
            return null;
        }
    }

    /**
     * Called each time list scrolling comes to rest.
     */
    public interface IOnListViewItemShow {
        void onListViewItemShow();
    }
}
