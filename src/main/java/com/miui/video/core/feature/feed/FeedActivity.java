/*
 * Shows a single feed list whose channel and title come from the launching intent's link. FeedData
 * does the loading; this activity sends it action keys through runAction and gets results back in
 * onUIRefresh, which switches between loading, error and list views. Fresh loads come from the
 * first start, new intents, pull-down and the error view; further pages come from pull-up,
 * reaching the last item and the list's loading bar. Start and stop are forwarded to the list as
 * show and hide keys.
 */
package com.miui.video.core.feature.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.UITracker;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.ui.UIMainBar;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.core.ui.card.UICardLoadingBar;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIViewSwitcher;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;

public class FeedActivity extends CoreAppCompatActivity {

	private UIViewSwitcher mViewSwitcher;
	private UIMainBar vUIMainBar;
	private UIRecyclerView vUIRecyclerView;
	private FeedData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page tracking starts here and is cleared on back, or before a new intent registers the
		// page again.
		UITracker.tracePage(this);
		setContentView(R.layout.activity_feed);
		View vRoot = findViewById(R.id.v_feed_root);
		mViewSwitcher = new UIViewSwitcher(this, vRoot);
		// The loading view stays until the first list result reaches onUIRefresh.
		mViewSwitcher.switchView(UIViewSwitcher.ViewType.LOADING_VIEW);
		mViewSwitcher.setOnClickListener(UIViewSwitcher.ViewType.ERROR_VIEW, mErrorClicked);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UITracker.traceClean(this);
		// The intent is replaced before the reload so startData and the title read the new link's
		// parameters.
		setIntent(intent);
		UITracker.tracePage(this);
		runAction("com.miui.video.KEY_INIT_DATA", 0, null);
		runAction("com.miui.video.KEY_FEED_LIST", 0, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Relies on initFindViews having already assigned vUIRecyclerView.
		vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_HIDE", 0, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mData != null) {
			// mData is still null if initViewsValue never ran.
			mData.stopData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UITracker.traceClean(this);
	}

	@Override
	public void initFindViews() {
		vUIMainBar = (UIMainBar) findViewById(R.id.ui_mainbar);
		vUIRecyclerView = (UIRecyclerView) findViewById(R.id.ui_recyclerview);

		vUIMainBar.setLeftIcon(R.drawable.selector_back_gray, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		vUIMainBar.setRightIcon(R.drawable.ic_searchbar_find_blue, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CUtils.getInstance().openHostLink(mContext, "Search", null, "Feed", 0);
				CReport.reportSearchStart(2);
			}
		});
	}

	@Override
	public void initViewsValue() {
		MiuiUtils.setStatusBarDarkMode(mContext, true);
		// FeedData is created once with the original intent; later intents reach it through
		// startData.
		if (mData == null) {
			mData = new FeedData(mContext, this, getIntent());
		}
		vUIRecyclerView.setUIFactory(new UICoreFactory(new IUIRecyclerCreateListener() {
			@Override
			public UIRecyclerBase onCreateUI(Context context, int viewType, ViewGroup parent, int uiStyle) {
				// Only the loading-bar view type is built here; every other type gets null from
				// this listener.
				UIRecyclerBase ui = null;
				switch (viewType) {
				case UICoreFactory.LAYOUT_LOADINGBAR:
					final UICardLoadingBar uiCardLoadingBar = new UICardLoadingBar(context, parent, uiStyle);
					uiCardLoadingBar.setUIClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							uiCardLoadingBar.showProgress();
							runAction("com.miui.video.KEY_FEED_LIST_MORE", 0, null);
						}
					});
					ui = uiCardLoadingBar;
					break;
				}
				return ui;
			}
		}));
		//首次加初始化Channel数据和加载列表数据
		runAction("com.miui.video.KEY_INIT_DATA", 0, null);
		runAction("com.miui.video.KEY_FEED_LIST", 0, null);
	}

	@Override
	public void initViewsEvent() {
		vUIRecyclerView.getUIRecyclerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				runAction("com.miui.video.KEY_FEED_LIST", 0, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				runAction("com.miui.video.KEY_FEED_LIST_MORE", 0, null);
			}
		});
		vUIRecyclerView.getUIRecyclerListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last visible item loads the next page without a pull gesture.
				runAction("com.miui.video.KEY_FEED_LIST_MORE", 0, null);
			}
		});
	}

	@Override
	public void runAction(String key, int status, Object object) {
		if ("com.miui.video.KEY_INIT_DATA".equals(key)) {
			if (mData != null) {
				mData.startData(getIntent());
				mData.initChannelEntity();
			}
			//更新标题
			if (vUIMainBar != null) {
				// The title comes from the link's "title" parameter, falling back to an empty
				// string.
				String topTitle = TxtUtils.isEmpty(mData.getLinkEntity().getParams("title"), "");
				vUIMainBar.setTitle(topTitle, R.color.c_3);
			}
		} else if ("com.miui.video.KEY_FEED_LIST".equals(key)) {
			mData.runFeedList(mData.getChannelEntity());
		} else if ("com.miui.video.KEY_FEED_LIST_MORE".equals(key)) {
			mData.runFeedListMore(mData.getChannelEntity());
		} else if ("com.miui.video.KEY_STATUSBAR_BG_COLOR".equals(key)) {
		}
	}

	/**
	 * Retry for a failed next-page load: shows the list's loading bar again and asks for the next
	 * page.
	 */
	private View.OnClickListener eventRetryLoad = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			vUIRecyclerView.showListLoadingBar();
			runAction("com.miui.video.KEY_FEED_LIST_MORE", 0, null);
		}
	};

	@Override
	public void onUIRefresh(String key, int status, Object object) {
		// Results that arrive after the activity is destroyed are dropped.
		if (mContext == null || isDestroy()) {
			return;
		}
		if ("com.miui.video.KEY_FEED_LIST".equals(key) || "com.miui.video.KEY_FEED_LIST_MORE".equals(key)) {
			if (vUIRecyclerView != null) {
				// A result with at least one item shows the list; a null result or an empty list,
				// whether from a fresh load or a next page, switches to the error view.
				if (object != null && ((ChannelEntity) object).getList().size() != 0) {
					mViewSwitcher.switchView(UIViewSwitcher.ViewType.MAIN_VIEW);
					vUIRecyclerView.onUIRefresh("ACTION_SET_VALUE", 0, mData.getChannelEntity());
					// Only a fresh load scrolls to the top; appended pages keep the current scroll
					// position.
					if ("com.miui.video.KEY_FEED_LIST".equals(key)) {
						vUIRecyclerView.onUIRefresh("com.miui.video.KEY_SCROLL_TO_TOP_FEED", 0, null);
					}
					vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
					// The list sets its footer state from the channel entity, with eventRetryLoad
					// as the retry action.
					vUIRecyclerView.setListLoadingBarState(mData.getChannelEntity(), eventRetryLoad);

				} else {
					mViewSwitcher.switchView(UIViewSwitcher.ViewType.ERROR_VIEW);
				}
			}
		} else if ("com.miui.video.KEY_SCROLL_TO_TOP".equals(key)) {
			vUIRecyclerView.onUIRefresh("com.miui.video.KEY_SCROLL_TO_TOP", 0, null);
		} else if ("com.miui.video.KEY_DELETE_ITEM".equals(key)) {
			if (vUIRecyclerView != null && object != null) {
				if (EntityUtils.isNotNull(mData.getChannelEntity()) && EntityUtils.isNotEmpty(mData.getChannelEntity().getList())) {
					// The position is found by list equality; an item not in the channel list
					// (index -1) is ignored.
					int position = mData.getChannelEntity().getList().indexOf(object);
					if (position >= 0) {
						vUIRecyclerView.onUIRefresh("com.miui.video.KEY_DELETE_ITEM", position, null);
					}
				}
			}
		}
	}

	@Override
	public String getPageName() {
		return "FeedV2";
	}

	/**
	 * Error view retry: back to the loading view, then the same init-then-list order as the first
	 * load.
	 */
	View.OnClickListener mErrorClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mViewSwitcher.switchView(UIViewSwitcher.ViewType.LOADING_VIEW);
			runAction("com.miui.video.KEY_INIT_DATA", 0, null);
			runAction("com.miui.video.KEY_FEED_LIST", 0, null);
		}
	};
}
