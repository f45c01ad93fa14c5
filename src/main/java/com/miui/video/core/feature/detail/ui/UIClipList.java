/*
 * Shows a titled, horizontally scrolling row of clips plus a count that opens the full list.
 * setData fills the private adapter, sets the count and expands or collapses the container.
 * selectEpisode marks one clip chosen and scrolls to it. Taps on items go straight to the listener
 * given to setUIClickListener, with the clip as the view's tag. A tap on the count calls
 * OnEventListener.showAllEvent with the adapter's list and the title from the last refresh.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.model.MediaData.Episode;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBaseRecyclerView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

public class UIClipList extends UIRecyclerBase {

	private TextView           mTvTitle;
	private TextView           mTvShowAll;
	private UIBaseRecyclerView vUIRecyclerView;
	private View               vLayout;
	/**
	 * Created in initFindViews, which must run before setData, setUIClickListener or
	 * selectEpisode, since all three use it.
	 */
	private ClipAdapter        mAdapter;
	private String             mTitle;
	private OnEventListener    mEventListener;

	public UIClipList(Context context, ViewGroup parent, int style) {
		super(context, parent, R.layout.ui_card_clip_list, style);
	}
	
	public void setEventListener(OnEventListener eventListener) {
		mEventListener = eventListener;
	}

	public void setData(List<Episode> list) {
		mAdapter.setData(list);
		// A non-empty list sets the count text, so 12 clips show "12", and gives the container the
		// dp_167 height.
		if (list != null && list.size() >= 1) {
			mTvShowAll.setText(list.size() + "");
			ViewGroup.LayoutParams lp = vLayout.getLayoutParams();
			lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_167);
			vLayout.setLayoutParams(lp);
			// The scroll back to the first clip is posted to the list's message queue; any
			// Throwable it raises is only printed.
			vUIRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					try {
						vUIRecyclerView.scrollToPosition(0);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			// A null or empty list collapses the container to zero height; the count text keeps
			// its old value.
			ViewGroup.LayoutParams lp = vLayout.getLayoutParams();
			lp.height = 0;
			vLayout.setLayoutParams(lp);
		}
	}

	@Override
	public void initFindViews() {
		vLayout = findViewById(R.id.v_layout);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvShowAll = (TextView) findViewById(R.id.tv_show_all);
		vUIRecyclerView = (UIBaseRecyclerView) findViewById(R.id.v_clip_list);
		// Horizontal, so clips scroll sideways.
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mAdapter = new ClipAdapter(mContext);
		vUIRecyclerView.setLayoutManager(layoutManager);
		vUIRecyclerView.setAdapter(mAdapter);
		vUIRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	public void initViewsEvent() {

	}

	@Override
	public void setUIClickListener(View.OnClickListener clickListener) {
		super.setUIClickListener(clickListener);
		// Items send taps straight to this listener with no selection step; a caller must call
		// selectEpisode itself to move the highlight.
		mAdapter.setItemClickListener(clickListener);
	}

	/**
	 * Empty ids are ignored. Every clip whose id matches is marked chosen and all others are
	 * cleared; the view then scrolls to the last match, or stays put when none matches.
	 */
	public void selectEpisode(String id) {
		if (!TxtUtils.isEmpty(id)) {
			List<Episode> list = mAdapter.getClipList();
			if (list != null && list.size() > 0) {
				int index = -1;
				for (int i = 0, count = list.size(); i < count; i++) {
					Episode tmp = list.get(i);
					if (id.equals(tmp.id)) {
						tmp.isChoice = true;
						index = i;
					} else {
						tmp.isChoice = false;
					}
				}
				mAdapter.notifyDataSetChanged();
				if (index >= 0) {
					final int scrollTo = index;
					vUIRecyclerView.post(new Runnable() {
						@Override
						public void run() {
							vUIRecyclerView.scrollToPosition(scrollTo);
						}
					});
				}
			}
		}
	}

	@Override
	public void onUIRefresh(String label, int forward, Object item) {
		if ("ACTION_SET_VALUE".equals(label) && item instanceof FeedRowEntity) {
			FeedRowEntity row = (FeedRowEntity) item;
			// The title is kept for showAllEvent as well as shown.
			mTitle = row.getBaseLabel();
			mTvTitle.setText(mTitle);
			mTvShowAll.setOnClickListener(eShowAll);
			// Only when rows are already attached is onUIShow posted on the list.
			if (vUIRecyclerView != null && vUIRecyclerView.getChildCount() > 0) {
				vUIRecyclerView.post(()-> vUIRecyclerView.onUIShow());
			}
		}
	}

    //查看所有事件
	private View.OnClickListener eShowAll = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mEventListener != null && mAdapter != null) {
				// Passes the adapter's own list object rather than a copy.
				mEventListener.showAllEvent(mAdapter.getClipList(), mTitle);
			}
		}
	};

	/**
	 * Receiver for taps on the count view.
	 */
	public interface OnEventListener {
		/**
		 * 查看所有事件
		 * @param list  花絮列表
		 * @param title 花絮列表标题
		 */
		void showAllEvent(List<Episode> list, String title);
	}

	private static final class ClipAdapter extends UIRecyclerAdapter {
		/**
		 * Holds its own list of the references given to setData; the Episode objects themselves
		 * are shared with the caller, so selectEpisode's flag changes show in the caller's items
		 * too.
		 */
		private List<Episode>    mClipList = new ArrayList<Episode>();
		private Context          mContext;
		private View.OnClickListener mItemClickListener;

		public ClipAdapter(Context context) {
			super(context, new UICoreFactory());
			mContext = context;
		}

		public void setItemClickListener(View.OnClickListener itemClickListener) {
			mItemClickListener = itemClickListener;
		}

		@Override
		public ClipVH onCreateViewHolder(ViewGroup parent, int viewType) {
			// viewType is ignored; every row inflates the clip item layout.
			return new ClipVH(LayoutInflater.from(mContext).inflate(R.layout.ui_item_clip, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			Episode entity = mClipList.get(position);
			ClipVH clipVH = (ClipVH) holder;
			// Only the last row shows the trailing spacer.
			boolean isLast = position == mClipList.size() - 1;
			clipVH.vRightEmpty.setVisibility(isLast ? View.VISIBLE : View.GONE);
			// A chosen clip gets the fixed colour c_5; other clips use the selector colour list.
			if (entity.isChoice) {
				clipVH.vTitle.setTextColor(mContext.getResources().getColor(R.color.c_5));
			} else {
				clipVH.vTitle.setTextColor(mContext.getResources().getColorStateList(R.color.selector_font_c3_c5));
			}
			clipVH.vTitle.setText(entity.name);
			ImgUtils.load(clipVH.vImg, entity.imageUrl, R.drawable.bg_default_tiny_image);
			clipVH.vHintBottom.setText(entity.hint_bottom);
			// The tag is what the shared click listener reads to know which clip was tapped.
			clipVH.itemView.setTag(entity);
			clipVH.itemView.setOnClickListener(mItemClickListener);
		}

		@Override
		public int getItemCount() {
			// Counts the local list rather than the base adapter's data.
			return mClipList.size();
		}

		@Override
		public boolean setData(List<? extends BaseEntity> list) {
			// The base setData still runs before the local copy; the cast assumes every element is
			// an Episode, and the result is always true.
			super.setData(list);
			mClipList.clear();
			if (list != null) {
				mClipList.addAll((List<Episode>) list);
			}
			notifyDataSetChanged();
			return true;
		}

		public List<Episode> getClipList() {
			return mClipList;
		}
	}

	private static final class ClipVH extends RecyclerView.ViewHolder {
		public ImageView vImg;
		public TextView  vHintBottom;
		public TextView  vTitle;
		public View      vRightEmpty;

		public ClipVH(View itemView) {
			super(itemView);
			findViews();
		}

		private void findViews() {
			vImg = (ImageView) itemView.findViewById(R.id.v_img);
			vHintBottom = (TextView) itemView.findViewById(R.id.v_hint_bottom);
			vTitle = (TextView) itemView.findViewById(R.id.v_title);
			// A font scale above 1.05 limits titles to one line, otherwise to two.
			if (itemView.getResources().getConfiguration().fontScale > 1.05) {
				vTitle.setMaxLines(1);
			} else {
				vTitle.setMaxLines(2);
			}
			vRightEmpty = itemView.findViewById(R.id.v_right_empty);
		}
	}
}
