/*
 * Shows episodes with their summaries as pages of 20 inside a view pager, each page a
 * UIDetailEpisodeSummaryList, with a TabPageIndicator of page ranges when there is more than one
 * page. The page count has no upper limit here. initPageDataList builds the EpisodePageEntity
 * pages and, for several pages, selects the tab holding the first episode flagged isChoice. The
 * adapter then builds a list per page and scrolls it to that episode. setData and
 * notifyDataSetChanged use the adapter that initViewsValue creates.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.feature.detail.entity.EpisodePageEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:UIDetailDialogEpisodeSummary
 */


public class UIDetailDialogEpisodeSummary extends UIBase {
	/**
	 * Fixed page size. For example, 45 episodes give pages 1-20, 21-40 and 41-45.
	 */
	private static final int ONE_PAGE_NUM_LIMIT = 20;

	private TabPageIndicator mTabPageIndicator;
	private UIViewPager mViewPager;
	
	/**
	 * mOnePageItemNumLimit is set only for multi-page lists. While it is 0, the tab position keeps
	 * its earlier value.
	 */
	private int mCurrentChoiceTabPageIndicatorPosition, mOnePageItemNumLimit;
	private List<MediaData.Episode> mEpisodeList;
	private MediaData.Episode mCurrentChoiceEpisode;
	private OnClickListener mItemClickListener;
	
	private List<EpisodePageEntity> mPageDataList = new ArrayList<EpisodePageEntity>();
	/**
	 * Overwritten with the computed page count before the page loop reads it.
	 */
	private int mPageNum = ONE_PAGE_NUM_LIMIT;
	private MyEpisodeSummaryPagerAdapter mPagerAdapter;

	public UIDetailDialogEpisodeSummary(Context context) {
		super(context);
	}

	public UIDetailDialogEpisodeSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIDetailDialogEpisodeSummary(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_detail_dialog_episode_summary);
		
		mTabPageIndicator=(TabPageIndicator)findViewById(R.id.tab_indicator_episode_summary);
		mViewPager=(UIViewPager)findViewById(R.id.ui_viewpager_episode_summary);
	}
	
	@Override
	public void initViewsValue() {
		mPagerAdapter=new MyEpisodeSummaryPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
	}
	
	/**
	 * The episodes are expected to carry summaryDes already, since each page's list gets these
	 * same objects.
	 */
	public void setData(List<MediaData.Episode> list,OnClickListener itemListener) {

		mItemClickListener=itemListener;
		initPageDataList(list);
		mPagerAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
	}
	
	private void initPageDataList(List<MediaData.Episode> list) {
    	mEpisodeList=list;
    	mPageDataList.clear();
		// A list of 20 or fewer is a single page with no tab strip. The chosen episode is not
		// looked up here, so mCurrentChoiceEpisode keeps its earlier value until
		// notifyDataSetChanged runs.
		if (list.size() <= ONE_PAGE_NUM_LIMIT) {
			mTabPageIndicator.setVisibility(View.GONE);
			
			EpisodePageEntity myPagerEntity = new EpisodePageEntity();
			myPagerEntity.setEpisodeList(list);
			mPageDataList.add(myPagerEntity);
		} else {
			mTabPageIndicator.setVisibility(View.VISIBLE);
			mOnePageItemNumLimit=ONE_PAGE_NUM_LIMIT;
			int pageNum = list.size() / mOnePageItemNumLimit;
			if (list.size() % mOnePageItemNumLimit > 0) {
				pageNum++;
			}
			mPageNum = pageNum;
			
			for (int i = 0; i < mPageNum; i++) {
				EpisodePageEntity myPagerEntity = new EpisodePageEntity();
				if (i == mPageNum - 1) {
					// The last page takes the remainder, so it may be shorter than 20.
					myPagerEntity.setEpisodeList(list.subList(i * mOnePageItemNumLimit, list.size()));
				} else {
					myPagerEntity.setEpisodeList(list.subList(i * mOnePageItemNumLimit, mOnePageItemNumLimit * (i + 1)));
				}
				// Titles are 1-based inclusive ranges, with the end capped at the list size.
				myPagerEntity.setPagerTitle((i * mOnePageItemNumLimit + 1)
						+ "-"
						+ (mOnePageItemNumLimit * (i + 1) > list.size() ? list
								.size() : mOnePageItemNumLimit * (i + 1)));
				mPageDataList.add(myPagerEntity);
			}			
		    resetCurrentChoiceEpisode();
		    // Tab 0 is the default, so only a later tab is selected, and only when it is below the
		    // page count.
		    if (mCurrentChoiceTabPageIndicatorPosition>0&&mCurrentChoiceTabPageIndicatorPosition<mPageDataList.size()) {
		    	// The pager is told about the rebuilt page list before a tab is selected, because
		    	// the page list has already changed underneath it.
		    	mPagerAdapter.notifyDataSetChanged();
		    	mTabPageIndicator.setCurrentItem(mCurrentChoiceTabPageIndicatorPosition);
			}
		}
      
	}
	
	/**
	 * Recomputes the chosen episode and selects its tab before the pages are rebuilt.
	 */
	public void notifyDataSetChanged() {
		resetCurrentChoiceEpisode();
		mTabPageIndicator.setCurrentItem(mCurrentChoiceTabPageIndicatorPosition);
		mPagerAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
	}
	
	/**
	 * The first episode with isChoice wins, and the tab is its index divided by 20. Unlike the
	 * grid pane, a null list leaves the tab position unchanged.
	 */
	private void resetCurrentChoiceEpisode(){
		if (mEpisodeList!=null) {
			int episodeChoicePosition=0;
			MediaData.Episode episode;
			for (int i = 0; i < mEpisodeList.size(); i++) {
				episode=mEpisodeList.get(i);
				if (episode.isChoice) {
					mCurrentChoiceEpisode=episode;
					episodeChoicePosition=i;
					break;
				}
			}
			if (mOnePageItemNumLimit>0) {
				mCurrentChoiceTabPageIndicatorPosition=episodeChoicePosition/mOnePageItemNumLimit;	
			}
		}else{
			mCurrentChoiceEpisode=null;
		}
	}
	
	class MyEpisodeSummaryPagerAdapter extends PagerAdapter{
        
		
		@Override
        public int getCount() {
			return mPageDataList == null ? 0 : mPageDataList.size();
		}
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
	    @Override
	    public int getItemPosition(Object object) {
	    	// POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged, so changed
	    	// summaries and the new selection show.
	    	return POSITION_NONE;
	    }
	    @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	    @Override
		public CharSequence getPageTitle(int position) {
			// An out-of-range position gets an empty title.
			return position < 0 || position >= mPageDataList.size() ? ""
					: mPageDataList.get(position).getPagerTitle();
		} 
        
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    	UIDetailEpisodeSummaryList result=null;
	    	if (position >= 0 && position < mPageDataList.size()) {
	    		result = new UIDetailEpisodeSummaryList(getContext());
				result.setData(mPageDataList.get(position).getEpisodeList(),mItemClickListener);
				int choicePosition = mPageDataList.get(position).getEpisodeList()
						.indexOf(mCurrentChoiceEpisode);
				// Index 0 needs no scroll, and -1 means the chosen episode is on another page, so
				// only a positive index scrolls.
				if (choicePosition>0) {
					result.scrollToTargetPosition(choicePosition);
				}
				container.addView(result);
			}
	    	return result;
	    }

	}

}
