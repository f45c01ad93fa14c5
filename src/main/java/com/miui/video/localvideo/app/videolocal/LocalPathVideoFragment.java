/*
 * Lists the videos of one folder, found in VideoLocalData by mPath, with pull-to-refresh turned
 * off. Each KEY_CORE_LIST refresh looks the folder entity up again and stores it back with
 * setFolderEntity before binding it, so the data object tracks the open folder. Rows are
 * LAYOUT_VIDEO_GROUP views whose long press asks for edit mode; no tap listener is attached here.
 * getPageName tags the page by the kind of path.
 */
package com.miui.video.localvideo.app.videolocal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.factory.UIFactory;
import com.miui.video.localvideo.ui.UIVideoGroup;

public class LocalPathVideoFragment extends BaseFolderListFragment {
    public static final String TAG = "LocalPathVideoFragment";
    private VideoLocalData mData;
    /**
     * Set only through setData; the container sets it again before each display.
     */
    private String mPath = "";
    @Override
    public void initViewsValue() {
        vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.DISABLED);
        vUIRecyclerListView.setUIFactory(new UIFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup root, int uiStyle) {
                UIVideoGroup uiRecyclerBase = null;
                if (UIFactory.LAYOUT_VIDEO_GROUP == layoutType) {
                    uiRecyclerBase = new UIVideoGroup(context, root, uiStyle) {
                        @Override
                        public boolean isEditModeEquals(String mode) {
                            return mMode.equals(mode);
                        }

                        @Override
                        public void onCheckedChange() {
                            if (mListener != null) {
                                mListener.runAction("KEY_EDIT_MODE_CHECKED_CHANGE", 0, null);
                            }
                        }
                    };
                    uiRecyclerBase.setUILongClickListener(eLongClick);
                }
                return uiRecyclerBase;
            }
        }));
        if (mData.isIniting()) {
            vUIRecyclerListView.showLoading();
        } else {
            notifyDataSetChanged();
        }
        // The title bar is cleared whether loading or bound.
        vUIRecyclerListView.showListLoadTitleBar("");
    }

    public void setData(String path, VideoLocalData videoLocalData, IActionListener listener) {
        mPath = path;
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
                // The lookup runs on every refresh, so rescanned data appears without a new
                // setData.
                FolderEntity fe = mData.getFolderEntityWithPath(mPath);
                mData.setFolderEntity(fe);
                if (fe != null && fe.getList() != null && fe.getList().size() > 0) {
                    vUIRecyclerListView.onUIRefresh("ACTION_SET_VALUE", 0, fe);
                    vUIRecyclerListView.hideLoadingView();
                }else{
                    // An empty FolderListEntity clears previously bound rows before the empty view
                    // shows. Unlike the folder list, this retry view has no button text and no
                    // click handler.
                    vUIRecyclerListView.onUIRefresh("ACTION_SET_VALUE", 0, new FolderListEntity());
                    vUIRecyclerListView.showRetry(R.drawable.ic_video_null, null, R.string.v_video_null, null, 0, null, null);
                }
            } else {
                super.onUIRefresh(what, arg, obj);
            }
        }
    }

    private View.OnLongClickListener eLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Same rule as the folder list: edit mode opens only from the exit state, and the
            // press is always consumed.
            if (mListener != null && "KEY_EDIT_MODE_EXIT".equals(mMode)) {
                mListener.runAction("KEY_EDIT_MODE_OPEN", 0, null);
            }
            return true;
        }
    };

    @Override
    public String getPageName() {
        // Matching is case-insensitive through upper-casing. "/sdcard/DCIM/Camera" gives "-CAMERA"
        // because both DCIM and CAMERA occur; "/sdcard/Download/a" gives "-DOWNLOAD"; an empty
        // path or any other path gives "-others".
        if (!TxtUtils.isEmpty(mPath)) {
            String path = mPath.toUpperCase();
            if (path.contains("CAMERA") && path.contains("DCIM")) {
                return super.getPageName()+ "-CAMERA";
            } else if (path.contains("DOWNLOAD")) {
                return super.getPageName()+ "-DOWNLOAD";
            }
        }
        return super.getPageName()+ "-others";
    }

}
