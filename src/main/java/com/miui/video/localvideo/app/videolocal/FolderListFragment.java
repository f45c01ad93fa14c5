/*
 * Shows folder groups from VideoLocalData in a pull-to-refresh recycler list and turns user
 * gestures into string actions sent to the IActionListener. Rows are built only for
 * LAYOUT_FOLDER_GROUP. A tap opens a folder or, for a non-zero show type, asks for the
 * hidden-videos check dialog; a long press asks to enter edit mode. Refreshes go through
 * onUIRefresh: KEY_CORE_LIST binds the data and falls back to an empty view that offers a reload.
 * setData must be called before initViewsValue, since mData is read there.
 */
package com.miui.video.localvideo.app.videolocal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.localvideo.factory.UIFactory;
import com.miui.video.localvideo.ui.UIFolderGroup;

public class FolderListFragment extends BaseFolderListFragment{
    public static final String TAG = "FolderListFragment";
    private VideoLocalData mData;

    @Override
    public void initViewsValue() {
        vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        vUIRecyclerListView.setUIFactory(new UIFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup root, int uiStyle) {
                // Any other layout type gets null from this factory.
                UIFolderGroup uiRecyclerBase = null;
                if (UIFactory.LAYOUT_FOLDER_GROUP == layoutType) {
                    uiRecyclerBase = new UIFolderGroup(context, root, uiStyle) {
                        @Override
                        public boolean isEditModeEquals(String mode) {
                            // Rows read the fragment's mMode each time they are asked, so they
                            // follow setEditMode without being rebuilt.
                            return mMode.equals(mode);
                        }

                        @Override
                        public void onCheckedChange() {
                            if (mListener != null) {
                                // Each check toggle sends KEY_EDIT_MODE_CHECKED_CHANGE with no
                                // payload.
                                mListener.runAction("KEY_EDIT_MODE_CHECKED_CHANGE", 0, null);
                            }
                        }
                    };
                    uiRecyclerBase.setUIClickListener(eClick);
                    uiRecyclerBase.setUILongClickListener(eLongClick);
                }
                return uiRecyclerBase;
            }
        }));
        // While data is still loading the spinner is shown; otherwise whatever data is already
        // there is bound.
        if (mData.isIniting()) {
            vUIRecyclerListView.showLoading();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void initViewsEvent() {
        vUIRecyclerListView.getUIRecyclerView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (mListener != null) {
                    // Pull-down only asks the listener for a rescan; the list itself is redrawn by
                    // a later onUIRefresh.
                    mListener.runAction("com.miui.videoplayer.KEY_INIT_VIDEOS", 0, null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
    }

    public void setData(VideoLocalData videoLocalData, IActionListener listener) {
        mData = videoLocalData;
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        onUIRefresh("com.miui.videoplayer.KEY_CORE_LIST", 0, null);
    }

    @Override
    public void onUIRefresh(String what, int arg, Object obj) {
        if (!isDestroy()) {
            if ("com.miui.videoplayer.KEY_CORE_LIST".equals(what) && vUIRecyclerListView != null) {
                // The entity is bound even when it is null or empty; the empty view is then chosen
                // by calling onUIRefresh again with KEY_CORE_LIST_NULL. The title bar is cleared
                // in both cases.
                vUIRecyclerListView.onUIRefresh("ACTION_SET_VALUE", 0, mData.getFolderGroupEntity());
                if (EntityUtils.isNotNull(mData.getFolderGroupEntity()) && EntityUtils.isNotEmpty(mData.getFolderGroupEntity().getList())) {
                    vUIRecyclerListView.hideLoadingView();
                } else {
                    onUIRefresh("com.miui.videoplayer.KEY_CORE_LIST_NULL", 0, null);
                }
                vUIRecyclerListView.showListLoadTitleBar("");
            } else if ("com.miui.videoplayer.KEY_CORE_LIST_NULL".equals(what) && vUIRecyclerListView != null) {
                vUIRecyclerListView.showRetry(R.drawable.ic_video_null, null, R.string.v_video_null,
                        null, R.string.v_find_videos, null, eReload);
            } else {
                // Any other action goes to the handling in CoreListFragment.
                super.onUIRefresh(what, arg, obj);
            }
        }
    }

    @Override
    public void setEditMode(String mode) {
        super.setEditMode(mode);
        // Only the open and exit keys change the pull mode; any other mode string leaves it as it
        // is.
        if ("KEY_EDIT_MODE_OPEN".equals(mode)) {
            vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.DISABLED);
        } else if ("KEY_EDIT_MODE_EXIT".equals(mode)) {
            vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof FolderEntity) {
                FolderEntity entity = (FolderEntity) tag;
                // Show type 0 opens the folder through KEY_INTO_FOLDER_PATH with the entity; any
                // other value asks for the hidden-videos dialog instead.
                if (entity.getShowType() == 0) {
                    if (mListener != null) {
                        mListener.runAction("com.miui.videoplayer.KEY_INTO_FOLDER_PATH", 0, entity);
                    }
                } else {
                    if (mListener != null) {
                        mListener.runAction("com.miui.videoplayer.KEY_HIDE_VIDEOS_CHECK_DIALOG", 0, null);
                    }
                }
            }
        }
    };

    private View.OnLongClickListener eLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press opens edit mode only from the exit state. It returns true in every
            // case, so the press is consumed even when nothing is sent.
            if (mListener != null && "KEY_EDIT_MODE_EXIT".equals(mMode)) {
                mListener.runAction("KEY_EDIT_MODE_OPEN", 0, null);
            }
            return true;
        }
    };

    /**
     * The retry button on the empty view sends the same rescan action as pull-down.
     */
    private View.OnClickListener eReload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.runAction("com.miui.videoplayer.KEY_INIT_VIDEOS", 0, null);
            }
        }
    };
}
