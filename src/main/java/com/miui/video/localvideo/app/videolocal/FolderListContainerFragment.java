/*
 * Hosts one of two child fragments in v_fragment_container: the folder list when mPath is empty,
 * or the video list of one folder path otherwise. setData must run before initViewsValue, which
 * creates both children and gives them the same data and listener. Edit-mode, refresh and notify
 * calls are forwarded to whichever child getCurrentFragment picks from mPath.
 */
package com.miui.video.localvideo.app.videolocal;

import com.miui.video.common.core.CoreFragment;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.impl.IEditModeCheckedAction;

public class FolderListContainerFragment extends CoreFragment implements IVideoLocalAction,IEditModeCheckedAction {
    /**
     * Empty means folder-list state; any other value is the open folder path, and
     * getCurrentFragment and isInFolderState decide from this field alone.
     */
    private String mPath = "";
    private VideoLocalData mVideoLocalData;
    private IActionListener mListener;

    private FolderListFragment mFolderListFragment;
    private LocalPathVideoFragment mLocalPathVideoFragment;

    @Override
    protected int setLayoutResId() {
        return R.layout.lp_fragment_folderlist_container;
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void initViewsValue() {
        mLocalPathVideoFragment = new LocalPathVideoFragment();
        mFolderListFragment = new FolderListFragment();
        mLocalPathVideoFragment.setData(mPath, mVideoLocalData, mListener);
        mFolderListFragment.setData(mVideoLocalData, mListener);
        // A non-empty path given through setData opens that folder straight away instead of the
        // folder list.
        if (TxtUtils.isEmpty(mPath)) {
            intoFolderList();
        } else {
            intoPath(mPath);
        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public void setData(String path, VideoLocalData videoLocalData, IActionListener listener) {
        mPath = path;
        mVideoLocalData = videoLocalData;
        mListener = listener;
    }

    public void intoFolderList() {
        // Clearing the path first makes getCurrentFragment return the folder list for the notify
        // that follows.
        mPath = "";
        getChildFragmentManager().beginTransaction()
                .replace(R.id.v_fragment_container, mFolderListFragment, FolderListFragment.TAG)
                .commitAllowingStateLoss();
        notifyDataSetChanged();
    }

    public void intoPath(String path) {
        mPath = path;
        // The same path child is reused, so it gets the new path before it is shown again.
        mLocalPathVideoFragment.setData(mPath, mVideoLocalData, mListener);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.v_fragment_container, mLocalPathVideoFragment, LocalPathVideoFragment.TAG)
                .commitAllowingStateLoss();
        notifyDataSetChanged();
    }

    public void setEditMode(String mode) {
        getCurrentFragment().setEditMode(mode);
    }

    public boolean isInEditMode() {
        // Any mode other than the exit key counts as editing.
        return !"KEY_EDIT_MODE_EXIT".equals(getCurrentFragment().getEditMode());
    }

    public boolean isInFolderState() {
        return TxtUtils.isEmpty(mPath);
    }

    public void notifyDataSetChanged() {
        BaseFolderListFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.notifyDataSetChanged();
        }
    }

    @Override
    public void onUIRefresh(String what, int arg, Object obj) {
        // Once this fragment is destroyed, refreshes are no longer forwarded.
        if (!isDestroy()) {
            BaseFolderListFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onUIRefresh(what, arg, obj);
            }
        }
    }

    private BaseFolderListFragment getCurrentFragment() {
        return TxtUtils.isEmpty(mPath) ? mFolderListFragment : mLocalPathVideoFragment;
    }
}
