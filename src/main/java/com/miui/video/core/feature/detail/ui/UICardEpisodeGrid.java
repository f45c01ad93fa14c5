/*
 * Shows a sliding window of up to five items from a media entry, its episodes followed by its
 * trailers, in a grid card with a "more" view. onUIRefresh rebuilds the full list mList and resets
 * the window to the first five, with the first item chosen. A tap on an item runs selectEpisode
 * with that item's id. That call marks the item chosen and slides the window using per-position
 * adapter updates. The tap goes on to the card's own click listener only when selectEpisode
 * returns true. mAdapterList holds the visible window, and each change to it is paired with the
 * adapter call for the same position.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.model.MediaData.Episode;
import com.miui.video.common.model.MediaData.Media;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerListView;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UICardEpisodeGrid extends UIRecyclerBase {
	/**
	 * Number of items kept before the chosen one when the window slides, so the chosen item lands
	 * in the second cell unless it is first or near the end.
	 */
	private static final int    RETAIN_COUNT                  = 1;  //保留个数
	/**
	 * Used both as the grid column count and as the fixed window size that selectEpisode fills.
	 */
	private static final int    SPAN_COUNT                    = 5;  //布局个数

	private UIRecyclerListView  vUIRecyclerView;
	private GridLayoutManager   mLayoutManager;
	private UIRecyclerAdapter   mAdapter;
	/**
	 * Visible window, kept as a LinkedList; items are removed from and inserted at index 0 as the
	 * window slides.
	 */
	private List<Episode>       mAdapterList;
	private TextView            vMore;

	/**
	 * Every selectable item, episodes first and then trailers; selectEpisode reads and rewrites
	 * their isChoice flags.
	 */
	private List<Episode>       mList                         = new ArrayList<Episode>();

	public UICardEpisodeGrid(Context context, ViewGroup parent, int style) {
		super(context, parent, R.layout.ui_card_episode_grid, style);
	}

	@Override
	public void initFindViews() {
		vUIRecyclerView = (UIRecyclerListView) findViewById(R.id.ui_recyclerview);
		vMore = (TextView) findViewById(R.id.v_more);
	}

	@Override
	public void initViewsValue() {
		mLayoutManager = new GridLayoutManager(mContext, SPAN_COUNT);
		mAdapter = new UIRecyclerAdapter(mContext, new UICoreFactory(new IUIRecyclerCreateListener() {
			@Override
			public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup parent, int style) {
				UIRecyclerBase ui = null;
				// Both episode layout types get the same grid item wired to eventClick; any other
				// type yields null.
				if (UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM == layoutType || UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM == layoutType) {
					ui = new UIEpisodeGridItem(context, parent, style);
					((UIEpisodeGridItem) ui).setUIClickListener(eventClick);
				}
				return ui;
			}
		}));
		mAdapter.hideFooter();
		vUIRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		vUIRecyclerView.getRefreshableView().setLayoutManager(mLayoutManager);
		vUIRecyclerView.getRefreshableView().setAdapter(mAdapter);
		vUIRecyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
		// Created only once, so a repeated call keeps the same window list.
		if (mAdapterList == null) {
			mAdapterList = new LinkedList<Episode>();
		}
		mAdapter.setData(mAdapterList);
		// The "more" view carries a blank Episode as its tag; onUIRefresh points its click at the
		// card's listener directly, so it never goes through selectEpisode.
		vMore.setTag(new Episode());
	}

	@Override
	public void onUIRefresh(String label, int forward, Object item) {
		if ("ACTION_SET_VALUE".equals(label) && item instanceof Media) {
			Media entity = (Media) item;
			mList.clear();
			if (entity.episodes != null) {
				mList.addAll(entity.episodes);
			}
			if (entity.trailerList != null) {
				mList.addAll(entity.trailerList);
			}
			// Resets the window to the first five items and drops any earlier choice.
			selectEpisode(null);
			vMore.setOnClickListener(mUIClickListener);
		}
	}

	/**
	 * Values of zero or below fall back to SPAN_COUNT; the window that selectEpisode fills stays
	 * SPAN_COUNT items either way.
	 */
	public void setSpanCount(int spanCount) {
		if (spanCount > 0) {
			mLayoutManager.setSpanCount(spanCount);
		} else {
			mLayoutManager.setSpanCount(SPAN_COUNT);
		}
	}

	/**
	 * Returns true after a reset, when there is nothing to search, or when the window moved; it
	 * returns false when the id is already chosen or not found, and eventClick then drops the tap.
	 */
	public boolean selectEpisode(String id) {
		if (TxtUtils.isEmpty(id)) {
			mAdapterList.clear();
			// Short lists are padded with blank grid items of show type 0, so the grid always
			// holds five cells.
			for (int i = 0; i < SPAN_COUNT; i++) {
				Episode tmp;
				if (i < mList.size()) {
					tmp = mList.get(i);
					if (i == 0) {
						tmp.isChoice = true;
					} else {
						tmp.isChoice = false;
					}
				} else {
					tmp = new Episode();
					tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
					tmp.setShowType(0);
				}
				mAdapterList.add(tmp);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			if (mList == null || mList.size() <= 0 || mAdapterList.size() <= 0) {
				return true;
			}
			int start = 0;
			int end = SPAN_COUNT - 1;
			int index = -1;
			int lastIndex = -1;
			boolean isFind = false;
			// One pass records the previously chosen index, clears every flag and computes the new
			// window. Example with 12 items: choosing 6 gives start 5 and end 9; choosing 10 gives
			// start 9 and end 11, then start is pulled back to 7 so the window still holds five.
			for (int i = 0, count = mList.size(); i < count; i++) {
				Episode tmp = mList.get(i);
				if (tmp.isChoice) {
					lastIndex = i;
				}
				tmp.isChoice = false;
				if (id.equals(tmp.id)) {
					isFind = true;
					tmp.isChoice = true;
					index = i;
					if (i - 1 >= 0) {
						start = i - RETAIN_COUNT;
					} else {
						start = 0;
					}
					if (start + SPAN_COUNT >= count) {
						end = count - 1;
					} else {
						end = start + SPAN_COUNT - 1;
					}
					if (end == count - 1) {
						start = end - SPAN_COUNT + 1;
						if (start < 0) {
							start = 0;
						}
					}
				}
			}
			if (isFind) {
				boolean isForward;
				// lastIndex stays -1 when nothing was chosen, which counts as forward; tapping the
				// current choice returns false with no update.
				if (lastIndex < index) {
					isForward = true;
				} else if (lastIndex > index) {
					isForward = false;
				} else {
					return false;
				}
				if (isForward) {
					// Drops leading items until the head is mList[start], compared by reference,
					// removing at most five.
					for (int i = 0; i < SPAN_COUNT; i++) {
						if (mAdapterList.size() > 0) {
							if (mAdapterList.get(0) == mList.get(start)) {
								break;
							}
							mAdapterList.remove(0);
							mAdapter.removeItemData(0);
						}
					}
					// Rebinds the kept positions to refresh their chosen state and appends the
					// missing tail. Example: with window 0..4, choosing 2 removes item 0 and
					// appends item 5.
					for (int i = 0; i < SPAN_COUNT; i++) {
						if (i < mAdapterList.size()) {
							mAdapter.changeItemData(i);
						} else {
							if (start + i < mList.size()) {
								Episode tmp = mList.get(start + i);
								mAdapterList.add(tmp);
								mAdapter.addItemData(i);
							}
						}
					}
				} else {
					if (end >= mList.size()) {
						end = mList.size() - 1;
					}
					// Drops trailing items until the last one is mList[end].
					for (int i = SPAN_COUNT - 1; i >= 0; i--) {
						if (i < mAdapterList.size()) {
							if (mAdapterList.get(i) == mList.get(end)) {
								break;
							}
							mAdapterList.remove(i);
							mAdapter.removeItemData(i);
						}
					}

					// Rebinds kept positions and prepends earlier items, with the i-th prepend
					// taking end - i. Example: with window 1..5, choosing 0 gives end 4, removes
					// item 5 and prepends item 0.
					for (int i = 0, count = mAdapterList.size(); i < SPAN_COUNT; i++) {
						if (i < count) {
							mAdapter.changeItemData(count - i - 1);
						} else {
							if (end - i >= 0 && end - i < mList.size()) {
								Episode tmp = mList.get(end - i);
								mAdapterList.add(0, tmp);
								mAdapter.addItemData(0);
							}
						}
					}
				}
			} else {
				// Not found: every flag was already cleared above, so the whole grid is redrawn
				// with nothing chosen.
				mAdapter.notifyDataSetChanged();
				return false;
			}
		}
		return true;
	}
	
	private View.OnClickListener eventClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			// An empty id takes the reset path, which returns true, so that tap is still
			// forwarded.
			if (obj instanceof Episode) {
				Episode tmp = (Episode) obj;
				if (selectEpisode(tmp.id)) {
					if (mUIClickListener != null) {
						mUIClickListener.onClick(v);
					}
				}
			}
		}
	};
}
