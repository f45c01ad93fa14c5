/*
 * Shows the watch-history list and offers an edit mode for selecting and deleting entries. Input
 * from the back key, long presses, the select-all bar, the delete menu, pull-to-refresh and dialog
 * buttons becomes action strings handled by runAction. runAction updates mMode, the bars and
 * VideoHistoryData's checked state, then redraws through onUIRefresh with KEY_INIT_HISTORY. Each
 * UIVideoGroup reads mMode to decide how to show edit mode. mData is created in initViewsValue,
 * which must run before any action is handled.
 */
package com.miui.video.localvideo.app.videohistory;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.core.CoreAppCompatActivity;
import com.miui.video.corelocalvideo.CLVDialog;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.ui.UIRecyclerListView;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideo.app.videolocal.VideoListEntity;
import com.miui.video.localvideo.factory.UIFactory;
import com.miui.video.localvideo.impl.IEditModeCheckedAction;
import com.miui.video.localvideo.ui.UIMenuBar;
import com.miui.video.localvideo.ui.UIMenuItem;
import com.miui.video.localvideo.ui.UISelectAllBar;
import com.miui.video.localvideo.ui.UITitleBar;
import com.miui.video.localvideo.ui.UIVideoGroup;

public class VideoHistoryActivity extends CoreAppCompatActivity implements IVideoHistoryAction, IEditModeCheckedAction {

    private VideoHistoryData mData;

    private UITitleBar vUITitleBar;

    private UIRecyclerListView vUIRecyclerListView;

    private UISelectAllBar vUISelectAllBar;

    private UIMenuBar vUIMenuBar;

    /**
     * Starts in exit mode and is only ever assigned the two literal mode strings.
     */
    private String mMode = "KEY_EDIT_MODE_EXIT";

    @Override
    public String getPageName() {
        return "VideoHistoryActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_history);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The identity comparison works because mMode only ever holds these same interned
        // literals; in edit mode, back leaves edit mode instead of closing the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && "KEY_EDIT_MODE_EXIT" != mMode) {
            runAction("KEY_EDIT_MODE_EXIT", 0, null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initFindViews() {
        vUITitleBar = (UITitleBar) findViewById(R.id.ui_titlebar);
        vUIRecyclerListView = (UIRecyclerListView) findViewById(R.id.ui_recycler_listview);
        vUISelectAllBar = (UISelectAllBar) findViewById(R.id.ui_selectallbar);
        vUIMenuBar = (UIMenuBar) findViewById(R.id.ui_menubar);

        vUITitleBar.setLeftView(R.drawable.selector_action_bar_back_light, 0, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoHistoryActivity.this.finish();
            }
        }).setTitleView(R.string.v_history, null);

        vUISelectAllBar
                .setLeftView(R.string.v_cancel, R.drawable.selector_btn, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        runAction("KEY_EDIT_MODE_EXIT", 0, null);
                    }
                })
                .setRightView(R.string.v_selectall, R.drawable.selector_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runAction("KEY_EDIT_MODE_SELECT_CHANGE", 0, null);
                    }
                });


        new UIMenuItem(mContext);


        // The delete item opens the confirmation dialog instead of deleting directly.
        UIMenuItem delete = new UIMenuItem(mContext);
        vUIMenuBar.addMenuItem(
                delete.setViews(R.drawable.ic_menu_delete, R.drawable.selector_menu_bg_oval,
                        R.string.v_menu_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                runAction("com.miui.videoplayer.KEY_DELETE_HISTORY_DIALOG", 0, null);
                            }
                        })
        );
    }

    @Override
    public void initViewsValue() {

        MiuiUtils.setStatusBarDarkMode(mContext, true);

        if (mData == null) {
            mData = new VideoHistoryData(mContext, this, getIntent());
        }

        // Only pulling from the top is enabled, and that pull reloads the history.
        vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        vUIRecyclerListView.setUIFactory(new UIFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup parent, int uiStyle) {
                UIVideoGroup ui = null;
                if (UIFactory.LAYOUT_VIDEO_GROUP == layoutType) {
                    ui = new UIVideoGroup(context, parent, uiStyle) {
                        @Override
                        public boolean isEditModeEquals(String mode) {
                            // Reads the live mMode, so groups rebound after a mode change show the
                            // new mode.
                            return VideoHistoryActivity.this.mMode.equals(mode);
                        }

                        @Override
                        public void onCheckedChange() {
                            // A checkbox change goes through runAction so the select-all label is
                            // recomputed.
                            VideoHistoryActivity.this.runAction("KEY_EDIT_MODE_CHECKED_CHANGE", 0, null);
                        }
                    };
                    // A long press on any history item opens edit mode.
                    ui.setUILongClickListener(VideoHistoryActivity.this.eLongClick);
                }
                return ui;
            }
        }));

        runAction("com.miui.videoplayer.KEY_INIT_HISTORY", 0, null);
    }

    @Override
    public void initViewsEvent() {
        // A pull-down reloads the history; pull-up has no effect because only pulling from the
        // start is enabled.
        vUIRecyclerListView.getUIRecyclerView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                runAction("com.miui.videoplayer.KEY_INIT_HISTORY", 0, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
    }

    @Override
    public void runAction(String action, int what, Object obj) {
        if ("com.miui.videoplayer.KEY_INIT_HISTORY".equals(action)) {
            // Shows the loading state before asking VideoHistoryData to load the history.
            vUIRecyclerListView.showLoading();
            mData.runInitHistory();
        } else if ("com.miui.videoplayer.KEY_DELETE_HISTORY".equals(action)) {
            // Edit mode is left first without touching the checked flags, so the deletion still
            // sees the selection; the toast and redraw run only when runDeleteVideoHistory returns
            // true.
            runAction("KEY_EDIT_MODE_EXIT", 0, null);
            if (mData.runDeleteVideoHistory()) {
                ToastUtils.getInstance().showToast(R.string.t_deleting);
                onUIRefresh("com.miui.videoplayer.KEY_INIT_HISTORY", 0, null);
            }
        } else if ("com.miui.videoplayer.KEY_DELETE_HISTORY_DIALOG".equals(action)) {
            // The dialog appears only when at least one entry is checked; otherwise a toast asks
            // the user to select something.
            if (EntityUtils.isNotEmpty(mData.getCheckedVideoList())) {

                CLVDialog.showOkCancel(mContext, null, getResources().getString(R.string.v_confirm_delete_history), R.string.v_cancel,
                        R.string.v_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Cancel only closes the dialog.
                                CLVDialog.dismiss(mContext);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The dialog is closed before the delete runs.
                                CLVDialog.dismiss(mContext);
                                runAction("com.miui.videoplayer.KEY_DELETE_HISTORY", 0, null);
                            }
                        }, true);

            } else {
                ToastUtils.getInstance().showToast(R.string.t_check_delete_history);
            }
        } else if ("KEY_EDIT_MODE_OPEN".equals(action)) {
            mMode = "KEY_EDIT_MODE_OPEN";
            // Entering edit mode clears every check first, then the right-hand label is picked
            // from isAllChecked.
            mData.setVideoHistoryListChecked(false);
            vUISelectAllBar.setMiddleView(R.string.v_history);
            if (mData.isAllChecked()) {
                vUISelectAllBar.setRightView(R.string.v_selectnull);
            } else {
                vUISelectAllBar.setRightView(R.string.v_selectall);
            }
            vUISelectAllBar.setVisibility(View.VISIBLE);
            vUIMenuBar.setVisibility(View.VISIBLE);
            onUIRefresh("com.miui.videoplayer.KEY_INIT_HISTORY", 0, null);
        } else if ("KEY_EDIT_MODE_EXIT".equals(action)) {
            mMode = "KEY_EDIT_MODE_EXIT";

            vUISelectAllBar.setVisibility(View.GONE);
            vUIMenuBar.setVisibility(View.GONE);
            onUIRefresh("com.miui.videoplayer.KEY_INIT_HISTORY", 0, null);
        } else if ("KEY_EDIT_MODE_SELECT_CHANGE".equals(action)) {
            // Toggles the selection: if every entry is checked, all are unchecked and the label
            // reads select all; otherwise all are checked and the label reads select none.
            boolean isChecked = !mData.isAllChecked();
            if (isChecked) {
                vUISelectAllBar.setRightView(R.string.v_selectnull);
            } else {
                vUISelectAllBar.setRightView(R.string.v_selectall);
            }
            mData.setVideoHistoryListChecked(isChecked);
            onUIRefresh("com.miui.videoplayer.KEY_INIT_HISTORY", 0, null);
        } else if ("KEY_EDIT_MODE_CHECKED_CHANGE".equals(action)) {
            // Recomputes the checked state from the list before isAllChecked decides the label.
            mData.getVideoHistoryListChecked();
            boolean isChecked = mData.isAllChecked();
            if (isChecked) {
                vUISelectAllBar.setRightView(R.string.v_selectnull);
            } else {
                vUISelectAllBar.setRightView(R.string.v_selectall);
            }
            onUIRefresh("com.miui.videoplayer.KEY_INIT_HISTORY", 0, null);
        }
    }

    private View.OnLongClickListener eLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            runAction("KEY_EDIT_MODE_OPEN", 0, null);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    };

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("com.miui.videoplayer.KEY_INIT_HISTORY".equals(action)) {
            VideoListEntity entity = mData.getVideoHistoryListEntity();
            vUIRecyclerListView.onUIRefresh("ACTION_SET_VALUE", 0, entity);
            // A null entity or an empty list shows the empty-history placeholder instead of the
            // list.
            if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getList())) {
                vUIRecyclerListView.hideLoadingView();
            } else {
                vUIRecyclerListView.showRetry(R.drawable.ic_video_null, null, R.string.v_history_null, null, 0, null, null);
            }
        }
    }

}
