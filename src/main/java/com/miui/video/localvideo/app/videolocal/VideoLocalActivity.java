/*
 * Shows local videos in two pager pages: a flat video list and a folder browser that can open into
 * a folder's entries, including a password-protected hidden folder. Buttons, fragments and the
 * data layer send string actions into runAction; VideoLocalData results come back through
 * onUIRefresh, which reloads the group of the page on screen. mLastPage decides which fragment and
 * which checked lists the loading, edit-mode, send, hide, unhide and delete paths use. mMode
 * records whether edit mode is open and gates leaving it. initViewsValue uses the views bound in
 * initFindViews, and onResume starts a video load on every resume.
 */
package com.miui.video.localvideo.app.videolocal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.miui.video.common.core.CoreAppCompatActivity;
import com.miui.video.common.core.CoreFragment;
import com.miui.video.corelocalvideo.CLVDialog;
import com.miui.video.corelocalvideo.CLVPreference;
import com.miui.video.corelocalvideo.CLVUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.ui.UIOkCancelDialog;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.adapter.FragmentPagerAdapter;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.statistics.StatisticsUtils2;
import com.miui.video.framework.ui.UIViewPager;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.EventUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.impl.IEditListener;
import com.miui.video.localvideo.impl.IEditModeCheckedAction;
import com.miui.video.localvideo.ui.UIMenuBar;
import com.miui.video.localvideo.ui.UIMenuItem;
import com.miui.video.localvideo.ui.UIPasswordDialog;
import com.miui.video.localvideo.ui.UISearchBar;
import com.miui.video.localvideo.ui.UISelectAllBar;
import com.miui.video.localvideoplayer.presenter.StatisticsManagerPlusUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * Passed as the callback to VideoLocalData and to both fragments, so their requests and results
 * arrive in runAction and onUIRefresh.
 */
public class VideoLocalActivity extends CoreAppCompatActivity implements IVideoLocalAction, IEditModeCheckedAction {

    private final static String TAG = "VideoLocalActivity";
    /**
     * Keyed by PAGE_VIDEO and PAGE_FLODER and handed to the pager adapter, so each key is also
     * that fragment's pager position.
     */
    private SparseArray<CoreFragment> mViews;
    private VideoLocalData mData;
    private UIViewPager vUIViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    private ImageView vLeft;
    private ImageView vRight;
    private TabPageIndicator vIndicator;

    private UISelectAllBar vUISelectAllBar;
    private UISearchBar vUISearchBar;
    private UIMenuBar vUIMenuBar;
    private UIMenuItem mMenuSend;
    private UIMenuItem mMenuHide;
    private UIMenuItem mMenuUnHide;
    private UIMenuItem mMenuDelete;

    /**
     * Pager positions; they must match the keys used when filling mViews.
     */
    private static final int PAGE_VIDEO = 0;
    private static final int PAGE_FLODER = 1;
    /**
     * Page that was last settled on; starts at 0, the video page, and changes only in
     * onVPPageChanged or when a scroll comes to rest on another page.
     */
    private int mLastPage;
    private FolderListContainerFragment mFolderFragment;
    private VideoListFragment mVideoFragment;

    /**
     * Holds one of the two edit-mode action strings; it starts in the exit state, so exitEditMode
     * does nothing until openEditMode has run.
     */
    private String mMode = "KEY_EDIT_MODE_EXIT";
    /**
     * Read from the launching intent; it picks the back-key behaviour and which toolbar icon is
     * shown.
     */
    private boolean mIsChineseVersion = false;
    public final static String IS_CHINA_VERSION = "is chinese version";
    /**
     * Stays empty unless the launching intent carries extras; it becomes the page-name suffix.
     */
    private String mLaunchFrom = "";

    @Override
    public String getPageName() {
        // With no intent extras the suffix is empty; with extras but no "launch" key it is
        // "unknow".
        return "旧本地视频主页_" + mLaunchFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The key is removed before super.onCreate because that is where the support fragment
        // manager reads saved fragments; initViewsValue builds fresh fragments instead.
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);//drop saved fragment state so fragments are not restored
        }

        mIsChineseVersion = getIntent().getBooleanExtra(IS_CHINA_VERSION, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_local);
        recordLaunchFrom(getIntent());//record launch data info
    }

    /**
     * Reports one start event. "from" falls back to "unknow" when extras are missing or have no
     * "launch" key, but mLaunchFrom is updated only when extras exist.
     */
    private void recordLaunchFrom(Intent intent) {
        StatisticsEntity statisticsEntity = new StatisticsEntity();
        String from = "unknow";
        if (intent != null && intent.getExtras() != null) {
            from = intent.getExtras().getString("launch","unknow");
            mLaunchFrom = from;
        }
        statisticsEntity.append("from", from).append("start_type", String.valueOf("1")).setEventKey("start_local_old");
        StatisticsUtils2.getInstance().reportEventStatistics(statisticsEntity);
    }

    @Override
    protected void onDestroy() {
        // The local video count is saved and announced through a UI action before mData is
        // released. The null check covers an activity destroyed before initViewsValue created
        // mData.
        super.onDestroy();
        if (mData != null) {
            FrameworkPreference.getInstance().setValueApply("VideoEntityCount", mData.getLocalVideoListCount());
            DataUtils.getInstance().runUIAction("ACTION_SET_LOCAL_VIDEOCOUNT", 0, null);
            mData.onActivityDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (PAGE_FLODER == mLastPage) {
                if (mFolderFragment.isInEditMode()) {
                    runAction("KEY_EDIT_MODE_EXIT", 0, null);
                    return true;
                } else {
                    if (!mFolderFragment.isInFolderState()) {
                        mFolderFragment.intoFolderList();
                        return true;
                    }
                }
            } else {
                if (mVideoFragment.canBack()) {
                    runAction("KEY_EDIT_MODE_EXIT", 0, null);
                    return true;
                }
            }

            if (mIsChineseVersion) {
                finish();
            } else {
                if (EventUtils.isTimeInterval(1000)) {
                    CLVUtils.getInstance().exitApp();
                } else {
                    ToastUtils.getInstance().showToast(R.string.t_exit_app);
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initFindViews() {
        vIndicator = (TabPageIndicator) findViewById(R.id.v_indicator);
        vRight = (ImageView) findViewById(R.id.v_right);
        vLeft = (ImageView) findViewById(R.id.v_left);
        vUISelectAllBar = (UISelectAllBar) findViewById(R.id.ui_selectallbar);
        vUISearchBar = (UISearchBar) findViewById(R.id.ui_searchbar);
        vUIViewPager = (UIViewPager) findViewById(R.id.ui_viewpager);
        vUIMenuBar = (UIMenuBar) findViewById(R.id.ui_menubar);

        // Left button cancels edit mode; right button toggles between selecting all and selecting
        // none.
        vUISelectAllBar.setLeftView(R.string.v_cancel, R.drawable.selector_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("KEY_EDIT_MODE_EXIT", 0, null);
            }
        }).setRightView(R.string.v_selectall, R.drawable.selector_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("KEY_EDIT_MODE_SELECT_CHANGE", 0, null);
            }
        });
        // The bar is not editable; any tap opens the host "Search" page.
        vUISearchBar.setIcon(R.drawable.ic_search_v11, null);
        vUISearchBar.setEditFocusable(false);
        vUISearchBar.setOnlyClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLVUtils.getInstance().openHostLink(mContext, "Search", null, "VideoLocal", 0);
            }
        });
        // The four items share one bar. Their visibility and enabled state are set by
        // openEditMode, selectChangedOnEditMode and checkChangedOnEditMode.
        mMenuSend = new UIMenuItem(mContext);
        mMenuHide = new UIMenuItem(mContext);
        mMenuUnHide = new UIMenuItem(mContext);
        mMenuDelete = new UIMenuItem(mContext);
        vUIMenuBar.addMenuItem(mMenuSend.setViews(R.drawable.selector_menu_send, R.drawable.selector_menu_bg_oval, R.string.v_menu_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("com.miui.videoplayer.KEY_SEND_ONE_VIDEO", 0, null);
            }
        }));
        vUIMenuBar.addMenuItem(mMenuHide.setViews(R.drawable.selector_menu_hide, R.drawable.selector_menu_bg_oval, R.string.v_menu_hide, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("com.miui.videoplayer.KEY_HIDE_VIDEOS_DIALOG", 0, null);
            }
        }));
        vUIMenuBar.addMenuItem(mMenuUnHide.setViews(R.drawable.selector_menu_unhide, R.drawable.selector_menu_bg_oval, R.string.v_menu_unhide, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("com.miui.videoplayer.KEY_UNHIDE_VIDEOS_DIALOG", 0, null);
            }
        }));
        vUIMenuBar.addMenuItem(mMenuDelete.setViews(R.drawable.selector_menu_delete, R.drawable.selector_menu_bg_oval, R.string.v_menu_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction("com.miui.videoplayer.KEY_DELETE_VIDEOS_DIALOG", 0, null);
            }
        }));
    }

    @Override
    public void initViewsValue() {
        MiuiUtils.setStatusBarDarkMode(mContext, true);
        if (null == mData) {
            mData = new VideoLocalData(mContext.getApplicationContext(), this, getIntent());
        }

        vRight.setImageResource(R.drawable.ic_history);
        vLeft.setImageResource(R.drawable.ic_back_v11);
        // The Chinese-version build shows the back arrow and hides history as INVISIBLE, which
        // keeps its space. Other builds remove the back arrow with GONE and show history.
        if (mIsChineseVersion) {
            vRight.setVisibility(View.INVISIBLE);
            vLeft.setVisibility(View.VISIBLE);
        } else {
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.VISIBLE);
        }

        mVideoFragment = new VideoListFragment();
        mVideoFragment.setTitle(getResources().getString(R.string.v_local_video));
        mVideoFragment.setFragment(mData.getVideoGroupEntity(), this);

        mFolderFragment = new FolderListContainerFragment();
        mFolderFragment.setTitle(getResources().getString(R.string.v_local_folder));
        // The folder fragment gets the whole data object rather than a single group, since it
        // switches between the folder list and a folder's entries.
        mFolderFragment.setData(null, mData, this);

        if (null == mViews) {
            mViews = new SparseArray<CoreFragment>();
        }
        mViews.put(PAGE_VIDEO, mVideoFragment);
        mViews.put(PAGE_FLODER, mFolderFragment);

        if (null == mPagerAdapter) {
            mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
        }
        // The adapter is attached and the indicator bound before the fragments are set, and then
        // the indicator is notified so the two tab titles appear.
        vUIViewPager.setAdapter(mPagerAdapter);
        vIndicator.setViewPager(vUIViewPager);
        vIndicator.setOnPageChangeListener(eventOnPageChange);
        mPagerAdapter.setData(mViews);
        vIndicator.notifyDataSetChanged();
        // The default play source "1" matches the video page shown first.
        StatisticsManagerPlusUtils.setPlayFrom("1");//playfrom one
        runAction("com.miui.videoplayer.KEY_SCAN_NEW_VIDEOS", 0, null);
    }

    @Override
    public void initViewsEvent() {
        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLVUtils.getInstance().openHostLink(mContext, "VideoHistory", null, "VideoLocal", 0);
            }
        });
        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PAGE_FLODER == mLastPage && !mFolderFragment.isInFolderState()) {
                    mFolderFragment.intoFolderList();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void runAction(String action, int what, Object obj) {
        if ("com.miui.videoplayer.KEY_INIT_VIDEOS".equals(action)) {
            initVideos();
        } else if ("com.miui.videoplayer.KEY_DELETE_VIDEOS_DIALOG".equals(action)) {
            showDeleteVideoDialog();
        } else if ("com.miui.videoplayer.KEY_DELETE_VIDEOS".equals(action)) {
            deleteVideos();
        } else if ("com.miui.videoplayer.KEY_HIDE_VIDEOS_DIALOG".equals(action)) {
            showHideVideoDialog();
        } else if ("com.miui.videoplayer.KEY_UNHIDE_VIDEOS_DIALOG".equals(action)) {
            showUnHideVideoDialog();
        } else if ("com.miui.videoplayer.KEY_HIDE_VIDEOS".equals(action)) {
            hideVideos();
        } else if ("com.miui.videoplayer.KEY_UNHIDE_VIDEOS".equals(action)) {
            unHideVideos();
        } else if ("com.miui.videoplayer.KEY_HIDE_VIDEOS_CHECK_DIALOG".equals(action)) {
            showHideVideoCheckDialog();
        } else if ("com.miui.videoplayer.KEY_SEND_ONE_VIDEO".equals(action)) {
            sendOneVideo();
        } else if ("com.miui.videoplayer.KEY_SCAN_NEW_VIDEOS".equals(action)) {
            scanNewVideos();
        } else if ("com.miui.videoplayer.ACTION_SHOW_LOADING".equals(action)) {
            showLoading();
        } else if ("com.miui.videoplayer.VIEWPAGE_PAGECHANGE".equals(action)) {
            onVPPageChanged();
        } else if ("KEY_EDIT_MODE_OPEN".equals(action)) {
            openEditMode();
        } else if ("KEY_EDIT_MODE_EXIT".equals(action)) {
            exitEditMode();
        } else if ("KEY_EDIT_MODE_SELECT_CHANGE".equals(action)) {
            selectChangedOnEditMode();
        } else if ("KEY_EDIT_MODE_CHECKED_CHANGE".equals(action)) {
            checkChangedOnEditMode();
        } else if ("com.miui.videoplayer.KEY_INTO_FOLDER_PATH".equals(action)) {
            if (obj instanceof FolderEntity) {
                mFolderFragment.intoPath(((FolderEntity) obj).getPath());
            }
        }
    }

    /**
     * Loading is shown before the data request; onUIRefresh handles KEY_INIT_VIDEOS by reloading
     * the current page.
     */
    private void initVideos() {
        showLoading();
        mData.runInitVideos();
    }

    /**
     * isInHideFolder picks hidden or normal checked videos. An empty selection gives a toast and
     * no dialog; confirming calls deleteVideos directly.
     */
    private void showDeleteVideoDialog() {
        List<VideoEntity> list;
        if (isInHideFolder()) {
            list = mData.getCheckedHideVideoList();
        } else {
            list = mData.getCheckedVideoList();
        }
        if (EntityUtils.isNotEmpty(list)) {
            CLVDialog.showOkCancel(mContext, null, getResources().getString(R.string.v_confirm_delete_videos), R.string.v_cancel, R.string.v_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CLVDialog.dismiss(mContext);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CLVDialog.dismiss(mContext);
                    deleteVideos();
                }
            }, true);
        } else {
            ToastUtils.getInstance().showToast(R.string.t_check_delete_file);
        }
    }

    /**
     * Edit mode is left before deleting, whether or not the delete succeeds. Only a true result
     * shows the deleting toast and reloads the current page.
     */
    private void deleteVideos() {
        runAction("KEY_EDIT_MODE_EXIT", 0, null);
        boolean isOk;
        if (isInHideFolder()) {
            isOk = mData.runDeleteHideVideos();
        } else {
            isOk = mData.runDeleteVideos();
        }
        if (isOk) {
            ToastUtils.getInstance().showToast(R.string.t_deleting);
            onVPPageChanged();
        }
    }

    /**
     * Hiding acts on checked non-hidden videos. With no password stored, the user must first set
     * one; it is saved and the videos are hidden in one step. With a password stored, a plain
     * confirm dialog is shown.
     */
    private void showHideVideoDialog() {
        if (EntityUtils.isNotEmpty(mData.getCheckedVideoList())) {
            if (TxtUtils.isEmpty(CLVPreference.getInstance().getVideoHidePassword())) {
                CLVDialog.showVideoHidePassword(mContext, getResources().getString(R.string.v_menu_hide), getResources().getString(R.string.v_set_password), R.string.v_cancel, R.string.v_ok, new UIPasswordDialog.IPasswordListener() {
                    @Override
                    public void onConfirmPassword(String password) {
                        (CLVPreference.getInstance()).setVideoHidePassword(password);
                        CLVDialog.dismiss(mContext);
                        hideVideos();
                    }

                    @Override
                    public void onCheckPassword(String password, IEditListener listener) {

                    }

                    @Override
                    public void onCancel() {
                        CLVDialog.dismiss(mContext);
                    }
                }, false);
            } else {
                CLVDialog.showOkCancel(mContext, null, getResources().getString(R.string.v_confirm_hide_videos), R.string.v_cancel, R.string.v_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CLVDialog.dismiss(mContext);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CLVDialog.dismiss(mContext);
                        hideVideos();
                    }
                }, true);
            }
        } else {
            ToastUtils.getInstance().showToast(R.string.t_check_hide_file);
        }
    }

    /**
     * Unhiding acts only on the checked hidden videos.
     */
    private void showUnHideVideoDialog() {
        if (EntityUtils.isNotEmpty(mData.getCheckedHideVideoList())) {
            CLVDialog.showOkCancel(mContext, null, getResources().getString(R.string.v_confirm_unhide_videos), R.string.v_cancel, R.string.v_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CLVDialog.dismiss(mContext);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CLVDialog.dismiss(mContext);
                    unHideVideos();
                }
            }, true);
        } else {
            ToastUtils.getInstance().showToast(R.string.t_check_unhide_file);
        }
    }

    /**
     * Edit mode closes first. After a successful hide the page reloads and a notice is shown
     * unless the user has turned it off; ticking the box and pressing the left button stores that
     * choice.
     */
    private void hideVideos() {
        exitEditMode();
        if (mData.runHideVideos()) {
            onVPPageChanged();
            if (!CLVPreference.getInstance().getVideoHidePrompt()) {
                CLVDialog.showVideoHideFinished(mContext, R.string.v_menu_hide, R.string.v_hide_prompt, getResources().getString(R.string.vp_no_longer_tips), false, R.string.v_ok, new UIOkCancelDialog.IOkCancelCheckListener() {
                    @Override
                    public void onLeftClick(View view, boolean checked) {
                        if (checked) {
                            CLVPreference.getInstance().setVideoHidePrompt(true);
                        }
                        CLVDialog.dismiss(mContext);
                    }

                    @Override
                    public void onRightClick(View view, boolean checked) {

                    }
                }, true);
            }
        }
    }

    /**
     * Same flow as hideVideos, with its own unhide notice preference.
     */
    private void unHideVideos() {
        exitEditMode();
        if (mData.runUnHideVideos()) {
            onVPPageChanged();
            if (!CLVPreference.getInstance().getVideoUnHidePrompt()) {
                CLVDialog.showVideoHideFinished(mContext, R.string.v_menu_unhide, R.string.v_unhide_prompt, getResources().getString(R.string.vp_no_longer_tips), false, R.string.v_ok, new UIOkCancelDialog.IOkCancelCheckListener() {
                    @Override
                    public void onLeftClick(View view, boolean checked) {
                        if (checked) {
                            CLVPreference.getInstance().setVideoUnHidePrompt(true);
                        }
                        CLVDialog.dismiss(mContext);
                    }

                    @Override
                    public void onRightClick(View view, boolean checked) {

                    }
                }, true);
            }
        }
    }

    /**
     * Asks for the hide password to open the hidden folder.
     */
    private void showHideVideoCheckDialog() {
        CLVDialog.showVideoCheckPassword(mContext, getResources().getString(R.string.v_menu_hide), getResources().getString(R.string.v_input_password), R.string.v_cancel, new UIPasswordDialog.IPasswordListener() {
            @Override
            public void onConfirmPassword(String password) {

            }

            @Override
            public void onCheckPassword(String password, IEditListener listener) {
                // The password is accepted only while the folder page is current. A wrong entry
                // clears the field through the listener and shows a toast.
                if (PAGE_FLODER == mLastPage && TxtUtils.equals(password, (CLVPreference.getInstance()).getVideoHidePassword())) {
                    CLVDialog.dismiss(mContext);
                    // Opens the folder fragment at the hidden-folder path marker rather than at a
                    // real folder path.
                    mFolderFragment.intoPath("###hide_folder_path###");
                } else {
                    listener.clearTextDelay();
                    ToastUtils.getInstance().showToast(R.string.t_password_wrong);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling refreshes the folder list so it redraws without the hidden folder
                // opened.
                if (PAGE_FLODER == mLastPage) {
                    mFolderFragment.notifyDataSetChanged();
                }
                CLVDialog.dismiss(mContext);
            }
        }, false);
    }

    /**
     * Sending needs exactly one checked video. One opens the send chooser unless
     * EventUtils.isClickTimeInterval() returns true, more than one gives the "only one" toast, and
     * none gives the "choose a file" toast.
     */
    private void sendOneVideo() {
        List<VideoEntity> list;
        if (isInHideFolder()) {
            list = mData.getCheckedHideVideoList();
        } else {
            list = mData.getCheckedVideoList();
        }

        if (list.size() == 1) {
            if (!EventUtils.isClickTimeInterval()) {
                CLVUtils.getInstance().openSendVideoFile(mContext, getResources().getString(R.string.v_send_title), list.get(0));
            }
        } else if (list.size() > 1) {
            ToastUtils.getInstance().showToast(R.string.t_check_send_file_only_one);
        } else {
            ToastUtils.getInstance().showToast(R.string.t_check_send_file);
        }
    }

    private void scanNewVideos() {
        // Asks the media scanner to scan the root of external storage.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStorageDirectory())));
    }

    /**
     * Loading is shown only when the current page's group is empty, so a reload over existing
     * content keeps the old list visible.
     */
    private void showLoading() {
        if (PAGE_VIDEO == mLastPage) {
            if (mData.isVideoGroupEmpty()) {
                mVideoFragment.onUIRefresh("com.miui.videoplayer.ACTION_SHOW_LOADING", 0, null);
            }
        } else {
            if (mData.isFolderGroupEmpty()) {
                mFolderFragment.onUIRefresh("com.miui.videoplayer.ACTION_SHOW_LOADING", 0, null);
            }
        }
    }

    /**
     * Re-reads the pager position and reloads that page's group. Any position other than
     * PAGE_VIDEO is treated as the folder page.
     */
    private void onVPPageChanged() {
        mLastPage = vUIViewPager.getCurrentItem();
        showLoading();
        if (mLastPage == PAGE_VIDEO) {
            mData.runVideoGroup();
        } else {
            mData.runFolderGroup();
        }
    }

    /**
     * Entering edit mode clears all checks for the current level. Hide is shown and unhide
     * removed, except inside the hidden folder, where the two swap. All four items stay disabled
     * until a check changes.
     */
    private void openEditMode() {
        mMode = "KEY_EDIT_MODE_OPEN";
        mMenuHide.setVisibility(View.VISIBLE);
        mMenuUnHide.setVisibility(View.GONE);
        mData.setLocalVideoListChecked(false);
        if (mLastPage == PAGE_VIDEO) {
            vUISelectAllBar.setMiddleView(R.string.v_local_video);
            mData.setVideoGroupChecked(false);
            mVideoFragment.runAction("KEY_EDIT_MODE_OPEN", 0, null);
            mVideoFragment.notifyDataSetChanged();
        } else {
            vUISelectAllBar.setMiddleView(R.string.v_local_folder);
            // At the folder-list level whole folders are unchecked; inside a folder, its entries
            // are.
            if (mFolderFragment.isInFolderState()) {
                mData.setFolderGroupChecked(false);
            } else {
                mData.setFolderEntityChecked(false);
                if (mData.isHideFolderType()) {
                    mMenuHide.setVisibility(View.GONE);
                    mMenuUnHide.setVisibility(View.VISIBLE);
                }
            }
            mFolderFragment.setEditMode("KEY_EDIT_MODE_OPEN");
            mFolderFragment.notifyDataSetChanged();
        }

        // The right button label reflects isAllChecked after the checks were cleared.
        if (mData.isAllChecked()) {
            vUISelectAllBar.setRightView(R.string.v_selectnull);
        } else {
            vUISelectAllBar.setRightView(R.string.v_selectall);
        }
        mMenuSend.setEnabled(false);
        mMenuHide.setEnabled(false);
        mMenuUnHide.setEnabled(false);
        mMenuDelete.setEnabled(false);
        AnimUtils.animatorTopIn(vUISelectAllBar, 0, 0, null, null);
        AnimUtils.animatorBottomIn(vUIMenuBar, 0, 0, null, null);
    }

    /**
     * Acts only while edit mode is open, so repeated calls, such as on every page selection, do
     * nothing. Unlike exitEditModeWithoutNotify, it also refreshes the current fragment.
     */
    private void exitEditMode() {
        if ("KEY_EDIT_MODE_OPEN".equals(mMode)) {
            exitEditModeWithoutNotify();
            if (mLastPage == PAGE_VIDEO) {
                mVideoFragment.notifyDataSetChanged();
            } else {
                mFolderFragment.notifyDataSetChanged();
            }
        }
    }

    /**
     * Switches mode, tells the current fragment to leave edit mode and slides both bars out,
     * without refreshing any adapter.
     */
    private void exitEditModeWithoutNotify() {
        if ("KEY_EDIT_MODE_OPEN".equals(mMode)) {
            mMode = "KEY_EDIT_MODE_EXIT";
            if (mLastPage == PAGE_VIDEO) {
                mVideoFragment.runAction("KEY_EDIT_MODE_EXIT", 0, null);
            } else {
                mFolderFragment.setEditMode("KEY_EDIT_MODE_EXIT");
            }
            AnimUtils.animatorTopOut(vUISelectAllBar, 0, 0, null, null);
            AnimUtils.animatorBottomOut(vUIMenuBar, 0, 0, null, null);
        }
    }

    /**
     * Toggles the selection. When not everything is checked, it checks all and enables every item;
     * otherwise it unchecks all and disables them. The current level's checked flags are then set
     * to match.
     */
    private void selectChangedOnEditMode() {
        boolean check;
        if (!mData.isAllChecked()) {
            check = true;
        } else {
            check = false;
        }
        if (check) {
            vUISelectAllBar.setRightView(R.string.v_selectnull);
            mMenuSend.setEnabled(true);
            mMenuHide.setEnabled(true);
            mMenuUnHide.setEnabled(true);
            mMenuDelete.setEnabled(true);
        } else {
            vUISelectAllBar.setRightView(R.string.v_selectall);
            mMenuSend.setEnabled(false);
            mMenuHide.setEnabled(false);
            mMenuUnHide.setEnabled(false);
            mMenuDelete.setEnabled(false);
        }

        if (mLastPage == PAGE_VIDEO) {
            mData.setLocalVideoListChecked(check);
            mData.setVideoGroupChecked(check);
            mVideoFragment.runAction("KEY_EDIT_MODE_OPEN", 0, null);
            mVideoFragment.notifyDataSetChanged();
        } else {
            // At the folder-list level both the list and the folder groups are updated, and send
            // stays disabled because the selection is whole folders. Inside a folder, only its
            // entries change.
            if (mFolderFragment.isInFolderState()) {
                mData.setLocalVideoListChecked(check);
                mData.setFolderGroupChecked(check);
                mMenuSend.setEnabled(false);
            } else {
                mData.setFolderEntityChecked(check);
            }
            mFolderFragment.setEditMode("KEY_EDIT_MODE_OPEN");
            mFolderFragment.notifyDataSetChanged();
        }
    }

    /**
     * Calls mData's checked getter for the level on screen (video group, folder group, or an open
     * folder's entries), then sets the select-all label from isAllChecked.
     */
    private void checkChangedOnEditMode() {
        if (mLastPage == PAGE_VIDEO) {
            mData.getVideoGroupChecked();
        } else {
            if (mFolderFragment.isInFolderState()) {
                mData.getFolderGroupChecked();
            } else {
                mData.getFolderEntityChecked();
            }
        }
        boolean isAll = mData.isAllChecked();
        if (isAll) {
            vUISelectAllBar.setRightView(R.string.v_selectnull);
        } else {
            vUISelectAllBar.setRightView(R.string.v_selectall);
        }

        int checkCount;
        if (isInHideFolder()) {
            checkCount = mData.getCheckedHideVideoList().size();
        } else {
            checkCount = mData.getCheckedVideoList().size();
        }
        // Any checked video enables hide, unhide and delete. Send is enabled too, except at the
        // folder-list level. For example, two checked folders give a count of 2 with send
        // disabled.
        if (checkCount > 0) {
            if (PAGE_FLODER == mLastPage && mFolderFragment.isInFolderState()) {
                mMenuSend.setEnabled(false);
            } else {
                mMenuSend.setEnabled(true);
            }
            mMenuHide.setEnabled(true);
            mMenuUnHide.setEnabled(true);
            mMenuDelete.setEnabled(true);
        } else {
            mMenuSend.setEnabled(false);
            mMenuHide.setEnabled(false);
            mMenuUnHide.setEnabled(false);
            mMenuDelete.setEnabled(false);
        }
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("com.miui.videoplayer.KEY_INIT_VIDEOS".equals(action) ||
                "com.miui.videoplayer.KEY_SCAN_VIDEOS".equals(action)) {
            onVPPageChanged();
        } else if ("com.miui.videoplayer.KEY_VIDEO_GROUP".equals(action)) {
            if (null != mVideoFragment) {
                mVideoFragment.onUIRefresh("com.miui.videoplayer.KEY_CORE_LIST", 0, null);
            }
        } else if ("com.miui.videoplayer.KEY_FOLDER_GROUP".equals(action)) {
            if (null != mFolderFragment) {
                mFolderFragment.notifyDataSetChanged();
            }
        }
    }

    /**
     * True only on the folder page, inside an open folder whose type is hidden; it decides which
     * checked list send, delete and the check count read.
     */
    private boolean isInHideFolder() {
        return PAGE_FLODER == mLastPage && !mFolderFragment.isInFolderState() && mData.isHideFolderType();
    }

    /**
     * onPageSelected leaves edit mode and sets the play source. mLastPage changes only once
     * scrolling is idle on a different page. For example, swiping from 0 to 1 sets play source
     * "4", then on idle 1 differs from 0, so the folder group is reloaded.
     */
    private ViewPager.OnPageChangeListener eventOnPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            exitEditMode();
            if(PAGE_VIDEO == position){
                StatisticsManagerPlusUtils.setPlayFrom("1");//playfrom one
            }else{
                StatisticsManagerPlusUtils.setPlayFrom("4");//playfrom four
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int page = vUIViewPager.getCurrentItem();
                if (mLastPage != page) {
                    mLastPage = page;
                    onVPPageChanged();
                }
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        runAction("com.miui.videoplayer.KEY_INIT_VIDEOS", 0, null);
        if (mLastPage == PAGE_VIDEO) {
            StatisticsManagerPlusUtils.setPlayFrom("1");//playfrom one
        }else if (mLastPage == PAGE_FLODER) {
            StatisticsManagerPlusUtils.setPlayFrom("4");//playfrom four
        }

    }
}
