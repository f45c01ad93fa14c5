/*
 * A channel-tabbed feed screen: it loads a channel list through FeedData, builds one child
 * fragment per channel into a pager with a tab indicator, and recolors the header, status bar and
 * main bar icons to match the selected channel. Almost all work is routed as string actions, with
 * runAction issuing commands and starting loads, and onUIRefresh handling loaded data and delayed
 * messages (empty action plus a message id). The fragment's tag ("Main", "Hot", "Live",
 * "OnlineLive") or, when untagged, the link host decides the header layout and which extras run.
 * Three indexes track pages: mLastPage (page settled after scrolling), mHideUIPage (the page it
 * replaced) and mCurSelectedPageIndex (page used for duration reports). Start, stop and hidden
 * changes call foreground or background, which fan show and hide actions out to the current child
 * page. One-time guides (a channel guide bubble and a small video guide) are shown first, then
 * floating layers and finally a coin bar.
 */
package com.miui.video.core.feature.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.utils.PageInfoUtils;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CPreference;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.UITracker;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.core.feature.ad.splash.SplashFetcher;
import com.miui.video.core.feature.h5.H5Fragment;
import com.miui.video.core.feature.h5.TestFragment;
import com.miui.video.core.feature.subscribe.SubscribeChannelFragment;
import com.miui.video.core.ui.OnlineLiveHintManager;
import com.miui.video.core.ui.OnlineLiveHintWindow;
import com.miui.video.core.ui.SubscribeGuideWindow;
import com.miui.video.core.ui.UILoadingView;
import com.miui.video.core.ui.UIMainBar;
import com.miui.video.core.ui.UIPopupRefresh;
import com.miui.video.core.ui.UIStatusBar;
import com.miui.video.core.utils.CoreLayerUtils;
import com.miui.video.core.utils.SmallVideoGuideController;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.adapter.FragmentPagerAdapter;
import com.miui.video.framework.core.BaseFragment;
import com.miui.video.framework.entity.ColorEntity;
import com.miui.video.framework.ext.BaseData;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IDataFactory;
import com.miui.video.framework.impl.IDestoryListener;
import com.miui.video.framework.impl.IFragmentFactory;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIViewPager;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.EventUtils;
import com.miui.video.framework.utils.LayerUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.PopupUtils;
import com.miui.video.framework.utils.TimerUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.framework.utils.ViewUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * Also acts as the data and fragment factory for itself, and as the ViewFactory that builds the
 * two ImageViews the header ImageSwitcher alternates between.
 */
public class FeedChannelFragment extends CoreFragment implements IDataFactory, IFragmentFactory, ViewSwitcher.ViewFactory {
    /**
     * Offset in milliseconds passed to AnimUtils.animShow when the channel guide bubble appears.
     */
    private static final long CHANNEL_GUIDE_ANIMATION_SHOW_OFFSET = 200;
    /**
     * Milliseconds between showing the channel guide and the ACTION_HIDE_CHANNEL_GUIDE message
     * that hides it again.
     */
    private static final int CHANNEL_GUIDE_SHOW_DURATION = 6000;
    protected RelativeLayout vParallaxLayout;
    protected View vBg;
    protected RelativeLayout vChannelLayout;
    protected TabPageIndicator vIndicator;
    protected ImageView vIndicatorIcon;
    protected UIViewPager vUIViewPager;
    protected UILoadingView vUILoadingView;
    protected FeedData mData;
    protected ImageSwitcher vImgSwitcher;
    protected View vMask;
    protected UIMainBar vUIMainBar;
    protected UIStatusBar vUIStatusBar;
    /**
     * True while no server background color is applied; it selects the dark icon set and dark
     * status bar text. KEY_APP_BG_COLOR flips it to false when a channel color is in use.
     */
    private boolean isChannelColorModeDark = true;
    private UIPopupRefresh vUIPopup;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * Child pages keyed by channel position; the same index is used into the channel list, so both
     * must stay in the same order. Filled only while empty.
     */
    private SparseArray<BaseFragment> mViews;
    /**
     * Page the pager last settled on. It changes only when scrolling goes idle or when the default
     * channel is located, so during onPageSelected it still holds the page being left.
     */
    private int mLastPage;
    /**
     * Previous settled page, kept so VIEWPAGE_PAGE_CHANGED can send it KEY_UI_HIDE.
     */
    private int mHideUIPage;
    /**
     * Last applied background color string; stays unchanged when a color entity carries an empty
     * color.
     */
    private String mLastAppBgColor;
    /**
     * Last loaded background image URL, compared so the same image is not reloaded when switching
     * between channels that share it.
     */
    private String mLastAppBgUrl;
    private int mDefaultBgColor;
    private int mDefaultBgRes;
    /**
     * Read as a percentage by KEY_CHANNEL_ALPHA: divided by 100 for the mask alpha and compared
     * against 98 to decide whether the status bar gets filled.
     */
    private int mChannelColorAlpha;
    /**
     * Static, so it is shared by every instance in the process; set when the hot channel guide is
     * shown and reset in onDestroy. While true the small video guide is not offered.
     */
    private static boolean isChannelGuideShowedInThisProcess = false;
    /**
     * Message id handled in onUIRefresh to show the Hot refresh popup.
     */
    private static final int ACTION_POPUP_REFRESH = 1;
    /**
     * Message id handled in onUIRefresh to hide the channel guide after its display time.
     */
    private static final int ACTION_HIDE_CHANNEL_GUIDE = 2;

    private SmallVideoGuideController mSmallVideoGuideController;

    /**
     * Static one-shot flag consumed by showVersionUpdateDialog and reset to true in onDestroy, so
     * only the first instance to load channels asks for the update dialog.
     */
    public static boolean isNeedUpdateDialogShown = true;

    private OnlineLiveHintWindow mOnlineLiveHintWindow;

    /**
     * Set by the pager's touch listener while a finger drags; onPageScrolled copies it into
     * isChannelChangedByScroll, which traceTabFragment reports as click type "2" (swipe) versus
     * "1".
     */
    private boolean isViewPagerTouchMoved = false;
    private boolean isChannelChangedByScroll = false;
    private TextView mTvChannelGuide;
    /**
     * Page whose title names the running duration report; also the channel checked by
     * isShowIntroUIAllowed.
     */
    private int mCurSelectedPageIndex = 0;

    @Override
    public String getPageName() {
        // The tag is part of the name, so differently tagged instances of this fragment report as
        // different pages.
        return "FeedChannelFragmentV2-" + getTag();
    }

    @Override
    public int setLayoutResId() {
        return R.layout.fragment_feedchannel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hidden fragment is not treated as foreground here; onHiddenChanged handles the
        // transitions while hide and show are used instead of start and stop.
        if (!isHidden()) {
            foreground();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isHidden()) {
            background();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            background();
        } else {
            // If the earlier channel list load failed or returned nothing, showing the fragment
            // again retries it.
            if (mData != null && mData.isChannelListEmpty()) {
                runAction("com.miui.video.KEY_CHANNEL_LIST", 0, null);
            }
            foreground();
        }
        // Before channels load the pager has no children and the adapter no items, so the current
        // child's visibility hint is only forwarded once pages exist.
        if (vUIViewPager.getChildCount() > 0) {
            mPagerAdapter.getItem(vUIViewPager.getCurrentItem()).setUserVisibleHint(!hidden);
        }
    }

    /**
     * Order matters: the current page is shown, the Hot refresh popup is rescheduled, the mask
     * alpha and the current channel's colors are reapplied, and page duration reporting starts.
     */
    private void foreground() {
        runAction("com.miui.video.KEY_UI_SHOW", 0, null);
        runAction("com.miui.video.KEY_POPUP_REFRESH_SHOW", 0, null);
        runAction("com.miui.video.KEY_CHANNEL_ALPHA", 0, null);
        runAction("com.miui.video.KEY_APP_BG_COLOR", vUIViewPager == null ? -1 : vUIViewPager.getCurrentItem(), null);
        runAction("com.miui.video.ACTION_PAGE_START", 0, null);
    }

    private void background() {
        // A running small video guide is cancelled first so it cannot outlive the page, then page
        // UI, floating layers and the popup are hidden and duration reporting ends.
        cancelSmallVideoGuide();
        runAction("com.miui.video.KEY_UI_HIDE", 0, null);
        runAction("com.miui.video.KEY_LAYER_HIDE", 0, null);
        runAction("com.miui.video.KEY_POPUP_REFRESH_HIDE", 0, null);
        runAction("com.miui.video.ACTION_PAGE_END", 0, null);
        // Clears the status bar fill so the channel color does not remain visible over whatever
        // screen replaces this one.
        if (vUIStatusBar != null) {
            vUIStatusBar.setStatusBarBgAlpha(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The splash listener holds this fragment, so it is unregistered with the view; periodic
        // timer 5 is removed at the same point.
        SplashFetcher.unRegisterOnSplashDismissListener(eDismiss);
        TimerUtils.getInstance().removePeriodTimer(5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            // Stops any channel or feed requests still running so their results do not arrive
            // after destruction.
            mData.stopData();
        }
        PopupUtils.getInstance().removePopupView("com.miui.video.KEY_POPUP_REFRESH_SHOW");
        // Resets the process-wide flags so a later instance can show the update dialog and count
        // the channel guide again.
        isNeedUpdateDialogShown = true;
        isChannelGuideShowedInThisProcess = false;
        // Removes the layer end listener in case a layer was still showing when the fragment went
        // away.
        LayerUtils.getInstance().removeLayerShowEndListener(mLayerShowEndListener);
    }

    @Override
    public void initFindViews() {
        vParallaxLayout = (RelativeLayout) findViewById(R.id.v_parallax_layout);
        vBg = findViewById(R.id.v_bg);
        vImgSwitcher = (ImageSwitcher) findViewById(R.id.v_img_switcher);
        vMask = findViewById(R.id.v_mask);
        vUIMainBar = (UIMainBar) findViewById(R.id.ui_mainbar);
        vChannelLayout = (RelativeLayout) findViewById(R.id.v_channel_layout);
        vIndicator = (TabPageIndicator) findViewById(R.id.v_indicator);
        vIndicatorIcon = (ImageView) findViewById(R.id.v_icon);
        vUIViewPager = (UIViewPager) findViewById(R.id.ui_viewpager);
        vUILoadingView = (UILoadingView) findViewById(R.id.ui_loadingview);
        // The status bar comes from the host activity, so this cast requires the host to be a
        // CoreAppCompatActivity.
        vUIStatusBar = ((CoreAppCompatActivity) getActivity()).getStatusBar();
        // Registers makeView as the source of the switcher's two image views; it must be set
        // before setAppBgColor calls getNextView.
        vImgSwitcher.setFactory(this);
        vUIMainBar.setSearchText(null);
        // Runs with isChannelColorModeDark still at its initial true, so the dark icon set is
        // installed until a channel color arrives.
        initMainBarIconsValue();
        // The header and background image grow by the status bar height so they also cover the
        // status bar area; for example, a 100px main bar dimension with a 60px status bar gives
        // 160px.
        int statusBarHeight = DeviceUtils.getInstance().getStatusBarHeight(mContext);
        ViewGroup.LayoutParams p = vParallaxLayout.getLayoutParams();
        if (p != null) {
            p.height = getResources().getDimensionPixelSize(R.dimen.h_mainbar_channel) + statusBarHeight;
            vParallaxLayout.setLayoutParams(p);
        }
        ViewGroup.LayoutParams p2 = vImgSwitcher.getLayoutParams();
        if (p2 != null) {
            p2.height = getResources().getDimensionPixelSize(R.dimen.h_mainbar_channel) + statusBarHeight;
            vImgSwitcher.setLayoutParams(p2);
        }
        // Keeps the loading and retry views below the status bar.
        vUILoadingView.setPadding(0, statusBarHeight, 0, 0);
        initAboutChannelGuide();
    }

    /**
     * Binds the search box for the selected channel. With no channel search target it opens the
     * Search host, passing the clicked text and the search box bounds; otherwise a click on the
     * text opens the channel's own search link.
     */
    private void setSearchTarget(ChannelEntity entity) {
        if (TxtUtils.isEmpty(entity.getSearchTarget())) {
            vUIMainBar.setSearchListener(v -> {
                Bundle bundle = new Bundle();
                // The search box's left and right positions travel to the search page in the
                // bundle.
                bundle.putInt("search_bar_left", vUIMainBar.getSearchTextLeft());
                bundle.putInt("search_bar_right", vUIMainBar.getSearchTextRight());
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostTitleParam("Search", tv.getText().toString()), null, bundle, null, 0);
                } else {
                    CUtils.getInstance().openHostLink(mContext, "Search", bundle, null, 0);
                }
                // Search start is reported for the default search path only.
                CReport.reportSearchStart(1);
            });
        } else {
            vUIMainBar.setSearchListener(v -> {
                if (v instanceof TextView) {
                    CUtils.getInstance().openLink(mContext, entity.getSearchTarget(), null, null, null, 0);
                }
            });
        }
    }

    /**
     * Installs the default main bar icons and search behavior. Tagged instances get local, offline
     * and history icons; an untagged instance opened on a Channel or Feed link gets its title and
     * a single search icon instead. setMainBarIcons calls this first, so server icons always start
     * from these defaults and match the current color mode.
     */
    private void initMainBarIconsValue() {
        if (vUIMainBar != null) {
            vUIMainBar.setSearchListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("search_bar_left", vUIMainBar.getSearchTextLeft());
                bundle.putInt("search_bar_right", vUIMainBar.getSearchTextRight());
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostTitleParam("Search", tv.getText().toString()),
                            null, bundle, null, 0);
                } else {
                    CUtils.getInstance().openHostLink(mContext, "Search", bundle, null, 0);
                }
                CReport.reportSearchStart(1);
            });
        }
        if ((getTag() != null) && (vUIMainBar != null)) {
            // While the plus test is on and the user has not yet visited, the local icon carries a
            // dot; the first click records the visit and swaps to the dot-free icon before opening
            // local videos.
            if (FrameworkPreference.getInstance().isAbTestPlusOpen() && CPreference.getInstance().isPlusFirstAccess()) {
                vUIMainBar.setRight3Icon(isChannelColorModeDark ?
                                R.drawable.ic_searchbar_local_dot : R.drawable.ic_searchbar_local_dot_w,
                        getResources().getString(R.string.v_video_local),
                        (View v) -> {
                            CPreference.getInstance().setPlusAccessed();
                            vUIMainBar.setRight3Icon(isChannelColorModeDark ?
                                    R.drawable.selector_searchbar_local : R.drawable.ic_searchbar_local_w);
                            Bundle bundle = new Bundle();
                            bundle.putString("launch", "home");
                            CUtils.getInstance().openHostLink(mContext, "local_video", bundle, null, 0);
                        });
            } else {
                vUIMainBar.setRight3Icon(isChannelColorModeDark ?
                                R.drawable.ic_searchbar_local : R.drawable.ic_searchbar_local_w,
                        getResources().getString(R.string.v_video_local),
                        (View v) -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("launch", "home");
                            CUtils.getInstance().openHostLink(mContext, "local_video", bundle, null, 0);
                        });
            }
            vUIMainBar.setRight2Icon(isChannelColorModeDark ?
                            R.drawable.selector_searchbar_download : R.drawable.ic_searchbar_download_w,
                    getResources().getString(R.string.v_video_offline),
                    (View v) -> {
                        CUtils.getInstance().openHostLink(mContext, "Offline", null, null, 0);
                    });
            vUIMainBar.setRightIcon(isChannelColorModeDark ?
                            R.drawable.selector_searchbar_history : R.drawable.ic_searchbar_history_w,
                    getResources().getString(R.string.v_video_history),
                    (View v) -> {
                        CUtils.getInstance().openHostLink(mContext, "History", null, null, 0);
                    });
        } else if ((vUIMainBar != null) && (EntityUtils.isNotNull(mData)) &&
                (EntityUtils.isNotNull(mData.getLinkEntity())) &&
                ("Channel".equals(mData.getLinkEntity().getHost())
                        || "Feed".equals(mData.getLinkEntity().getHost()))) {
            vUIMainBar.setTitle(mData.getLinkEntity().getParams("title"), R.color.c_3);
            // Passing zero and null clears the two outer right icons so only the search icon
            // remains.
            vUIMainBar.setRight3Icon(0, null, null);
            vUIMainBar.setRight2Icon(0, null, null);
            vUIMainBar.setRightIcon(R.drawable.ic_searchbar_find_blue, "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("search_bar_left", vUIMainBar.getSearchTextLeft());
                            bundle.putInt("search_bar_right", vUIMainBar.getSearchTextRight());
                            CUtils.getInstance().openHostLink(mContext, "Search", bundle, "Feed", 0);
                            CReport.reportSearchStart(1);
                        }
                    });
        }
        // The more-channels icon follows the color mode so it stays readable on either background.
        if (vIndicatorIcon != null) {
            vIndicatorIcon.setImageResource(isChannelColorModeDark ?
                    R.drawable.ic_channel_more : R.drawable.ic_channel_more_w);
        }
    }

    /**
     * Sets up data, pager and header once the views exist, then requests the channel list. Data
     * and adapter are created only when absent, so running this again after the view is rebuilt
     * reuses the loaded channels.
     */
    @Override
    public void initViewsValue() {
        if (mData == null) {
            mData = (FeedData) createData(getContext(), this, null);
        }
        if (getArguments() != null) {
            // The "link" argument seeds the data's link entity, which later decides the host-based
            // header variants below.
            mData.initEntity(getArguments().getString("link"), getCallingAppRef());
        }
        if (mViews == null) {
            mViews = new SparseArray<>();
        }
        if (mPagerAdapter == null) {
            mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
        }
        // This pager listener only moves the page duration report; color, tracking and layer work
        // come from eventOnPageChange registered on the indicator.
        vUIViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                reportPageDurationOnTabChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vUIViewPager.setAdapter(mPagerAdapter);
        vIndicator.setViewPager(vUIViewPager);
        vIndicator.setOnPageChangeListener(eventOnPageChange);
        // Online live pages, by tag or by link host, default to a pink background; every other
        // page defaults to white with no background resource, which mDefaultBgRes leaves at 0.
        if (getTag() != null && "OnlineLive".equals(getTag())) {
            mDefaultBgColor = getResources().getColor(R.color.c_35);
            mDefaultBgRes = R.drawable.bg_feed_middle_pink;
            vChannelLayout.setBackgroundResource(mDefaultBgRes);
        } else if (EntityUtils.isNotNull(mData.getLinkEntity()) &&
                "OnlineLiveChannel".equals(mData.getLinkEntity().getHost())) {
            mDefaultBgColor = getResources().getColor(R.color.c_35);
            mDefaultBgRes = R.drawable.bg_feed_middle_pink;
            vChannelLayout.setBackgroundResource(mDefaultBgRes);
        } else {
            mDefaultBgColor = getResources().getColor(R.color.c_white);
        }
        if ((getTag() != null) && (vUIMainBar != null)) {
            // Tag choices: Main shows the category icon and logo, Hot registers a refresh popup
            // under the popup-show key, Live hides the whole header, OnlineLive gets live-specific
            // icons, and any other tag shows the bar without the category icon.
            if ("Main".equals(getTag())) {
                vIndicatorIcon.setVisibility(View.VISIBLE);
                vIndicatorIcon.setContentDescription(getResources().getString(R.string.v_video_category));
                vUIMainBar.setLeftLogo(R.drawable.ic_logo_v11, null);
            } else if ("Hot".equals(getTag())) {
                vUIPopup = new UIPopupRefresh(mContext);
                vUIPopup.setViews(R.string.v_click_to_refresh_video, R.drawable.ic_popup_refresh, eRefreshList);
                PopupUtils.getInstance().addPopupView("com.miui.video.KEY_POPUP_REFRESH_SHOW", vUIPopup, 0, 0, false, 0);
            } else if ("Live".equals(getTag())) {
                vParallaxLayout.setVisibility(View.GONE);
                vUIMainBar.setVisibility(View.GONE);
                vChannelLayout.setBackground(null);
            } else if ("OnlineLive".equals(getTag())) {
                setOnlineLiveChannel();
            } else {
                vUIMainBar.setVisibility(View.VISIBLE);
                vIndicatorIcon.setVisibility(View.GONE);
            }
        } else if ((vUIMainBar != null) && (EntityUtils.isNotNull(mData.getLinkEntity())) &&
                "OnlineLiveChannel".equals(mData.getLinkEntity().getHost())) {
            setOnlineLiveChannel();
        } else if ((vUIMainBar != null) && (EntityUtils.isNotNull(mData.getLinkEntity())) &&
                ("Channel".equals(mData.getLinkEntity().getHost())
                        || "Feed".equals(mData.getLinkEntity().getHost()))) {
            // An untagged instance opened on a Channel or Feed link behaves as a standalone page:
            // back arrow finishing the activity, link title, a single search icon and no channel
            // background.
            mDefaultBgColor = getResources().getColor(R.color.c_white);
            vUIMainBar.setLeftIcon(R.drawable.selector_back_gray, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedChannelFragment.this.getActivity().finish();
                }
            });
            vUIMainBar.setTitle(mData.getLinkEntity().getParams("title"), R.color.c_3);
            vUIMainBar.setRight3Icon(0, null, null);
            vUIMainBar.setRight2Icon(0, null, null);
            vUIMainBar.setRightIcon(R.drawable.ic_searchbar_find_blue, "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("search_bar_left", vUIMainBar.getSearchTextLeft());
                            bundle.putInt("search_bar_right", vUIMainBar.getSearchTextRight());
                            CUtils.getInstance().openHostLink(mContext, "Search", bundle, "Feed", 0);
                            CReport.reportSearchStart(1);
                        }
                    });
            vChannelLayout.setBackground(null);
        }
        // With an empty list this starts loading; otherwise it rebuilds pages from data already
        // held.
        runAction("com.miui.video.KEY_CHANNEL_LIST", 0, null);
    }


    /**
     * Starts the duration report for whichever page is current after the initial page has been
     * chosen.
     */
    private void onPageInitial() {
        FReport.reportPageDurationStart(getPageDurationName(getPageTitle()), System.currentTimeMillis());
    }

    private String getPageTitle() {
        // Returns an empty title when the index is past the adapter's count, for example before
        // any channels are loaded.
        return mCurSelectedPageIndex < mPagerAdapter.getCount() ? mPagerAdapter.getPageTitle(mCurSelectedPageIndex).toString() : "";
    }

    /**
     * Gate used by the page start and end actions: only Main and Hot instances report page
     * duration there.
     */
    private boolean checkPageNeedReport() {
        return "Main".equals(getTag()) || "Hot".equals(getTag());
    }


    /**
     * Builds the report key from the tag and page title; for example tag Hot with title "Movies"
     * gives "feed_tab_hot_Movies", and an untagged page with an empty title gives
     * "feed_tab_default_".
     */
    private String getPageDurationName(String pageName) {
        String prefix = "feed_tab_default_";
        if ("Hot".equals(getTag())) {
            prefix = "feed_tab_hot_";
        } else if ("Main".equals(getTag())) {
            prefix = "feed_tab_main_";
        }
        if (!TextUtils.isEmpty(pageName)) {
            prefix += pageName;
        }
        return prefix;

    }

    /**
     * Ends the report of the page being left only when the position really changes and that page
     * has a title, then starts the new one. Selecting the same position again starts a report
     * without ending one.
     */
    private void reportPageDurationOnTabChange(int selectedPosition) {
        if (mCurSelectedPageIndex >= 0 && selectedPosition != mCurSelectedPageIndex && !TextUtils.isEmpty(getPageTitle())) {
            FReport.reportPageDurationEnd(getPageDurationName(getPageTitle()), System.currentTimeMillis());
        }
        mCurSelectedPageIndex = selectedPosition;
        FReport.reportPageDurationStart(getPageDurationName(getPageTitle()), System.currentTimeMillis());
    }

    /**
     * Chooses the first visible tab. A numeric "id" parameter in the activity's link is a page
     * index: "2" with five pages selects page 2, "7" is ignored and the pager stays where it is,
     * and a non-numeric id falls through to the default channel lookup.
     */
    private void setCurrentPage() {
        if (getActivity() == null || getActivity().getIntent() == null ||
                getActivity().getIntent().getExtras() == null) {
            checkAndLocateDefaultChannel();
            onPageInitial();
            return;
        }
        LinkEntity entity = CEntitys.getLinkEntity(getActivity().getIntent());
        if (entity != null) {
            String id = entity.getParams("id");
            if (TxtUtils.isEmpty(id)) {
                checkAndLocateDefaultChannel();
                onPageInitial();
                return;
            }
            try {
                int idInt = Integer.parseInt(id);
                // Accepts only indexes from 0 to the page count minus one.
                if ((idInt >= 0) && (mViews.size() - 1 >= idInt)) {
                    vUIViewPager.setCurrentItem(idInt);
                }
                onPageInitial();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        checkAndLocateDefaultChannel();
        onPageInitial();
    }

    @Override
    public void initViewsEvent() {
        vIndicatorIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CUtils.getInstance().openHostLink(mContext, "Category", null, "Main", 0);
            }
        });
        vIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Tapping the tab that is already settled refreshes and scrolls that page, but
                // only for a valid index and while EventUtils.isTimeInterval(1000) returns false.
                if ((position == mLastPage) && (mLastPage >= 0) &&
                        (mLastPage < mViews.size()) && (!EventUtils.isTimeInterval(1000))) {
                    traceTabFragment(position);
                    mViews.get(mLastPage).onUIRefresh("com.miui.video.ACTION_REFRESH_SCROLL", 0, null);
                }
            }
        });
        // From API 23 any indicator scroll hides the channel guide; older versions approximate
        // this with touch move events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vIndicator.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> hideChannelGuide());
        } else {
            vIndicator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        hideChannelGuide();
                    }
                    // Returning false leaves the indicator's own touch handling untouched.
                    return false;
                }
            });
        }
        // Only records whether a drag is in progress; returning false keeps normal pager swiping.
        vUIViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        isViewPagerTouchMoved = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isViewPagerTouchMoved = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Command dispatcher for this fragment and its children: the first matching action wins and
     * unknown actions are ignored. Results of loads come back through onUIRefresh.
     */
    @Override
    public void runAction(String action, int what, Object obj) {
        // The channel list needs the "link" argument. When empty it shows loading and fetches,
        // with the answer arriving as KEY_CHANNEL_LIST in onUIRefresh; when present it skips the
        // network and rebuilds the pages directly.
        if ("com.miui.video.KEY_CHANNEL_LIST".equals(action) && (getArguments() != null)) {
            if (mData.isChannelListEmpty()) {
                vUILoadingView.showLoading();
                mData.initChannelListEntity(getArguments().getString("link"));
                mData.runChannelList();
            } else {
                vUILoadingView.hideAll();
                onUIRefresh("com.miui.video.KEY_CHANNEL_LIST", 0, false);
            }
        } else if ("com.miui.video.KEY_FEED_LIST".equals(action) && (obj instanceof ChannelEntity)) {
            // The Hot refresh popup is hidden before any feed load because new content makes its
            // prompt pointless.
            runAction("com.miui.video.KEY_POPUP_REFRESH_HIDE", 0, null);
            mData.runFeedList((ChannelEntity) obj);
        } else if ("com.miui.video.LISTVIEW_PULL_DOWN_TO_REFRESH".equals(action) && (obj instanceof ChannelEntity)) {
            ChannelEntity entity = (ChannelEntity) obj;
            runAction("com.miui.video.KEY_POPUP_REFRESH_HIDE", 0, null);
            mData.runFeedList(entity);
        } else if (("com.miui.video.LISTVIEW_PULL_UP_TO_REFRESH".equals(action)
                || "com.miui.video.LISTVIEW_LAST_ITEM_VISIBLE".equals(action)) && (obj instanceof ChannelEntity)) {
            runAction("com.miui.video.KEY_POPUP_REFRESH_HIDE", 0, null);
            // Pull-up and reaching the last item both append the next page of the channel's feed.
            mData.runFeedListMore((ChannelEntity) obj);
        } else if ("com.miui.video.VIEWPAGE_PAGE_CHANGED".equals(action) &&
                EntityUtils.isNotEmpty(mData.getChannelListEntity().getList(), what)) {
            ChannelEntity entity = mData.getChannelListEntity().getList().get(what);
            mData.getChannelListEntity().setCurrentIndex(what);
            if (EntityUtils.isNotNull(entity)) {
                PageInfoUtils.setChannel(entity.getId());
                if (EntityUtils.isEmpty(entity.getList())) {
                    runAction("com.miui.video.KEY_POPUP_REFRESH_HIDE", 0, null);
                    mData.runFeedList(entity);
                } else if (what == mLastPage) {
                    if (mHideUIPage >= 0 && mHideUIPage < mViews.size()) {
                        mViews.get(mHideUIPage).onUIRefresh("com.miui.video.KEY_UI_HIDE", 0, null);
                    }
                    if (what >= 0 && what < mViews.size()) {
                        mViews.get(what).onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
                    }
                }
            }
        } else if ("com.miui.video.KEY_STATUSBAR_TEXT_MODE".equals(action) && isAdded()) {
            // Dark status bar text is used only while the default light background is in place.
            MiuiUtils.setStatusBarDarkMode(mContext, isChannelColorModeDark);
        } else if ("com.miui.video.KEY_APP_BG_COLOR".equals(action) && isAdded()) {
            // Applies the colors of channel `what`. The feed color item wins; the channel color
            // item is used only when the feed color is null, because setAppBgColor returns false
            // only for a null entity.
            ChannelEntity entity = mData.getChannelEntity(what);
            if (EntityUtils.isNotNull(entity)) {
                if (!setAppBgColor(entity.getFeedColorItem())) {
                    setAppBgColor(entity.getColorItem());
                }
                if (vUIViewPager != null) {
                    LogUtils.d("xxx", "KEY_APP_BG_COLOR", "mLastAppBgColor=" + mLastAppBgColor + "  what=" + what + "  entity=" + entity.getTitle() +
                            "  getCurrentItem=" + vUIViewPager.getCurrentItem());
                }

                // A channel color paints background, status bar and mask, drops the default
                // background resource and switches to light icons; with no color the defaults
                // return. The flag is set before the status bar and icon updates below so they
                // pick the matching set.
                if (!TxtUtils.isEmpty(mLastAppBgColor)) {
                    vBg.setBackgroundColor(ViewUtils.parseColor(mLastAppBgColor));
                    vUIStatusBar.setStatusBarBgColor(0, mLastAppBgColor, 0);
                    vMask.setBackgroundColor(ViewUtils.parseColor(mLastAppBgColor));
                    vChannelLayout.setBackground(null);
                    isChannelColorModeDark = false;
                } else {
                    vBg.setBackgroundColor(mDefaultBgColor);
                    vUIStatusBar.setStatusBarBgColor(0, null, mDefaultBgColor);
                    vMask.setBackgroundColor(mDefaultBgColor);
                    vChannelLayout.setBackgroundResource(mDefaultBgRes);
                    isChannelColorModeDark = true;
                }
                runAction("com.miui.video.KEY_STATUSBAR_TEXT_MODE", 0, null);
                if (vUIMainBar != null) {
                    vUIMainBar.setSearchText(entity.getSearchKey());
                    // Channel-specific icons take priority; otherwise the list-wide icons are
                    // used.
                    if (entity.getIconList() != null && !entity.getIconList().isEmpty()) {
                        setMainBarIcons(entity.getIconList());
                    } else {
                        setMainBarIcons(mData.getChannelListEntity().getIconList());
                    }
                    // Must follow setMainBarIcons, whose call to initMainBarIconsValue rebinds the
                    // default search listener and would otherwise overwrite this channel's search
                    // target.
                    setSearchTarget(entity);
                }
            }

        } else if ("com.miui.video.KEY_STATUSBAR_BG_COLOR".equals(action) && (getActivity() instanceof CoreAppCompatActivity)) {

        } else if ("com.miui.video.KEY_STATUSBAR_TEXT".equals(action) && (getActivity() instanceof CoreAppCompatActivity)) {
            ((CoreAppCompatActivity) getActivity()).getStatusBar().setStatusBarText(R.string.v_click_channel_scrol_to_top, null, 0, null);
        } else if ("com.miui.video.KEY_CHANNEL_SELECT".equals(action) && (vUIViewPager != null)) {
            // Selects a channel either by position (Integer) or by channel id (String), the latter
            // resolved through the data.
            if (obj instanceof Integer) {
                vUIViewPager.setCurrentItem((Integer) obj);
            } else if (obj instanceof String) {
                vUIViewPager.setCurrentItem(mData.getChannelIndex((String) obj));
            }
        } else if ("com.miui.video.KEY_CHANNEL_REFRESH".equals(action) && (vUIViewPager != null)) {
            int page = vUIViewPager.getCurrentItem();
            if ((page >= 0) && (page < mViews.size())) {
                mViews.get(page).onUIRefresh("com.miui.video.ACTION_REFRESH_SCROLL", 0, null);
            }
        } else if ("com.miui.video.KEY_UI_SHOW".equals(action) && (vUIViewPager != null) && (mViews != null)) {
            int page = vUIViewPager.getCurrentItem();
            if ((page >= 0) && (page < mViews.size())) {
                mViews.get(page).onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
            }
        } else if ("com.miui.video.KEY_UI_HIDE".equals(action) && (vUIViewPager != null) && (mViews != null)) {
            int page = vUIViewPager.getCurrentItem();
            if ((page >= 0) && (page < mViews.size())) {
                mViews.get(page).onUIRefresh("com.miui.video.KEY_UI_HIDE", 0, null);

            }
        } else if ("com.miui.video.KEY_LAYER_SHOW".equals(action) && (vUIViewPager != null) && (mViews != null)) {
            // Shows the current channel's floating layers. The end listener is registered first so
            // the coin bar follows the layer; while the splash is up, showing waits for its
            // dismissal through eDismiss. With no valid page the coin bar is shown straight away.
            int page = vUIViewPager.getCurrentItem();
            if ((page >= 0) && (page < mViews.size())) {
                // Relies on channel list indexes matching mViews indexes.
                ChannelEntity entity = mData.getChannelListEntity().getList().get(page);
                LayerUtils.getInstance().addLayerShowEndListener(mLayerShowEndListener);
                if (EntityUtils.isNotEmpty(entity.getFloatList())) {
                    if (SplashFetcher.isShowing()) {
                        SplashFetcher.addOnSplashDismissListener(eDismiss);
                    } else {
                        CoreLayerUtils.showLayer(mContext, entity.getFloatList());
                    }
                }
            } else {
                runAction("com.miui.video.KEY_SHOW_COIN_BAR", 0, null);
            }
        } else if ("com.miui.video.KEY_LAYER_HIDE".equals(action)) {
            // Layers are left alone while the splash is showing, since the splash may be about to
            // show them.
            if (!SplashFetcher.isShowing()) {
                LayerUtils.getInstance().dismiss(mContext);
            }
        } else if ("com.miui.video.KEY_POPUP_REFRESH_SHOW".equals(action) && "Hot".equals(getTag())) {
            // Schedules the Hot refresh prompt 15 minutes after the last refresh. The first ever
            // call stores now and waits the full 900000 ms; if the last refresh was 10 minutes ago
            // the delay is 300000 ms; once 15 minutes have passed it appears after 3000 ms.
            removeUIMessages(ACTION_POPUP_REFRESH);
            if (CPreference.getInstance().getHotFeedRefreshTime() == 0) {
                CPreference.getInstance().setHotFeedRefreshTime(System.currentTimeMillis());
                runUIMessage(ACTION_POPUP_REFRESH, 15 * 60 * 1000);
            } else {
                long delay = System.currentTimeMillis() - CPreference.getInstance().getHotFeedRefreshTime();
                if (delay < 15 * 60 * 1000) {
                    runUIMessage(ACTION_POPUP_REFRESH, 15 * 60 * 1000 - delay);
                } else {
                    runUIMessage(ACTION_POPUP_REFRESH, 3000);
                }
            }
        } else if ("com.miui.video.KEY_POPUP_REFRESH_HIDE".equals(action) && "Hot".equals(getTag())) {
            PopupUtils.getInstance().hide();
        } else if ("com.miui.video.KEY_POPUP_REFRESH_STOP".equals(action) && "Hot".equals(getTag())) {
            // Unlike the hide action, stop also cancels the pending popup message.
            removeUIMessages(ACTION_POPUP_REFRESH);
            PopupUtils.getInstance().hide();
        } else if ("com.miui.video.KEY_CHANNEL_ALPHA".equals(action)) {
            // Percent to alpha: 99 becomes 0.99. Above 98 the status bar is filled with the
            // current color (or the default) at that alpha; otherwise its fill is cleared so
            // content shows through.
            vMask.setAlpha(mChannelColorAlpha / 100.0f);
            if (mChannelColorAlpha > 98) {
                if (TxtUtils.isEmpty(mLastAppBgColor)) {
                    vUIStatusBar.setStatusBarBgColor(0, null, mDefaultBgColor);
                } else {
                    vUIStatusBar.setStatusBarBgColor(0, mLastAppBgColor, 0);
                }
                vUIStatusBar.setStatusBarBgAlpha(mChannelColorAlpha);
            } else {
                vUIStatusBar.setStatusBarBgAlpha(0);
            }
        } else if ("com.miui.video.KEY_MULTIWINDOW_CHANGED".equals(action) && mViews != null) {
            // After a multi-window change every child resets its adapter, then the current page is
            // shown again; any exception is caught so one child cannot break the loop.
            try {
                for (int i = 0; i < mViews.size(); i++) {
                    // SparseArray.get returns null for positions never filled, hence the check.
                    if (mViews.get(i) != null) {
                        mViews.get(i).onUIRefresh("com.miui.video.ACTION_REFRESH_RESET_ADAPTER", 0, null);
                    }
                }
                runAction("com.miui.video.KEY_UI_SHOW", 0, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("com.miui.video.ACTION_SHOW_CHANNEL_GUIDE".equals(action) && obj instanceof String) {
            checkAndShowChannelGuideWhenOperation((String) obj);
        } else if ("com.miui.video.ACTION_PAGE_START".equals(action)) {
            // Takes the current pager item as the reported page, but only once the adapter has
            // pages.
            if (checkPageNeedReport() && mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
                mCurSelectedPageIndex = vUIViewPager.getCurrentItem();
                FReport.reportPageDurationStart(getPageDurationName(getPageTitle()), System.currentTimeMillis());
            }
        } else if ("com.miui.video.ACTION_PAGE_END".equals(action)) {
            if (checkPageNeedReport()) {
                FReport.reportPageDurationEnd(getPageDurationName(getPageTitle()), System.currentTimeMillis());
            }
        } else if ("com.miui.video.KEY_SHOW_INTRO_UI".equals(action)) {
            // Intro priority for channels that allow it: the channel guide first, then the small
            // video guide, and otherwise the floating layers directly.
            if (isShowIntroUIAllowed() && isNeedShowChannelGuide()) {
                showChannelGuideNow();
            } else if (isShowIntroUIAllowed() && isShowSmallVideoGuideAllowed()) {
                showSmallVideoGuide();
            } else {
                runAction("com.miui.video.KEY_LAYER_SHOW", 0, null);
            }
        } else if ("com.miui.video.KEY_SHOW_COIN_BAR".equals(action)) {
            // The coin bar belongs to the main tab, so the request goes out through DataUtils
            // rather than to a view here.
            DataUtils.getInstance().runUIAction("com.miui.video.KEY_MAIN_TAB_SHOW_COIN_BAR", 0, null);
        } else if ("com.miui.video.feed_channel_show_update_dialog".equals(action)) {
            showVersionUpdateDialog();
        }
    }

    /**
     * Result and message handler. It returns at once when the activity is gone or reports itself
     * destroyed, so late callbacks never touch torn-down views.
     */
    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if (getActivity() == null || (getActivity() instanceof IDestoryListener) && ((IDestoryListener) getActivity()).isDestroy()) {
            return;
        }
        // An empty action marks a delayed message posted with runUIMessage, identified by `what`.
        if (TxtUtils.isEmpty(action)) {
            switch (what) {
                case ACTION_POPUP_REFRESH:
                    // The popup appears only on a resumed Hot page: it records the refresh time,
                    // shows for 8000 ms under the pager's top edge and schedules itself again
                    // after 15 minutes. Otherwise the pending message is dropped.
                    if ("Hot".equals(getTag()) && isResumed() && vUIViewPager != null) {
                        CPreference.getInstance().setHotFeedRefreshTime(System.currentTimeMillis());
                        PopupUtils.getInstance().show("com.miui.video.KEY_POPUP_REFRESH_SHOW", vUIViewPager, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                                0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_16), 8000);
                        runUIMessage(ACTION_POPUP_REFRESH, 15 * 60 * 1000);
                    } else {
                        removeUIMessages(ACTION_POPUP_REFRESH);
                    }
                    break;
                case ACTION_HIDE_CHANNEL_GUIDE:
                    hideChannelGuide();
                    break;
            }
        } else if ("com.miui.video.KEY_CHANNEL_LIST".equals(action)) {
            // Still no channels: the retry view depends on connectivity, and both retries rerun
            // KEY_CHANNEL_LIST.
            if (mData.isChannelListEmpty()) {
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    vUILoadingView.showDataRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runAction("com.miui.video.KEY_CHANNEL_LIST", 0, null);
                        }
                    });
                } else {
                    vUILoadingView.showNetWrokRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runAction("com.miui.video.KEY_CHANNEL_LIST", 0, null);
                        }
                    });
                }
            } else {
                List<ChannelEntity> list = mData.getChannelListEntity().getList();
                // With one channel or fewer the tab row, indicator and more icon are hidden.
                if (list.size() <= 1) {
                    vChannelLayout.setVisibility(View.GONE);
                    vIndicator.setVisibility(View.GONE);
                    vIndicatorIcon.setVisibility(View.GONE);
                } else {
                    vIndicator.setVisibility(View.VISIBLE);
                    vChannelLayout.setVisibility(View.VISIBLE);
                }
                // The search hint comes from the current channel when its index is valid, else
                // from the first channel; the first channel's key is also saved as the stored
                // search key except on online live pages.
                if (EntityUtils.isNotEmpty(list, mData.getChannelListEntity().getCurrentIndex())) {
                    vUIMainBar.setSearchText(list.get(mData.getChannelListEntity().getCurrentIndex()).getSearchKey());
                    if (!"OnlineLive".equals(getTag())) {
                        CPreference.getInstance().setSearchKey(list.get(0).getSearchKey());
                    }
                } else {
                    vUIMainBar.setSearchText(list.get(0).getSearchKey());
                }
                if (EntityUtils.isNotEmpty(list, 0)) {
                    // Traces the first tab here only when it will stay first, that is when no
                    // default channel is set or the default is channel 0; otherwise
                    // checkAndLocateDefaultChannel moves the pager and the page-change listener
                    // traces it.
                    if (mLastPage == 0) {
                        //init first tab
                        if (TextUtils.isEmpty(mData.getChannelListEntity().getDefaultChannelId()) ||
                                mData.getChannelListEntity().getDefaultChannelId().equals(mData.getChannelListEntity().getList().get(0).getId())) {
                            traceTabFragment(mLastPage);
                        }

                    }
                    PageInfoUtils.setChannel(list.get(mLastPage).getId());
                }
                // Pages are created only while mViews is empty, so a later channel list result
                // reuses the existing pages.
                if (mViews.size() == 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Each page gets its channel title and color; feed, web and test pages are
                        // also bound to their channel entity with this fragment as listener.
                        BaseFragment bf = createFragment(i);
                        if (bf instanceof FeedListFragment) {
                            ChannelEntity tmp = list.get(i);
                            FeedListFragment f = (FeedListFragment) bf;
                            f.setTitle(tmp.getTitle());
                            f.setColorEntity(tmp.getColorItem());
                            f.setFragment(tmp, this);
                            mViews.put(i, f);
                        } else if (bf instanceof H5Fragment) {
                            ChannelEntity tmp = list.get(i);
                            H5Fragment f = (H5Fragment) bf;
                            f.setTitle(tmp.getTitle());
                            f.setColorEntity(tmp.getColorItem());
                            f.setFragment(tmp, this);
                            mViews.put(i, f);
                        } else if (bf instanceof TestFragment) {
                            ChannelEntity tmp = list.get(i);
                            TestFragment f = (TestFragment) bf;
                            f.setTitle(tmp.getTitle());
                            f.setColorEntity(tmp.getColorItem());
                            f.setFragment(tmp, this);
                            mViews.put(i, f);
                        } else if (bf instanceof SubscribeChannelFragment) {
                            ChannelEntity tmp = list.get(i);
                            SubscribeChannelFragment f = (SubscribeChannelFragment) bf;
                            f.setTitle(tmp.getTitle());
                            f.setColorEntity(tmp.getColorItem());
                            // The subscribe page's actions are forwarded with the settled page as
                            // `what` and a null object.
                            f.setActionListener(new IActionListener() {

                                @Override
                                public void runAction(String action, int what, Object obj) {
                                    FeedChannelFragment.this.runAction(action, mLastPage, null);
                                }

                            });
                            mViews.put(i, f);
                        }
                    }
                }
                // Order: hand pages to the adapter, rebuild the indicator tabs, hide loading, pick
                // the initial page, then ask for the update dialog.
                mPagerAdapter.setData(mViews);
                vIndicator.notifyDataSetChanged();
                vUILoadingView.hideAll();
                setCurrentPage();
                showVersionUpdateDialog();
            }
        } else if (("com.miui.video.KEY_FEED_LIST".equals(action)
                || "com.miui.video.KEY_FEED_LIST_MORE".equals(action)) && (obj instanceof ChannelEntity)) {
            // Feed data for one channel: both first and further loads reach the page as
            // KEY_FEED_LIST. When that channel is the settled page, a first load reapplies colors
            // (the feed may carry its own), the page is shown, and on Hot the refresh time is
            // reset and the popup rescheduled.
            ChannelEntity entity = (ChannelEntity) obj;
            int page = mData.getChannelIndex(entity);
            if ((page >= 0) && (page < mViews.size())) {
                mViews.get(page).onUIRefresh("com.miui.video.KEY_FEED_LIST", 0, entity);
                if (page == mLastPage) {
                    if ("com.miui.video.KEY_FEED_LIST".equals(action)) {
                        runAction("com.miui.video.KEY_APP_BG_COLOR", page, null);
                    }
                    mViews.get(page).onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, entity);
                    if ("Hot".equals(getTag())) {
                        CPreference.getInstance().setHotFeedRefreshTime(System.currentTimeMillis());
                        runAction("com.miui.video.KEY_POPUP_REFRESH_SHOW", 0, null);
                    }
                }
            }
            // When the entity's getPage() returns 3 the status bar shows the tap-to-scroll-top
            // hint.
            if (entity.getPage() == 3) {
                runAction("com.miui.video.KEY_STATUSBAR_TEXT", 0, null);
            }
        } else if ("com.miui.video.KEY_AJAX_REFRESH".equals(action) && (vUIViewPager != null)) {
            // Reloads and reshows the page currently in the pager.
            int page = vUIViewPager.getCurrentItem();
            if ((page >= 0) && (page < mViews.size())) {
                mViews.get(page).onUIRefresh("com.miui.video.ACTION_REFRESH", 0, null);
                mViews.get(page).onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
            }
        } else if ("com.miui.video.KEY_CHANNEL_COLOR_CLOSE".equals(action) && (vUIViewPager != null) && obj instanceof FeedRowEntity) {
            // Closing a channel color row removes it from the current channel's rows; if it was
            // present the feed color is cleared and colors are reapplied, falling back to the
            // channel color item. The page is refreshed either way.
            int page = vUIViewPager.getCurrentItem();
            if ((page >= 0) && (page < mViews.size())) {
                ChannelEntity entity = mData.getChannelListEntity().getList().get(page);
                if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getList())) {
                    if (entity.getList().remove(obj)) {
                        entity.setFeedColorItem(null);
                        runAction("com.miui.video.KEY_APP_BG_COLOR", page, null);
                    }
                    mViews.get(page).onUIRefresh("com.miui.video.ACTION_REFRESH", 0, null);
                }
            }
        } else if ("com.miui.videoplayer.KEY_ONLINE_LIVE_HINT".equals(action)) {
            // The live hint window is created once and reused.
            if (mOnlineLiveHintWindow == null) {
                mOnlineLiveHintWindow = OnlineLiveHintManager.getInstance().createHintWindow(getContext());
            }
        } else if ("com.miui.video.KEY_REFRESH_MAIN_BAEICONS".equals(action)) {
            // Rebuilds main bar icons for the current channel; without channel data it restores
            // the defaults through a null list.
            if (mData != null &&
                    mData.getChannelListEntity() != null &&
                    mData.getChannelListEntity().getList() != null) {
                ChannelEntity entity = mData.getChannelListEntity().getList().get(mData.getChannelListEntity().getCurrentIndex());
                if (EntityUtils.isNotNull(entity)) {
                    if (entity.getIconList() != null && !entity.getIconList().isEmpty()) {
                        setMainBarIcons(entity.getIconList());
                    } else {
                        setMainBarIcons(mData.getChannelListEntity().getIconList());
                    }
                }
            } else {
                setMainBarIcons(null);
            }
        }
    }

    /**
     * Clears the static flag before requesting, so the update dialog is asked for once until
     * onDestroy resets it.
     */
    private void showVersionUpdateDialog() {
        if (isNeedUpdateDialogShown) {
            isNeedUpdateDialogShown = false;
            DataUtils.getInstance().runUIAction("com.miui.video.KEY_MAIN_TAB_SHOW_UPDATE_DIALOG", 0, null);
        }
    }

    /**
     * Starts from the default icons, then server entries replace slots by id: "1" the third icon
     * from the right, "2" the second, "3" the rightmost. Other ids are ignored, and an entry
     * without a link only swaps the image.
     */
    private void setMainBarIcons(final List<ChannelEntity> icons) {
        initMainBarIconsValue();
        if(EntityUtils.isNotEmpty(icons)) {
            for(final ChannelEntity tmp : icons) {
                if("1".equals(tmp.getId())) {
                    if(TxtUtils.isEmpty(tmp.getLink())) {
                        vUIMainBar.setRight3Icon(tmp.getImageUrl());
                    } else {
                        vUIMainBar.setRight3Icon(tmp.getImageUrl(), v -> CUtils.getInstance().openLink(mContext, tmp.getLink(), null, null, null, 0));
                    }
                    vUIMainBar.setRight3IconVisibility(View.VISIBLE);
                } else if("2".equals(tmp.getId())) {
                    if(TxtUtils.isEmpty(tmp.getLink())) {
                        vUIMainBar.setRight2Icon(tmp.getImageUrl());
                    } else {
                        vUIMainBar.setRight2Icon(tmp.getImageUrl(), v -> CUtils.getInstance().openLink(mContext, tmp.getLink(), null, null, null, 0));
                    }
                    vUIMainBar.setRight2IconVisibility(View.VISIBLE);
                } else if("3".equals(tmp.getId())) {
                    if(TxtUtils.isEmpty(tmp.getLink())) {
                        vUIMainBar.setRightIcon(tmp.getImageUrl());
                    } else {
                        vUIMainBar.setRightIcon(tmp.getImageUrl(), v -> CUtils.getInstance().openLink(mContext, tmp.getLink(), null, null, null, 0));
                    }
                    vUIMainBar.setRightIconVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Applies a color entity to the header image and remembers its color. Returns false only for
     * null, which also clears both remembered values. A non-empty URL equal to the last one
     * returns true before touching the switcher, so switching between channels sharing an image
     * does not reload it; an empty URL blanks the next image.
     */
    private boolean setAppBgColor(ColorEntity entity) {
        boolean result = true;
        if (entity != null) {
            if (!TxtUtils.isEmpty(entity.getBgColor())) {
                // An empty color keeps the previously remembered color.
                mLastAppBgColor = entity.getBgColor();
            }
            if (!TxtUtils.isEmpty(entity.getBgUrl())) {
                if (TxtUtils.equals(entity.getBgUrl(), mLastAppBgUrl)) {
                    return result;
                }
                mLastAppBgUrl = entity.getBgUrl();
            }
            // The image is loaded into the hidden view and then swapped in, so the old image stays
            // visible until the switch.
            ImageView iv = (ImageView) vImgSwitcher.getNextView();
            if (!TxtUtils.isEmpty(entity.getBgUrl())) {
                ImgUtils.load(iv, entity.getBgUrl());
            } else {
                iv.setImageDrawable(null);
                mLastAppBgUrl = null;
            }
            vImgSwitcher.showNext();
        } else {
            mLastAppBgUrl = null;
            mLastAppBgColor = null;
            result = false;
        }
        return result;
    }

    /**
     * After the splash closes, layers are shown only if no small video guide exists or it has
     * finished; otherwise the guide's end callback shows them.
     */
    private SplashFetcher.OnSplashDismissListener eDismiss = new SplashFetcher.OnSplashDismissListener() {
        @Override
        public void onDismiss() {
            if (mSmallVideoGuideController == null || mSmallVideoGuideController.isIntroEnd()) {
                runAction("com.miui.video.KEY_LAYER_SHOW", 0, null);
            }
        }
    };

    /**
     * Removes itself after the first layer ends, so each KEY_LAYER_SHOW registration yields one
     * coin bar request.
     */
    LayerUtils.ILayerShowEndListener mLayerShowEndListener = new LayerUtils.ILayerShowEndListener() {
        @Override
        public void onLayerShowEnd() {
            runAction("com.miui.video.KEY_SHOW_COIN_BAR", 0, null);
            LayerUtils.getInstance().removeLayerShowEndListener(this);
        }
    };

    /**
     * Indicator page listener that drives colors, tracking and settled-page bookkeeping.
     */
    private ViewPager.OnPageChangeListener eventOnPageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Marks whether the page change comes from a finger drag rather than a tab tap or
            // code.
            if (isViewPagerTouchMoved) {
                isChannelChangedByScroll = true;
            } else {
                isChannelChangedByScroll = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Layers and popup are hidden only when moving away from the settled page; colors,
            // tracking and guide hiding run on every selection, while mLastPage still names the
            // page being left.
            if (mLastPage != position) {
                runAction("com.miui.video.KEY_LAYER_HIDE", 0, null);
                runAction("com.miui.video.KEY_POPUP_REFRESH_HIDE", 0, null);
            }
            runAction("com.miui.video.KEY_APP_BG_COLOR", position, null);
            traceTabFragment(position);
            hideChannelGuide();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The settled page and the previous one are updated only when scrolling stops on a
            // different page, so page-changed handling and layers run once per real change.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int page = vUIViewPager.getCurrentItem();
                if (mLastPage != page) {
                    mHideUIPage = mLastPage;
                    mLastPage = page;
                    runAction("com.miui.video.VIEWPAGE_PAGE_CHANGED", mLastPage, null);
                    runAction("com.miui.video.KEY_LAYER_SHOW", 0, null);
                }
            }
        }
    };

    /**
     * The refresh popup's click refreshes and scrolls the current page.
     */
    private View.OnClickListener eRefreshList = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            runAction("com.miui.video.KEY_CHANNEL_REFRESH", 0, null);
        }
    };

    /**
     * Intro UI is allowed only when the channel at mCurSelectedPageIndex has it enabled; false
     * with no data or no such channel.
     */
    private boolean isShowIntroUIAllowed() {
        boolean result = false;
        if (mData != null) {
            ChannelEntity entity = mData.getChannelEntity(mCurSelectedPageIndex);
            if (entity != null) {
                result = entity.isShowIntroUI();
            }
        }
        return result;
    }

    private boolean isChannelGuideShowed = false;
    private boolean isChannelHotRShowed = false; // 是否进入过热点tab

    /**
     * The hot channel guide is wanted when the bubble is not visible, has never been shown
     * (persisted flag), and a default channel other than "recommend.r" is set.
     */
    private boolean isNeedShowChannelGuide() {
        boolean result = false;
        if(mTvChannelGuide.getVisibility() != View.VISIBLE
            && !isChannelGuideShowed
            && mData.getChannelListEntity() != null
            && !TextUtils.isEmpty(mData.getChannelListEntity().getDefaultChannelId())){
            String defaultChannelId = mData.getChannelListEntity().getDefaultChannelId();
            if(!"recommend.r".equals(defaultChannelId)){
                result = true;
            }
        }
        return result;
    }

    /**
     * Marks the process-wide flag first, which keeps the small video guide from also appearing in
     * this process.
     */
    private void showChannelGuideNow(){
        isChannelGuideShowedInThisProcess = true;
        mTvChannelGuide.setBackgroundResource(R.drawable.bg_new_feed_channel_guide_hot_video);
        mTvChannelGuide.setTranslationX(getResources().getDimension(R.dimen.dp_10));
        showChannelGuide();
    }

    /**
     * Small video guide: Main tab only, not after the channel guide in this process, and only
     * while preferences say it has never been shown.
     */
    private boolean isShowSmallVideoGuideAllowed() {
        return "Main".equals(getTag())
                && !isChannelGuideShowedInThisProcess && !CPreference.getInstance().smallVideoGuideHaveShown();
    }

    private void showSmallVideoGuide() {
        mSmallVideoGuideController = new SmallVideoGuideController();
        // The guide attaches to the channel layout and shows the floating layers when it ends.
        mSmallVideoGuideController.show((RelativeLayout) findViewById(R.id.channel_layout), getCallingAppRef(), new SmallVideoGuideController.IGuideEndCallback() {
            @Override
            public void onGuideEnd() {
                runAction("com.miui.video.KEY_LAYER_SHOW", 0, null);
            }
        });
    }

    /**
     * Online live header: no more-channels icon, search opens the live plugin's search link, and
     * the three right icons open its person, history and wallet pages.
     */
    private void setOnlineLiveChannel() {
        vIndicatorIcon.setVisibility(View.GONE);
        vUIMainBar.setSearchText(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostKeyParam("PluginLiveCore", "search"), null, null, null, 0);
            }
        });
        vUIMainBar.setRightIcon(R.drawable.ic_onlinelive_person, getResources().getString(R.string.online_live_user_center),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostKeyParam("PluginLiveCore", "person"), null, null, null, 0);
                    }
                });
        vUIMainBar.setRight2Icon(R.drawable.ic_onlinelive_history, getResources().getString(R.string.online_live_history),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostKeyParam("PluginLiveCore", "history"), null, null, null, 0);
                    }
                });
        vUIMainBar.setRight3Icon(R.drawable.ic_onlinelive_wallet, getResources().getString(R.string.online_live_wallet),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostKeyParam("PluginLiveCore", "wallet"), null, null, null, 0);
                    }
                });
    }

    @Override
    public BaseData createData(Context context, IActivityListener listener, Intent intent) {
        return new FeedData(context, listener, intent);
    }

    /**
     * Picks the page type from the channel: an InnerH5 link host gives a web page, id
     * "follow.choice.r" gives the subscribe page, anything else a feed list. Requires the channel
     * list to hold `index`.
     */
    @Override
    public BaseFragment createFragment(int index) {
        ChannelEntity channelEntity = mData.getChannelListEntity().getList().get(index);
        String link = channelEntity.getLink();
        LinkEntity entity = CEntitys.getLinkEntity(link);
        return TxtUtils.equals(entity.getHost(), "InnerH5") ? new H5Fragment() :
                TxtUtils.equals(channelEntity.getId(), "follow.choice.r") ?
                        new SubscribeChannelFragment() : new FeedListFragment();
    }

    /**
     * Records a tab visit: marks "hot.r" as seen in memory and preferences, sets the current
     * channel id, traces the tab by link or by title when the link is empty, and adds click
     * statistics for linked channels. When called from onPageSelected mLastPage is still the page
     * being left, so swiping from channel 0 to 1 reports channel 0 as the previous tab with type
     * "2".
     */
    private void traceTabFragment(int position) {
        List<ChannelEntity> list = mData.getChannelListEntity().getList();
        if (list != null && list.size() > position) {
            ChannelEntity ce = list.get(position);
            if("hot.r".equals(ce.getId())) {
                isChannelHotRShowed = true;
                CPreference.getInstance().setChannelHotRShowed();
            }
            PageUtils.getInstance().setCurrentChannelId(ce.getId());
            String tag = ce.getLink();
            if (TextUtils.isEmpty(tag)) {
                tag = ce.getTitle();
            }
            // Uses the fragment's arguments directly, so this requires them to be set.
            UITracker.traceTab(getArguments().getString("link"), tag);
            if (!TextUtils.isEmpty(ce.getLink())) {
                LinkEntity le = new LinkEntity(ce.getLink());
                StatisticsUtils.STATISTICS_ACTION action = StatisticsUtils.STATISTICS_ACTION.ACTION_CLICK;
                StatisticsUtils.getInstance().addStatistics(action, le, null);
            }
            String lastChannelTab = "";
            if(mLastPage >= 0 && list.size() > mLastPage) {
                lastChannelTab = list.get(mLastPage).getId();
            }
            String mainTab = getArguments().getString("tab_name", "");
            String clickType = isChannelChangedByScroll ? "2" : "1";
            CReport.reportChannelTabClick(mainTab, ce.getId(), lastChannelTab, clickType);
        }
    }

    @Override
    public View makeView() {
        // Every switcher view crops to fill a full-width strip h_main_bg high.
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.h_main_bg)));
        return iv;
    }

    private void cancelSmallVideoGuide() {
        if (mSmallVideoGuideController != null) {
            mSmallVideoGuideController.cancel();
        }
    }

    private void initAboutChannelGuide() {
        mTvChannelGuide = (TextView) findViewById(R.id.tv_channel_guide);
        // Loads the persisted guide and hot channel flags that the guide checks read.
        isChannelGuideShowed = CPreference.getInstance().getIsShowChannelGuide();
        isChannelHotRShowed = CPreference.getInstance().getIsChannelHotRShowed();
    }

    /**
     * The default channel is located only for the first channel list; later rebuilds keep the
     * user's position.
     */
    private boolean isFirstLocateDefaultChannel = true;

    /**
     * Moves the pager to the server's default channel once. A pending follow request from the
     * subscribe guide overrides it and is consumed here. For a list of recommend.r, hot.r, movie
     * with default hot.r the index is 1; an unknown id leaves index 0.
     */
    private void checkAndLocateDefaultChannel() {

        if (isFirstLocateDefaultChannel &&
                mData.getChannelListEntity() != null
                && !TextUtils.isEmpty(mData.getChannelListEntity().getDefaultChannelId())) {
            int defaultChannelIndex = 0;
            String defaultChannelId;
            if(SubscribeGuideWindow.isLocatedFollowChannel()) {
                defaultChannelId = "follow.choice.r";
                SubscribeGuideWindow.setLocatedFollowChannel(false);
            } else {
                defaultChannelId = mData.getChannelListEntity().getDefaultChannelId();
            }
            for (int i = 0; i < mData.getChannelListEntity().getList().size(); i++) {
                ChannelEntity channelEntity = mData.getChannelListEntity().getList().get(i);
                if (channelEntity.getId().equals(defaultChannelId)) {
                    defaultChannelIndex = i;
                    break;
                }
            }
            isFirstLocateDefaultChannel = false;
            // mLastPage is set even for index 0 so later page bookkeeping starts from the default
            // channel.
            mLastPage = defaultChannelIndex;
            // Index 0 is already current, so the pager is only moved for later channels.
            if (defaultChannelIndex < 1)
                return;
            this.vUIViewPager.setCurrentItem(defaultChannelIndex);
        }
    }

    /**
     * Offers the long video guide when the user acts on "recommend.r" and the default channel is
     * also "recommend.r", as long as neither the guide nor the hot channel has been seen.
     */
    private void checkAndShowChannelGuideWhenOperation(final String channelId) {
        if(!isChannelGuideShowed
            && !isChannelHotRShowed
            && "recommend.r".equals(channelId)
            && mData.getChannelListEntity() != null
            && !TextUtils.isEmpty(mData.getChannelListEntity().getDefaultChannelId())){
            String defaultChannelId = mData.getChannelListEntity().getDefaultChannelId();
            if("recommend.r".equals(defaultChannelId)) {
                mTvChannelGuide.setBackgroundResource(R.drawable.bg_new_feed_channel_guide_long_video);
                mTvChannelGuide.setTranslationX(getResources().getDimension(R.dimen.dp_63));
                showChannelGuide();
            }
        }
    }

    /**
     * Shows the guide at most once: the indicator scrolls back to the start so the bubble lines up
     * with the first tabs, the shown state is persisted, and a message hides it after six seconds.
     */
    private void showChannelGuide() {
        if (isChannelGuideShowed) {
            return;
        }
        vIndicator.scrollTo(0, 0);
        mTvChannelGuide.setVisibility(View.VISIBLE);
        AnimUtils.animShow(mContext, mTvChannelGuide, CHANNEL_GUIDE_ANIMATION_SHOW_OFFSET, null, null);

        CPreference.getInstance().setChannelGuideShow();
        isChannelGuideShowed = true;

        runUIMessage(ACTION_HIDE_CHANNEL_GUIDE, CHANNEL_GUIDE_SHOW_DURATION);
    }

    /**
     * Fades the guide out whenever it is not GONE and, at the end of the animation, shows the
     * floating layers, so layers follow the guide instead of overlapping it.
     */
    private void hideChannelGuide() {
        if (mTvChannelGuide.getVisibility() != View.GONE) {
            AnimUtils.animHide(mContext, mTvChannelGuide, 0, null, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvChannelGuide.setVisibility(View.GONE);
                    runAction("com.miui.video.KEY_LAYER_SHOW", 0, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

}
