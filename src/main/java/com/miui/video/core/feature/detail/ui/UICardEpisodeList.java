/*
 * Shows a vertical list card of up to five large episode rows taken from a media entry's episodes
 * followed by its trailers. It also has a "more" view. The window logic matches the grid card, but
 * the window size mItemCount is capped by the number of items. onUIRefresh rebuilds mList and
 * either resets the window or clears it. A tap on a row runs selectEpisode to move the choice and
 * slide the window. The tap is forwarded to the card's listener only when that call returns true.
 * mAdapterList is the visible window, and every change to it is paired with the adapter update at
 * the same position.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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

public class UICardEpisodeList extends UIRecyclerBase {
	/**
	 * Upper limit on the number of rows shown.
	 */
	private static final int    ITEM_COUNT                    = 5;  //显示个数
	/**
	 * Number of rows kept above the chosen one when the window slides.
	 */
	private static final int    RETAIN_COUNT                  = 1;  //保留个数

	private UIRecyclerListView  vUIRecyclerView;
	private UIRecyclerAdapter   mAdapter;
	private List<Episode>       mAdapterList;
	private TextView            vMore;

	/**
	 * Every selectable item, episodes first and then trailers; selectEpisode rewrites their
	 * isChoice flags.
	 */
	private List<Episode>       mList                         = new ArrayList<Episode>();
	
	/**
	 * Window size, set on each non-empty refresh to the item count capped at ITEM_COUNT; for
	 * example, 3 items give 3 and 8 items give 5.
	 */
	private int                 mItemCount                    = ITEM_COUNT;

	public UICardEpisodeList(Context context, ViewGroup parent, int style) {
		super(context, parent, R.layout.ui_card_episode_list, style);
	}

	@Override
	public void initFindViews() {
		vUIRecyclerView = (UIRecyclerListView) findViewById(R.id.ui_recyclerview);
		vMore = (TextView) findViewById(R.id.v_more);
	}

	@Override
	public void initViewsValue() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mAdapter = new UIRecyclerAdapter(mContext, new UICoreFactory(new IUIRecyclerCreateListener() {
			@Override
			public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup parent, int style) {
				UIRecyclerBase ui = null;
				// Only the list layout type gets a view: a large-style episode item wired to
				// eventClick; other types yield null.
				if (UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM == layoutType) {
					ui = new UIEpisodeGridItem(context, parent, style);
					((UIEpisodeGridItem) ui).setShowType(UIEpisodeGridItem.SHOW_LARGE);
					((UIEpisodeGridItem) ui).setUIClickListener(eventClick);
					((UIEpisodeGridItem) ui).setUIFinalType(UIEpisodeGridItem.TYPE_EPISODE);
				}
				return ui;
			}
		}));
		mAdapter.hideFooter();
		vUIRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		vUIRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
		vUIRecyclerView.getRefreshableView().setAdapter(mAdapter);
		vUIRecyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
		// Created only once, so later calls reuse the same window list.
		if (mAdapterList == null) {
			mAdapterList = new LinkedList<Episode>();
		}
		mAdapter.setData(mAdapterList);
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
			// An empty list clears the previous rows and leaves the listener as it was.
			if (mList.size() > 0) {
				mItemCount = mList.size() <= ITEM_COUNT ? mList.size() : ITEM_COUNT;
				// Each non-empty refresh gives the "more" view a fresh blank Episode tag and the
				// card's listener directly.
				vMore.setTag(new Episode());
				vMore.setOnClickListener(mUIClickListener);
				// Must follow the mItemCount update so that the reset fills the right number of
				// rows.
				selectEpisode(null);
			} else {
				mAdapterList.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns true after a reset, when there is nothing to search, or when the window moved; it
	 * returns false when the id is already chosen or not found, which stops eventClick from
	 * forwarding the tap.
	 */
	public boolean selectEpisode(String id) {
		if (TxtUtils.isEmpty(id)) {
			mAdapterList.clear();
			for (int i = 0; i < mItemCount; i++) {
				Episode tmp;
				// After a non-empty refresh mItemCount is at most mList.size(), so blank rows are
				// added only when mList is shorter, such as before any data arrives.
				if (i < mList.size()) {
					tmp = mList.get(i);
					if (i == 0) {
						tmp.isChoice = true;
					} else {
						tmp.isChoice = false;
					}
				} else {
					tmp = new Episode();
					tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM);
				}
				mAdapterList.add(tmp);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			if (mList == null || mList.size() <= 0 || mAdapterList.size() <= 0) {
				return true;
			}
			int start = 0;
			int end = start + mItemCount - 1;
			int index = -1;
			int lastIndex = -1;
			boolean isFind = false;
			// One pass records the old choice, clears every flag and computes the window. Example
			// with 3 items: choosing 2 gives start 1 and end 2, then start is pulled back to 0, so
			// the window stays 0..2.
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
					if (start + mItemCount >= count) {
						end = count - 1;
					} else {
						end = start + mItemCount - 1;
					}
					if (end == count - 1) {
						start = end - mItemCount + 1;
						if (start < 0) {
							start = 0;
						}
					}
				}
			}
			if (isFind) {
				boolean isForward;
				// lastIndex stays -1 when nothing was chosen, which counts as forward; tapping the
				// current choice returns false.
				if (lastIndex < index) {
					isForward = true;
				} else if (lastIndex > index) {
					isForward = false;
				} else {
					return false;
				}
				if (isForward) {
					// Drops leading rows until the head is mList[start], by reference; in the
					// 3-item example the head already matches, so nothing is removed.
					for (int i = 0; i < mItemCount; i++) {
						if (mAdapterList.size() > 0) {
							if (mAdapterList.get(0) == mList.get(start)) {
								break;
							}
							mAdapterList.remove(0);
							mAdapter.removeItemData(0);
						}
					}
					// Rebinds kept rows so their chosen state redraws, then appends mList[start +
					// i] for each missing position.
					for (int i = 0; i < mItemCount; i++) {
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
					// The search loop caps end at count - 1, so mList.get(end) stays in range;
					// this loop drops trailing rows until the last one is mList[end].
					for (int i = mItemCount - 1; i >= 0; i--) {
						if (i < mAdapterList.size()) {
							if (mAdapterList.get(i) == mList.get(end)) {
								break;
							}
							mAdapterList.remove(i);
							mAdapter.removeItemData(i);
						}
					}

					// Rebinds the kept rows and prepends earlier items at index 0, with the i-th
					// prepend taking end - i.
					for (int i = 0, count = mAdapterList.size(); i < mItemCount; i++) {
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
				// Not found: all flags were cleared above, so every row is redrawn with nothing
				// chosen.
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
			if (obj instanceof Episode) {
				Episode tmp = (Episode) obj;
				// An empty id runs the reset path and returns true, so the tap is still forwarded.
				if (selectEpisode(tmp.id)) {
					if (mUIClickListener != null) {
						mUIClickListener.onClick(v);
					}
				}
			}
		}
	};
}
