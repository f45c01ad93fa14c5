/*
 * A panel view that lists episodes in a grid and runs in one of three modes, each set up by its
 * own setter. Single choice forwards item clicks to mUIClickListener. Multiple choice toggles each
 * episode's isChecked and swaps the cache-clear bar for an action bar that shows the checked
 * count; eCache then sends the checked episodes to okListener. Option mode lists download
 * clarities whose rows call okListener directly. The setters rely on the views found in
 * initFindViews and on the adapter and layout manager built in initViewsValue. A dropdown of
 * clarities and the bottom bars share mCurOption, isOption and mState.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.model.MediaData.DownloadClarity;
import com.miui.video.common.model.MediaData.Episode;
import com.miui.video.common.model.MediaData.Media;
import com.miui.video.core.CPreference;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.base.event.MiDevUtils;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.manager.OfflineDBManager;
import com.miui.video.core.ui.UIActionBar;
import com.miui.video.core.ui.UICacheClearBar;
import com.miui.video.core.ui.UICenterTitleBar;
import com.miui.video.core.ui.UILoadingView;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerListView;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.CacheUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.StorageUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

public class UIGridChoice extends UIBase{
	
	/**
	 * Values for mType, which the item factory reads when it creates a view and eClick reads to
	 * choose between forwarding a click and toggling an episode.
	 */
	public static final int TYPE_CHOICE_SINGLE=0;
	public static final int TYPE_CHOICE_MULTIPLE=1;
	
	/**
	 * Default span count of the grid; setSpanCount falls back to it for zero or negative input.
	 */
	public static final int COL_COUNT=6;

	/**
	 * Values for mState; the bars are animated only when the state actually changes, so repeated
	 * show or close calls do not replay the animation.
	 */
	private static final int STATE_ACTION_CLOSE=0;
	private static final int STATE_ACTION_SHOW=1;
	
	/**
	 * Threshold in MB; setCacheView shows free space in warning colour c_27 below it.
	 */
	private static final long LIMIT_SIZE_500MB=500;
	
	
	private View v_top_layout;
	private TextView vTitle,vSubTitle;
	private View vOption;
	private ImageView vClose;
	private UIRecyclerListView vUIRecyclerView;
	private UILoadingView vUILoadingView;
	private UICacheClearBar vUICacheClearBar;
	private UIActionBar vUIActionBar;
	private LinearLayout vOptionLayout;

	private GridLayoutManager mLayoutManager;
	private UIRecyclerAdapter mAdapter;
	
	private int mType;
	private List<Episode> mAdapterList;
	/**
	 * Set only by the multiple and option setters; single mode leaves whatever entity was there
	 * before.
	 */
	private Media mEntity;
	/**
	 * Selected clarity; showOption compares it by identity with the entity's clarity objects to
	 * highlight the current row.
	 */
	private DownloadClarity mCurOption;
	
	private boolean isVipUser;
	/**
	 * True while the clarity dropdown is open; showOption uses it to toggle the dropdown closed on
	 * a second tap.
	 */
	private boolean isOption;

	private int mState=STATE_ACTION_CLOSE;
	/**
	 * mCacheListener holds okListener; it gets eCache clicks, option-row clicks, and clicks on
	 * downloadState 2 episodes from non-VIP users.
	 */
	private OnClickListener mCacheListener, mCloseListener;
	
	public UIGridChoice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public UIGridChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIGridChoice(Context context) {
		super(context);
	}

	/**
	 * Callers use this listener to push download progress back into the panel.
	 */
	public IVRefreshListener getRefreshListener() {
		return refreshListener;
	}

	public interface IVRefreshListener {
		void refreshOfflineRecyclerView();
		void refreshUIChoiceItemStatus(String eid, String vid, boolean isShortVideo);
	}

	IVRefreshListener refreshListener = new IVRefreshListener() {

		@Override
		public void refreshUIChoiceItemStatus(String eid, String vid, boolean isShortVideo) {
			if (TxtUtils.isEmpty(eid) || TxtUtils.isEmpty(vid) || mEntity == null)
				return;

			setCacheView();
			if (!isShortVideo) {
				if (eid.equals(mEntity.id))
					refreshUI(vid);
			} else // for the short video
				refreshUI(vid);

		}

		@Override
		public void refreshOfflineRecyclerView() {

		}
	};

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_layer_grid_choice);
		v_top_layout=findViewById(R.id.v_top_layout);
		vTitle=(TextView) findViewById(R.id.v_title);
		vSubTitle=(TextView) findViewById(R.id.v_subtitle);
		vOption=findViewById(R.id.v_option);
		vClose=(ImageView) findViewById(R.id.v_close);
		vUIRecyclerView=(UIRecyclerListView) findViewById(R.id.ui_recyclerview);
		vUILoadingView=(UILoadingView) findViewById(R.id.ui_loadingview);
		vUICacheClearBar=(UICacheClearBar) findViewById(R.id.ui_cacheclearbar);
		vUIActionBar=(UIActionBar) findViewById(R.id.ui_actionbar);
		vOptionLayout=(LinearLayout)findViewById(R.id.v_option_layout);
	}

	@Override
	public void initViewsValue() {
		// Grid with COL_COUNT spans until setSpanCount changes it.
		mLayoutManager=new GridLayoutManager(getContext(), COL_COUNT);

		// mType is read when each item view is created, not when it is bound.
		mAdapter=new UIRecyclerAdapter(getContext(), new UICoreFactory(new IUIRecyclerCreateListener() {
			@Override
			public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup parent, int style) {
				UIRecyclerBase ui=null;
				// Grid items always route clicks through eClick and carry the current choice type.
				if(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM==layoutType){
					UIEpisodeGridItem item=new UIEpisodeGridItem(context, parent, style);
					item.setUIClickListener(eClick);
					ui=item;
					if (mType == TYPE_CHOICE_SINGLE) {
						item.setUIFinalType(TYPE_CHOICE_SINGLE);
					} else {
						item.setUIFinalType(TYPE_CHOICE_MULTIPLE);
					}
				}else if(UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM==layoutType){
					if(mType==TYPE_CHOICE_SINGLE){
						UIEpisodeListItem item=new UIEpisodeListItem(context, parent, style);
						item.setUIClickListener(eClick);
						ui=item;						
					}else{
						UIEpisodeGridItem item=new UIEpisodeGridItem(context, parent, style);
						item.setShowType(UIEpisodeGridItem.SHOW_LARGE);
						item.setUIClickListener(eClick);
						ui=item;
						item.setUIFinalType(TYPE_CHOICE_MULTIPLE);
					}
				}else if(UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_OPTION==layoutType){
					UIEpisodeGridItem item=new UIEpisodeGridItem(context, parent, style);
					item.setShowType(UIEpisodeGridItem.SHOW_LARGE_CENTER);
					item.setUIClickListener(mCacheListener);
					ui=item;
				}
				return ui;
			}
		}));
		vUIRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		vUIRecyclerView.getRefreshableView().setLayoutManager(mLayoutManager);
		vUIRecyclerView.getRefreshableView().setAdapter(mAdapter);
		vUIRecyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
	}
	
	public void hideTopLayout(){
		v_top_layout.setVisibility(View.GONE);
	}
	
	/**
	 * 设置每行显示的列数。默认每行显示六列
	 * @param spanCount
	 */
	public void setSpanCount(int spanCount){
		// mLayoutManager exists only after initViewsValue, so this must not be called earlier.
		if(spanCount>0){
			mLayoutManager.setSpanCount(spanCount);
		}else{
			mLayoutManager.setSpanCount(COL_COUNT);
		}
	}
	
	/**
	 * 
	 * @param title 标题
	 * @param subTitle 副标题
	 * @param list 剧集列表
	 * @param vipUser 是否为会员
	 * @param closeListener 关闭按钮的监听器
	 */
	public void setChoiceSingleViews(String title,String subTitle,List<Episode> list,boolean vipUser,OnClickListener closeListener){
		mType=TYPE_CHOICE_SINGLE;
		isVipUser=vipUser;
		mAdapterList=list;
		vUICacheClearBar.setVisibility(View.GONE);
		vUIActionBar.setVisibility(View.GONE);
		vOptionLayout.setVisibility(View.GONE);
		vClose.setOnClickListener(closeListener);
		vSubTitle.setOnClickListener(null);
		vOption.setOnClickListener(null);
		vOptionLayout.setOnClickListener(null);
		
		if(EntityUtils.isEmpty(mAdapterList)){
			vUIRecyclerView.setVisibility(View.GONE);
			vUILoadingView.showLoading();
		}else{
			vUIRecyclerView.setVisibility(View.VISIBLE);
			vUILoadingView.hideAll();
		}
		
		vTitle.setText(title);
		vSubTitle.setText(subTitle);
		vSubTitle.setTextColor(getResources().getColor(R.color.c_4));
		vSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		mAdapter.setData(mAdapterList);
		mAdapter.notifyDataSetChanged();
	}
	
	public void scrollToTargetPosition(int position){
		// Only positions 1 to itemCount-1 scroll; 0 and out-of-range values are ignored.
		if(position>0&&position<mAdapter.getItemCount()){
			vUIRecyclerView.getRefreshableView().scrollToPosition(position);
		}
	}
	
	/**
	 * 带会员提示的多项选择
	 * @param title 标题
	 * @param subTitle 副标题
	 * @param entity 实体数据
	 * @param vipUser 是否为会员
	 * @param cancelListener 取消按钮的监听器
	 * @param okListener 确定按钮的监听器
	 * @param closeListener 关闭按钮的监听器
	 */
	public void setChoiceMultipleViews(String title,String subTitle,Media entity,boolean vipUser,OnClickListener cancelListener,OnClickListener okListener,OnClickListener closeListener){
		// Passes a null current episode, so no scrolling takes place.
		setChoiceMultipleViews(title, subTitle, entity, null, vipUser, cancelListener, okListener, closeListener);
	}


	/**
	 *
	 * @param title 标题
	 * @param subTitle 副标题
	 * @param entity 实体数据
	 * @param currentChoiceEpisode 正在观看的剧集
	 * @param vipUser 是否为会员
	 * @param cancelListener 取消按钮的监听器
	 * @param okListener 确定按钮的监听器
	 * @param closeListener 关闭按钮的监听器
	 */
	public void setChoiceMultipleViews(String title,String subTitle,Media entity,Episode currentChoiceEpisode,boolean vipUser,OnClickListener cancelListener,OnClickListener okListener,OnClickListener closeListener){
		mType=TYPE_CHOICE_MULTIPLE;
		mEntity=entity;
		mAdapterList=mEntity==null?null:mEntity.episodes;
		isVipUser=vipUser;
		mCacheListener=okListener;
		
		vUICacheClearBar.setVisibility(View.VISIBLE);
		vUIActionBar.setVisibility(View.GONE);
		closeCacheAction();
		
		vClose.setOnClickListener(closeListener);
		
		vSubTitle.setVisibility(View.VISIBLE);
		vSubTitle.setOnClickListener(eShowOption);
		vOption.setOnClickListener(eShowOption);
		vOptionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOption();
			}
		});
		
		if(EntityUtils.isEmpty(mAdapterList)){
			vUIRecyclerView.setVisibility(View.GONE);
			vUILoadingView.showLoading();
		}else{
			vUIRecyclerView.setVisibility(View.VISIBLE);
			vUILoadingView.hideAll();
		}
		
		vTitle.setText(title);
		vSubTitle.setTextColor(getResources().getColor(R.color.c_5));
		// An explicit subtitle wins; otherwise a clarity is chosen and written back to the
		// preference.
		if(!TxtUtils.isEmpty(subTitle)){
			vSubTitle.setText(subTitle);
		}else if(EntityUtils.isNotNull(mEntity)&&EntityUtils.isNotEmpty(mEntity.downloadClaritys)){
			DownloadClarity tmp=null;
			String value=CPreference.getInstance().getDownloadClarity();
			// A clarity equal to the stored preference ends the loop. One equal to the entity
			// default is taken too but ends the loop only if no preference was stored. Example:
			// clarities [A,B,C], preference C, default B: B is taken at index 1, then C at index 2
			// overrides it and stops the loop. The local value keeps C even though B was written
			// to the preference first.
			for(int i=0,c=mEntity.downloadClaritys.size();i<c;i++){
				tmp=mEntity.downloadClaritys.get(i);
				if(TxtUtils.equals(tmp.data,value)){
					mCurOption=tmp;
					CPreference.getInstance().setDownloadClarity(mCurOption.data);
					break;
				}
				
				if(TxtUtils.equals(tmp.data, mEntity.downloadClarity)){
					mCurOption=tmp;
					CPreference.getInstance().setDownloadClarity(mCurOption.data);
					vSubTitle.setText(mCurOption.text);
					
					if(TxtUtils.isEmpty(value)){
						break;
					}
				}
			}
			
			// With no match at all, the first clarity is used.
			if(mCurOption==null&&EntityUtils.isNotEmpty(mEntity.downloadClaritys, 0)){
				mCurOption=mEntity.downloadClaritys.get(0);
				CPreference.getInstance().setDownloadClarity(mCurOption.data);
				vSubTitle.setText(mCurOption.text);
			}
			 
			// Replaces any text set in the loop with the final choice, or empty text when none was
			// found.
			vSubTitle.setText(mCurOption==null?"":mCurOption.text);
			
			// With a single clarity there is nothing to choose, so the arrow and both dropdown
			// listeners are removed.
			if(mEntity.downloadClaritys.size()>1){
				vSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expanded, 0);
			}else{
				vSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				vSubTitle.setOnClickListener(null);
				vOption.setOnClickListener(null);
			}
		}
		
		// indexOf uses Episode.equals, so the current episode need not be the same object as the
		// list entry.
		if(currentChoiceEpisode != null  && mAdapterList != null && mAdapterList.size() > 0){
			int position = mAdapterList.indexOf(currentChoiceEpisode);
			if(position >= 0 && position < mAdapter.getItemCount()){
				vUIRecyclerView.smoothScrollToPosition(position);
			}
		}
		
		mAdapter.setData(mAdapterList);
		mAdapter.notifyDataSetChanged();
		
		// Resets isOption and the arrow and hides the dropdown left from a previous use.
		closeOption();
	}
	
	/**
	 * 选择码率
	 * @param title 标题
	 * @param entity 实体数据
	 * @param okListener 缓存监听器
	 * @param closeListener 关闭按钮的监听器
	 */
	public void setChoiceOptionViews(String title,Media entity,OnClickListener okListener,OnClickListener closeListener){
		// Each clarity gets the option layout type so that the factory builds option rows.
		// mAdapterList is not changed, so checks and counts still refer to the previous episode
		// list.
		mType=TYPE_CHOICE_SINGLE;
		mEntity=entity;
		mCacheListener=okListener;
		
		vUICacheClearBar.setVisibility(View.VISIBLE);
		vUIActionBar.setVisibility(View.GONE);
		closeCacheAction();

		vClose.setOnClickListener(closeListener);

		vOption.setOnClickListener(null);
		vOptionLayout.setOnClickListener(null);
		
		vUIRecyclerView.setVisibility(View.VISIBLE);
		vUILoadingView.hideAll();
		
		vTitle.setText(title);
		
		vSubTitle.setVisibility(View.GONE);
		if(EntityUtils.isNotNull(mEntity)&&EntityUtils.isNotNull(mEntity.downloadClaritys)){
			for(DownloadClarity tmp:mEntity.downloadClaritys){
				tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_OPTION);
			}
			mAdapter.setData(mEntity.downloadClaritys);
		}
		mAdapter.notifyDataSetChanged();
		
		closeOption();
	}
	
	private void showOption(){
		// Acts as a toggle: if the dropdown is already open or there are no clarities, it closes
		// instead. Rows are rebuilt on each open, with the current clarity coloured c_5.
		if(!isOption&&!EntityUtils.isNull(mEntity)&&!EntityUtils.isEmpty(mEntity.downloadClaritys)){
			isOption=true;
			vSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapsed, 0);
			vOptionLayout.setVisibility(View.VISIBLE);
			vOptionLayout.removeAllViews();
			UICenterTitleBar ui=null;
			DownloadClarity tmp=null;
			for(int i=0,c=mEntity.downloadClaritys.size();i<c;i++){
				tmp=mEntity.downloadClaritys.get(i);
				ui=new UICenterTitleBar(getContext());
				ui.setBackgroundColor(getResources().getColor(R.color.c_white));
				ui.setTitle(0,tmp.text,tmp,eOptionClick);
				if(mCurOption==tmp){
					ui.setTitleColor(R.color.c_5);
				}else{
					ui.setTitleColor(0);
				}
				vOptionLayout.addView(ui);
			}
		}else{
			closeOption();
		}
	}
	
	private void closeOption(){
		isOption=false;
		// The expand arrow is shown only when more than one clarity exists, matching the setup in
		// setChoiceMultipleViews.
		if(EntityUtils.isNotNull(mEntity)&&EntityUtils.isNotEmpty(mEntity.downloadClaritys)&&mEntity.downloadClaritys.size()>1){
			vSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expanded, 0);
		}else{
			vSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		vOptionLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 设置数据
	 * @param list
	 */
	public void setViews(List<Episode> list){
		// Replaces the data without changing mode or listeners.
		mAdapterList=list;
		if(EntityUtils.isEmpty(mAdapterList)){
			vUIRecyclerView.setVisibility(View.GONE);
			vUILoadingView.showLoading();
		}else{
			vUIRecyclerView.setVisibility(View.VISIBLE);
			vUILoadingView.hideAll();
		}
		mAdapter.setData(mAdapterList);
		mAdapter.notifyDataSetChanged();
	}

	public void onEpisodeCheckedChange(Episode episode) {
		// Redraws only the changed item, found by equals; the count is rechecked even when the
		// episode is not in the list.
		if (EntityUtils.isNotEmpty(mAdapterList)&&episode!=null) {
			int index=mAdapterList.indexOf(episode);
			if (index >= 0) {
				mAdapter.changeItemData(index);
			}
		}
		checkDownloadCount();
	}

	private void checkDownloadCount() {
		// Any checked episode shows the action bar; none closes it, which also clears every check
		// again.
		if(EntityUtils.isEmpty(mAdapterList)){
			closeCacheAction();
		}else{
			int count=0;
			for(Episode episode:mAdapterList){
				if(episode.isChecked){ count++; }
			}
			if(count>0){
				showCacheAction(count);
			}else{
				closeCacheAction();
			}
		}
	}
	
	private void showCacheAction(int count){
		// Swaps bars only on a state change, but the label is rebuilt on every call. Example:
		// count 3 picks the plural form for 3 and formats 3 into it.
		if(STATE_ACTION_SHOW!=mState){
			mState=STATE_ACTION_SHOW;
			AnimUtils.animatorBottomOut(vUICacheClearBar, 0, 0, null, null);
			AnimUtils.animatorBottomIn(vUIActionBar, 0, 0, null, null);
		}
		
		vUIActionBar.setViewStyle(0, 0, 0, R.color.c_black_10)
		.setViewOkStyle(0, R.color.c_5)
		.setViews(getResources().getString(R.string.v_cancel), null, String.format(getResources().getQuantityString(R.plurals.v_cache_videos, count), count), eCancel, null, eCache);
	}
	
	public void closeCacheAction(){
		// Besides swapping back to the cache-clear bar, this clears every episode's check and
		// refreshes the cache bar, so cancelling always discards the selection.
		if(mState!=STATE_ACTION_CLOSE){
			mState=STATE_ACTION_CLOSE;
			AnimUtils.animatorBottomIn(vUICacheClearBar, 0, 0, null, null);
			AnimUtils.animatorBottomOut(vUIActionBar, 0, 0, null, null);
		}
		setCacheView();
		if(EntityUtils.isNotEmpty(mAdapterList)){
			for(Episode e:mAdapterList){ e.isChecked=false;}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setCacheView() {
		// The number of uncompleted download tasks becomes the badge text, or empty when it is
		// zero.
		int count=OfflineDBManager.getInstance(getContext()).getCursorCount(OfflineDBManager.getInstance(getContext()).getAllUnCompletedTasksCursor());
		int spaceColor;
		// free space in MB below the limit is shown in the warning color
		if((CacheUtils.getOfflineAvailableSpace( getContext())/1024/1024)< LIMIT_SIZE_500MB){
			spaceColor = R.color.c_27;
		}else{
			spaceColor = R.color.c_black_40;
		}
		vUICacheClearBar.setViews(getResources().getString(R.string.v_cache_clear),getSdCardDesString()+
								getResources().getString(R.string.v_cache_remainder)+FormatUtils.formatSize( CacheUtils.getOfflineAvailableSpace(getContext()), FormatUtils.NUMERIAL_1),
								getResources().getString(R.string.v_cache_check), count>0?count+"":"", eClear, eCheck);
		vUICacheClearBar.setViewsColor(0, spaceColor, 0);
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private String getSdCardDesString() {
	
		// The SD card prefix appears only when an external card is mounted and the storage
		// preference is on.
		return StorageUtils.isExternalSdcardMounted(getContext())
				&& FrameworkPreference.getInstance().isUseStorage()
				? getResources().getString(R.string.v_cache_sd_card) : "";
	}

	private OnClickListener eShowOption=new OnClickListener(){
		@Override
		public void onClick(View v) {
			showOption();
		}
	};
	
	private OnClickListener eClick=new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Multiple mode: a checked episode is unchecked. Otherwise only offlineState -1 can be
			// checked: downloadState 1 always checks, and downloadState 2 checks for VIP users but
			// otherwise hands the click to mCacheListener. Any other state shows a toast.
			// onEpisodeCheckedChange runs even when nothing changed.
			if(mType==TYPE_CHOICE_SINGLE){
				if(mUIClickListener!=null){
					mUIClickListener.onClick(v);
				}
			}else{

				if (mAdapterList != null) {
					Object obj=v.getTag();
					if(obj instanceof Episode){
						Episode tmp=(Episode)obj;
						if(tmp.isChecked){
							tmp.isChecked=false;
						}else{
							if(-1==tmp.offlineState){
								if(1==tmp.downloadState){
									tmp.isChecked=true;
								}else if(2==tmp.downloadState){
									if(isVipUser){
										tmp.isChecked=true;
									}else{
										if(mCacheListener!=null){
											mCacheListener.onClick(v);
										}
									}

								}else{
									ToastUtils.getInstance().showToast(R.string.v_episode_download_null);
								}
							}else if(6==tmp.offlineState){
								ToastUtils.getInstance().showToast(R.string.v_cache_downloaded);
							}else{
								ToastUtils.getInstance().showToast(R.string.v_cache_downloading);
							}

						}
						onEpisodeCheckedChange(tmp);
					}
				}

			}
		}
	};
	
	/**
	 * The tag of a dropdown row is its DownloadClarity. Picking it updates the subtitle and the
	 * stored preference and logs the choice; the dropdown then closes whatever the tag was.
	 */
	private OnClickListener eOptionClick=new OnClickListener(){
		@Override
		public void onClick(View v) {
			Object obj=v.getTag();
			if(obj instanceof DownloadClarity){
				mCurOption=(DownloadClarity)obj;
				vSubTitle.setText(mCurOption.text);
				CPreference.getInstance().setDownloadClarity(mCurOption.data);
				MiDevUtils.addStatistics("v2_user", "video_download_clarity", MiDevUtils.getParamsMap(
						MiDevUtils.getParams("type",mCurOption.text),
						MiDevUtils.getParams("category", mEntity.categoryName)));
				
			}
			closeOption();
		}
	};
	
	/**
	 * Opens the system cleanup action and logs the click.
	 */
	private OnClickListener eClear=new OnClickListener(){
		@Override
		public void onClick(View v) {
			CUtils.getInstance().openActionViewLink(getContext(),"miui.intent.action.GARBAGE_CLEANUP", null, null, 0);
			MiDevUtils.addStatistics("v2_user", "video_choice", MiDevUtils.getParamsMap(MiDevUtils.getParams("click","CLEAR_CACHE")));
			CReport.reportDownloadPopupCleanSpace();
		}
	};
	
	
	private OnClickListener eCheck=new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Closes the panel through vClose's listener before opening the Offline page.
			vClose.performClick();
			CUtils.getInstance().openHostLink(getContext(), "Offline", null, null, 0);
			CReport.reportDownloadPopupCheck();
		}
	};
	
	private OnClickListener eCancel=new OnClickListener(){
		@Override
		public void onClick(View v) {
			closeCacheAction();
		}
	};
	
	/**
	 * Packs the checked episodes into a new Media set as the clicked view's tag, which
	 * mCacheListener reads back. With an empty list the tag is left unchanged and the reported
	 * count is 0.
	 */
	private OnClickListener eCache=new OnClickListener(){
		@Override
		public void onClick(View v) {
			int pickCount=0;
			if(EntityUtils.isNotEmpty(mAdapterList)){
				Media entity=new Media();
				List<Episode> list=new ArrayList<Episode>();
				for(int i=0,c=mAdapterList.size();i<c;i++){
					Episode tmp=mAdapterList.get(i);
					if(tmp.isChecked){ list.add(tmp); }
				}
				entity.episodes=list;
				pickCount = list.size();
				v.setTag(entity);
			}
			
			if(mCacheListener!=null){
				mCacheListener.onClick(v);
			}
			CReport.reportDownloadPopupStart(pickCount+"", CPreference.getInstance().getDownloadClarity());
			MiDevUtils.addStatistics("v2_user", "video_choice", MiDevUtils.getParamsMap(MiDevUtils.getParams("click","ADD_DOWNLOAD")));
		}
	};

	public int getType() {
		return mType;
	}

	/**
	 * Sets offlineState 6 on the episode at position, the value for which eClick shows the
	 * v_cache_downloaded toast. Out-of-range positions and a null list are ignored.
	 */
	public void refreshAdapterData(int position) {
		if(mAdapterList != null){
			List<Episode> list=mAdapterList;
			if(position >= 0 && position < list.size()){
				list.get(position).setOfflineState(6);
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Needs mEntity to be non-null, which refreshUIChoiceItemStatus checks. Only the first episode
	 * whose id equals vid is updated.
	 */
	public void refreshUI(String vid) {
		List<Episode> episodeList = mEntity.episodes;
		for (Episode episode : episodeList){
			if (vid.equals(episode.id)) {
				int position = episodeList.indexOf(episode);
				refreshAdapterData(position);
				break;
			}
		}
	}
}
