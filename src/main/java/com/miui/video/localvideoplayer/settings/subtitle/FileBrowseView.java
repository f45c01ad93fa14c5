/*
 * Lets the user browse storage folders and pick a subtitle file for the current video. It inflates
 * a list layout and fills a FileBrowserAdapter with the storage roots from FileBrowserUtils. On
 * each item tap it descends into the folder, or, for a file, hands the path to the presenter and
 * closes the dialog. The folder-up button walks back one level: it returns to the root list at
 * depth one and hands control to the view switcher at the top. mCurrentUri and dirIndex are shared
 * by both click paths and must move together.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.settings.subtitle.interfaces.IViewSwitcherListener;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;

import java.io.File;
import java.util.List;

public class FileBrowseView extends BaseFrameLayout {
    private View vRoot;
    private TextView vFolderUp;
    private ScrollView vScrollView;
    private ListView vFilesLV;
    private FileBrowserAdapter mAdapter;
    private TextView vFilesNon;
    private String mCurrentUri;
    private IViewSwitcherListener mSwitcherListener;
    /**
     * Number of folder levels below the root list; 0 means the root list is showing.
     */
    private int dirIndex = 0;
    private List<FileBrowserWrapper> mRootList;

    public FileBrowseView(Context context) {
        this(context, null);
    }

    public FileBrowseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileBrowseView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Items always report a path here, so the depth grows by one before refreshList decides
     * whether the path is a folder to list or a subtitle to load.
     */
    BaseGroupAdapter.OnItemClickListener mListener = new FileBrowserAdapter.MyOnItemClickListener() {
        @Override
        public void onItemClick(String uri) {
            dirIndex++;
            refreshList(uri);

        }

        @Override
        public void onItemClick(int position) {

        }
    };

    private void init() {
        vRoot = LayoutInflater.from(getContext()).inflate(R.layout.lp_subtitle_seek_layout, null);
        addView(vRoot);

        vScrollView = getViewById(vRoot, R.id.sv_container);
        vFilesLV = getViewById(vRoot, R.id.v_subseek_lv);
        vFilesNon = getViewById(vRoot, R.id.v_non_files);
        vFolderUp = getViewById(vRoot, R.id.v_subseek_folder_up);


        vFolderUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing has been opened since the view was built, so there is no level to go up
                // to and the previous view is shown instead.
                if (TextUtils.isEmpty(mCurrentUri)) {
                    mSwitcherListener.showPrevious();
                    return;
                }

                // Going up from the first level reloads the root list rather than the parent
                // folder, because the root list can hold separate storage entries instead of one
                // folder's contents; the empty hint is hidden since that list replaces the folder.
                if (dirIndex == 1) {
                    dirIndex--;
                    mRootList = FileBrowserUtils.getRootDirContent(getContext());
                    mAdapter.setGroup(mRootList);
                    vFilesNon.setVisibility(View.GONE);
                    return;
                }

                // Example: after opening a root and then one subfolder, dirIndex is 2; one tap
                // lists the subfolder's parent and leaves dirIndex at 1, and a second tap takes
                // the branch above.
                if (dirIndex > 0) {
                    dirIndex--;

                    File mCurentFile = new File(mCurrentUri);
                    if (mCurentFile.exists()) {
                        if (mCurentFile.getParentFile() != null) {
                            refreshList(mCurentFile.getParentFile().getAbsolutePath());
                        }
                    }
                } else {
                    mSwitcherListener.showPrevious();
                }

            }
        });
        mAdapter = new FileBrowserAdapter(getContext());
        mAdapter.setOnItemClickListener(mListener);
        vFilesLV.setAdapter(mAdapter);

        mRootList = FileBrowserUtils.getRootDirContent(getContext());
        mAdapter.setGroup(mRootList);
    }

    /**
     * Null paths are ignored; a path that no longer exists leaves the list unchanged but still
     * becomes mCurrentUri.
     */
    private void refreshList(String uri) {
        if (uri == null) {
            return;
        }
        mCurrentUri = uri;
        File mCurentFile = new File(uri);

        if (mCurentFile.exists()) {
            if (mCurentFile.isDirectory()) {

                // 获取当前文件夹下内容，刷新列表
                List<FileBrowserWrapper> filesList = FileBrowserUtils
                        .getCurrentFiles(mCurentFile.getAbsolutePath());
                mAdapter.setGroup(filesList);

                // A null result and an empty list both show the "no files" hint.
                if (filesList == null || filesList.size() == 0) {
                    vFilesNon.setVisibility(View.VISIBLE);
                } else {
                    vFilesNon.setVisibility(View.GONE);
                }

                // Scrolls back to the top so a new listing does not open at the previous folder's
                // scroll position.
                if (!vScrollView.isSmoothScrollingEnabled()) {
                    vScrollView.setSmoothScrollingEnabled(true);
                }
                vScrollView.smoothScrollTo(0, 0);
            } else {
                // The adapter lists only folders and subtitle files, so an existing non-folder
                // path here is a chosen subtitle; without a presenter the tap does nothing.
                if (mPresenter != null) {
                    mPresenter.addAndChangeSubtitleTrack(uri);
                    FragmentLauncherUtils.closeDialog();
                }
            }
        }
    }

    /**
     * The listener must be set before the folder-up button is tapped at the top level, since
     * showPrevious is called on it without a null check.
     */
    public void setViewSwitchAction(IViewSwitcherListener listener) {
        mSwitcherListener = listener;
    }

}
