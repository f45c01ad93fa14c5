/*
 * A search screen for local videos. Text events from the search bar become action strings handled
 * by runAction, which either debounces them with UI message 1 or asks SearchData to search at
 * once. SearchData filters in the background and reports back through onUIRefresh with the
 * KEY_SEARCH_KEY action, which loads the result list into the recycler view or shows an empty
 * placeholder. mData is created in initViewsValue, and onDestroy relies on both it and the search
 * bar having been set up.
 */
package com.miui.video.localvideo.app.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.core.CoreAppCompatActivity;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.ui.UIRecyclerListView;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.factory.UIFactory;
import com.miui.video.localvideo.ui.UISearchBar;
import com.miui.video.localvideo.ui.UIVideoGroup;
import com.miui.video.localvideoplayer.presenter.StatisticsManagerPlusUtils;

public class SearchActivity extends CoreAppCompatActivity implements ISearchAction {

    private SearchData mData;

    private UISearchBar vUISearchBar;

    private UIRecyclerListView vUIRecyclerListView;

    @Override
    public String getPageName() {
        return "SearchActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_activity_search);

        // Sets the play-source value that the statistics helper uses for videos started from this
        // screen.
        StatisticsManagerPlusUtils.setPlayFrom("12");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the keyboard and stops SearchData; both fields must already have been set by
        // initFindViews and initViewsValue.
        vUISearchBar.closeInput();
        mData.stopData();
    }

    @Override
    public void initFindViews() {
        vUISearchBar = (UISearchBar) findViewById(R.id.ui_searchbar);
        vUIRecyclerListView = (UIRecyclerListView) findViewById(R.id.ui_recycler_listview);

        vUISearchBar
                .setLeftImg(R.drawable.ic_back_v11,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchActivity.this.finish();
                            }
                        })
                .setIcon(R.drawable.ic_search_v11, null)
                .setEdit(new UISearchBar.ISearchBarListener() {
                    @Override
                    public void onTextChanged(String s) {
                        // Each keystroke goes through the debounced path rather than searching
                        // directly.
                        runAction("com.miui.videoplayer.KEY_SEARCH_KEY", 0, s);
                    }

                    @Override
                    public void onTextClear() {
                        runAction("com.miui.videoplayer.KEY_CLEAR_SEARCH_LIST", 0, null);
                    }

                    @Override
                    public void onSearch(String key) {
                        // An explicit search hides the keyboard and skips the debounce delay.
                        vUISearchBar.closeInput();
                        runAction("com.miui.videoplayer.KEY_SEARCH_KEY_NOW", 0, key);
                    }
                }).setEditBackgroud(R.drawable.shape_bg_corners_c0_15dp);
    }

    @Override
    public void initViewsValue() {

        MiuiUtils.setStatusBarDarkMode(mContext, true);

        // Created only once, so a repeated call keeps the existing data and its results.
        if (mData == null) {
            mData = new SearchData(mContext, this, getIntent());
        }

        vUIRecyclerListView.setUIFactory(new UIFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup parent, int uiStyle) {
                UIRecyclerBase ui = null;
                // Only the video-group layout type gets a view; any other type returns null.
                if (UIFactory.LAYOUT_VIDEO_GROUP == layoutType) {
                    ui = new UIVideoGroup(context, parent, uiStyle) {
                        @Override
                        public boolean isEditModeEquals(String mode) {
                            // This screen has no edit mode, so each group matches only the exit
                            // mode.
                            return "KEY_EDIT_MODE_EXIT".equals(mode);
                        }

                        @Override
                        public void onCheckedChange() {
                        }
                    };
                }
                return ui;
            }
        }));

        // Fills the list once at startup, so an empty result set shows the placeholder at once.
        onUIRefresh("com.miui.videoplayer.KEY_SEARCH_KEY", 0, null);
    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public void runAction(String action, int what, Object obj) {
        if ("com.miui.videoplayer.KEY_SEARCH_KEY".equals(action)) {
            // debounce typing before searching
            removeUIMessages(1);
            // Example: typing "abc" quickly removes and reposts message 1 on every key with a 600
            // ms delay, so only "abc" is searched, 600 ms after the last key.
            runUIMessage(1, obj, 600);
        } else if ("com.miui.videoplayer.KEY_SEARCH_KEY_NOW".equals(action)) {
            // A non-string object, such as null, is ignored.
            if (obj instanceof String) {
                // Drops any pending debounced message so the same key is not searched a second
                // time.
                removeUIMessages(1);
                mData.runSearchKey((String) obj);
            }
        } else if ("com.miui.videoplayer.KEY_CLEAR_SEARCH_LIST".equals(action)) {
            removeUIMessages(1);
            // Clearing also resets SearchData's last key, so retyping the same text searches
            // again; the refresh that follows shows the empty placeholder.
            mData.clearSearchList();
            onUIRefresh("com.miui.videoplayer.KEY_SEARCH_KEY", 0, null);
        }
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // Background results can arrive after the screen is destroyed, so late refreshes are
        // dropped.
        if (mContext == null || isDestroy()) {
            return;
        }
        if (TxtUtils.isEmpty(action)) {
            // An empty action with what 1 starts the immediate search, passing obj through as the
            // key.
            switch (what) {
                case 1:
                    runAction("com.miui.videoplayer.KEY_SEARCH_KEY_NOW", 0, obj);
                    break;
            }

        } else if ("com.miui.videoplayer.KEY_SEARCH_KEY".equals(action)) {
            // The same entity object is pushed each time, then either the loading view is hidden
            // or the empty placeholder is shown, depending on whether the list has entries.
            vUIRecyclerListView.onUIRefresh("ACTION_SET_VALUE", 0, mData.getSearchKeyListEntity());
            if (EntityUtils.isNotEmpty(mData.getSearchKeyListEntity().getList())) {
                vUIRecyclerListView.hideLoadingView();
            } else {
                vUIRecyclerListView.showRetry(R.drawable.ic_video_null, null, R.string.v_video_null, null, 0, null, null);
            }

        }
    }

}
