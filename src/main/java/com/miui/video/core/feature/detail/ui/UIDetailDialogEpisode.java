/*
 * Builds the episode dialog: a close icon, two title tabs and two stacked panes, a paged episode
 * grid and a paged list of episode summaries. setData hands the episodes to the grid pane and
 * shows it. setEpisodeSummaryList fills a map from vid to summary text. refreshEpisodeWithSummary
 * then writes each episode's summaryDes from that map and passes the same list to the summary
 * pane. Both entry points call the refresh, and it acts only once both episodes and summaries are
 * non-empty, so the two can arrive in either order.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.feature.detail.entity.EpisodeSummaryEntity;
import com.miui.video.framework.ui.UIBase;

import java.util.HashMap;
import java.util.List;

/**
 * Description:选集弹层使用的 UI 包括标题、分页展示选集列表、选集简介
 */

public class UIDetailDialogEpisode extends UIBase {
	private ImageView mIvClose;
	private TextView mTvEpisodeChoice;
	private TextView mTvEpisodeSummary;
	
	private UIDetailDialogEpisodeChoice mUIEpisodeChoice;
	private UIDetailDialogEpisodeSummary mUIEpisodeSummary;
	
	/**
	 * Keyed by the summary's vid and read by episode id; it is cleared on each
	 * setEpisodeSummaryList call so summaries from an earlier call never carry over.
	 */
	private HashMap<String, String> summaryMap = new HashMap<String, String>();
	private List<MediaData.Episode> episodeList;
	private OnClickListener mItemClickListener;

	public UIDetailDialogEpisode(Context context) {
		super(context);
	}

	public UIDetailDialogEpisode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIDetailDialogEpisode(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_detail_dialog_episode);
		
		mIvClose=(ImageView)findViewById(R.id.iv_title_close);
		mTvEpisodeChoice = (TextView) findViewById(R.id.tv_title_episode_choice);
		mTvEpisodeSummary = (TextView) findViewById(R.id.tv_title_episode_summary);
		mUIEpisodeChoice=(UIDetailDialogEpisodeChoice)findViewById(R.id.ui_episode_choice);
		mUIEpisodeSummary=(UIDetailDialogEpisodeSummary)findViewById(R.id.ui_episode_summary);
	}

	@Override
	public void initViewsEvent() {
		mTvEpisodeChoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEpisodeChoice();
			}
		});
		mTvEpisodeSummary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEpisodeSummary();
			}
		});
	}
	

	public void setData(int spanCount, String title, String subTitle,
			List<MediaData.Episode> list, boolean isVipUser,
			OnClickListener itemListener, OnClickListener closeListener) {
		this.episodeList=list;
		this.mItemClickListener=itemListener;
		mIvClose.setOnClickListener(closeListener);
		
		// The grid pane takes every argument, including the close listener that its page grids
		// receive.
		mUIEpisodeChoice.setData(spanCount, title, subTitle, list, isVipUser,  itemListener, closeListener);
		// The grid pane is shown first, before any summary tab is chosen.
		showEpisodeChoice();
		// If summaries arrived before the episodes, this is the point where they are joined onto
		// the episodes.
		refreshEpisodeWithSummary();
	}

	public void setEpisodeSummaryList(List<EpisodeSummaryEntity.Summary> listSummary) {
		summaryMap.clear();
		// A null or empty list hides the summary title, so the grid pane is brought back because
		// the summary pane can no longer be selected.
		if (listSummary != null && listSummary.size() >= 1) {
			mTvEpisodeSummary.setVisibility(View.VISIBLE);
			for (EpisodeSummaryEntity.Summary summary : listSummary) {
				// With a duplicate vid the later entry wins, since put replaces the earlier value.
				summaryMap.put(summary.getVid(), summary.getSummary());
			}
			refreshEpisodeWithSummary();
		}else {
			mTvEpisodeSummary.setVisibility(View.GONE);
			showEpisodeChoice();
		}
	}
	
	/**
	 * Mutates the Episode objects in place, and the grid pane holds the same objects. An id with
	 * no summary, or an empty one, gets the placeholder string, so every episode shown in the
	 * summary pane has text.
	 */
	private void refreshEpisodeWithSummary() {
		if (episodeList != null && episodeList.size() >= 1
				&& summaryMap != null && summaryMap.size() >= 1) {
			for (MediaData.Episode episode : episodeList) {
				String strSummary = summaryMap.get(episode.id);
				if (TextUtils.isEmpty(strSummary)) {
					episode.summaryDes = getContext().getString(
							R.string.detail_episode_no_summary);
				} else {
					episode.summaryDes = strSummary;
				}
			}
			mUIEpisodeSummary.setData(episodeList, mItemClickListener);
		}
	}
	
   /**
    * Refreshes both panes, so a change to the episodes' isChoice flags reaches the selected tab
    * and the scroll position in each.
    */
   public void notifyDataSetChanged() {
		mUIEpisodeChoice.notifyDataSetChanged();
		mUIEpisodeSummary.notifyDataSetChanged();
	}
	
	private void showEpisodeChoice(){
		// With both titles visible, the active one gets c_5 and the other c_black. With the
		// summary title hidden, only the grid title is recolored, to c_black.
		if (mTvEpisodeSummary.getVisibility() == View.VISIBLE) {
			mTvEpisodeChoice.setTextColor(getResources().getColor(R.color.c_5));
			mTvEpisodeSummary.setTextColor(getResources().getColor(R.color.c_black));
		}else {
			mTvEpisodeChoice.setTextColor(getResources().getColor(R.color.c_black));
		}
		// bringToFront puts this pane above its sibling in the parent's child order, so it is the
		// one drawn on top.
		mUIEpisodeChoice.bringToFront();
	}
	
	private void showEpisodeSummary(){
		mTvEpisodeSummary.setTextColor(getResources().getColor(R.color.c_5));
		mTvEpisodeChoice.setTextColor(getResources().getColor(R.color.c_black));
		mUIEpisodeSummary.bringToFront();
	}

}
