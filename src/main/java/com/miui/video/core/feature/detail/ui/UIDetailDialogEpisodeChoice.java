/*
 * Splits an episode list into titled pages and shows each page as a UIGridChoice inside a view
 * pager, with a TabPageIndicator of page ranges when there is more than one page. initPageDataList
 * builds the EpisodePageEntity pages, and the inner adapter turns each page into a grid.
 * resetCurrentChoiceEpisode finds the first episode flagged isChoice, and its page decides which
 * tab is selected and where that grid scrolls. setData and notifyDataSetChanged use the adapter
 * that initViewsValue creates.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.feature.detail.entity.EpisodePageEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:UIDetailDialogEpisodeChoice
 */

public class UIDetailDialogEpisodeChoice extends UIBase {
	/**
	 * Highest tab count; longer lists get bigger pages instead of more tabs.
	 */
	private static final int PAGE_NUM_LIMIT = 4;//剧集分组Tab限定个数
	/**
	 * Lists up to this size fit one page with no tabs.
	 */
	private static final int ONE_PAGE_NUM_LIMIT = 90;//一页分组限定个数
	
	private TabPageIndicator mTabPageIndicator;
	private TextView mTvDes;
	private UIViewPager mViewPager;
	
	private String mStrTitle;
	private String mStrSubTitle;
	private int mSpanCount;
	private boolean isVipUser;
	private List<MediaData.Episode> mEpisodeList;
	private View.OnClickListener mItemClickListener;
	private View.OnClickListener mCloseListener;
	
	private MyEpisodeChoicePagerAdapter mPagerAdapter;
	private List<EpisodePageEntity> mPageDataList=new ArrayList<EpisodePageEntity>();
	
	/**
	 * mOnePageItemNumLimit is set only in the multi-page branch. While it is 0, the tab position
	 * is left unchanged.
	 */
	private int mOnePageItemNumLimit, mPageNum, mCurrentChoiceTabPageIndicatorPosition;
	private MediaData.Episode mCurrentChoiceEpisode;

	public UIDetailDialogEpisodeChoice(Context context) {
		super(context);
	}

	public UIDetailDialogEpisodeChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIDetailDialogEpisodeChoice(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_detail_dialog_episode_choice);
		
		mTabPageIndicator=(TabPageIndicator)findViewById(R.id.tab_indicator_episode_choice);
		mTvDes = (TextView) findViewById(R.id.tv_des_episode_choice);
		mViewPager=(UIViewPager)findViewById(R.id.ui_viewpager_episode_choice);
		
	}
	
	@Override
	public void initViewsValue() {
		mPagerAdapter=new MyEpisodeChoicePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
	}

	public void setData(int spanCount, String title,String subTitle,
			List<MediaData.Episode> list, boolean isVipUser,
			OnClickListener itemListener, OnClickListener closeListener) {
		
		mTvDes.setText(subTitle);
		this.mSpanCount=spanCount;
		this.mStrTitle=title;
		this.mStrSubTitle=subTitle;
		this.isVipUser=isVipUser;
		this.mItemClickListener=itemListener;
		this.mCloseListener=closeListener;
		
		// Pages are rebuilt before the adapter and the indicator are notified, and only then is
		// the chosen episode's tab selected.
		initPageDataList(list);
		mPagerAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
		mTabPageIndicator.setCurrentItem(mCurrentChoiceTabPageIndicatorPosition);
	}
	
	
    private void initPageDataList(List<MediaData.Episode> list) {
    	mEpisodeList=list;
    	mPageDataList.clear();
		// Up to 90 episodes make one page holding the whole list, and the tab strip is hidden.
		if (list.size() <= ONE_PAGE_NUM_LIMIT) {
			mTabPageIndicator.setVisibility(View.GONE);
			
			EpisodePageEntity myPagerEntity = new EpisodePageEntity();
			myPagerEntity.setEpisodeList(list);
			mPageDataList.add(myPagerEntity);
			resetCurrentChoiceEpisode();
		} else {
			mTabPageIndicator.setVisibility(View.VISIBLE);
			
			// From 91 to 360 episodes the pages hold 90 each, with the count rounded up. For
			// example, 200 gives three pages, titled 1-90, 91-180 and 181-200.
			if (list.size() <= ONE_PAGE_NUM_LIMIT * PAGE_NUM_LIMIT) {
				mOnePageItemNumLimit = ONE_PAGE_NUM_LIMIT;
				int pageNum = list.size() / mOnePageItemNumLimit;
				if (list.size() % mOnePageItemNumLimit > 0) {
					pageNum++;
				}
				mPageNum = pageNum;
			} else {
				// Above 360 episodes there are always four pages, each of ceil(size / 4) items,
				// then rounded up to a multiple of ten.
				mPageNum = PAGE_NUM_LIMIT;
				mOnePageItemNumLimit = list.size() / mPageNum;
				if (list.size() % mPageNum > 0) {
					mOnePageItemNumLimit++;
				}
				// round the per-page count up to a multiple of ten
				float newItemNum = (float) mOnePageItemNumLimit / 10;
				// For example, 1001 episodes gives 251 per page, then 25.1 rounds up to 26, so 260
				// per page and pages 1-260, 261-520, 521-780 and 781-1001.
				mOnePageItemNumLimit = (int) Math.ceil(newItemNum) * 10;
			}

			for (int i = 0; i < mPageNum; i++) {
				EpisodePageEntity myPagerEntity = new EpisodePageEntity();
				// The last page takes whatever remains, so it may be shorter than the others.
				if (i == mPageNum - 1) {
					myPagerEntity.setEpisodeList(list.subList(i * mOnePageItemNumLimit, list.size()));
				} else {
					// subList returns a view backed by the full list, so the pages share its
					// Episode objects and their isChoice flags.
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
		}
      
	}
	
	/**
	 * The chosen episode is recomputed first, so the tab selection and the rebuilt pages both
	 * reflect the current isChoice flags.
	 */
	public void notifyDataSetChanged() {
		resetCurrentChoiceEpisode();
		mTabPageIndicator.setCurrentItem(mCurrentChoiceTabPageIndicatorPosition);
		mPagerAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
	}
	
	/**
	 * The first episode with isChoice wins. If none has it, the index falls back to 0 and
	 * mCurrentChoiceEpisode keeps its earlier value. The tab index is the list index divided by
	 * the page size, for example index 185 with 90 per page gives tab 2.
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
			mCurrentChoiceTabPageIndicatorPosition=0;
		}
	}
	
	/**
	 * Each page is its own UIGridChoice, built fresh on every instantiate call.
	 */
	class MyEpisodeChoicePagerAdapter extends PagerAdapter{
        
		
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
	    	// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new
	    	// lists and the new selection show up.
	    	return POSITION_NONE;
	    }
	    @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	    @Override
		public CharSequence getPageTitle(int position) {
			// An out-of-range position gets an empty title rather than an exception.
			return position < 0 || position >= mPageDataList.size() ? ""
					: mPageDataList.get(position).getPagerTitle();
		}
        
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    	UIGridChoice result=null;
	    	// Out-of-range positions add no view and return null.
	    	if (position >= 0 && position < mPageDataList.size()) {
				result = new UIGridChoice(getContext());
				result.setSpanCount(mSpanCount);
				result.setUIClickListener(mItemClickListener);
				result.hideTopLayout();
				
				result.setChoiceSingleViews(mStrTitle, mStrSubTitle,
						mPageDataList.get(position).getEpisodeList(), isVipUser,
						mCloseListener);
				int choicePosition = mPageDataList.get(position).getEpisodeList()
						.indexOf(mCurrentChoiceEpisode);
				// Index 0 already sits at the top, and -1 means the chosen episode is on another
				// page, so only a positive index scrolls.
				if (choicePosition>0) {
					result.scrollToTargetPosition(choicePosition);
				}
				
				container.addView(result);
			}
	    	return result;
	    }

	}

}
