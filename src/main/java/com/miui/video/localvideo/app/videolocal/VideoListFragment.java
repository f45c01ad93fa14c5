/*
 * Shows local video groups in a pull-to-refresh list and tracks an edit mode that turns pulling
 * off and on. The row factory makes UIVideoGroup rows that read the fragment's mode and report
 * check changes and long presses to mListener through runAction keys. A long press asks the
 * listener to open edit mode, but mMode itself changes only when runAction on this fragment is
 * called. Pull-down and the empty-state retry button both send the same init key to reload videos.
 */
package com.miui.video.localvideo.app.videolocal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.ext.CoreListFragment;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.localvideo.factory.UIFactory;
import com.miui.video.localvideo.impl.IEditModeCheckedAction;
import com.miui.video.localvideo.ui.UIVideoGroup;

public class VideoListFragment extends CoreListFragment implements IVideoLocalAction, IEditModeCheckedAction {
    /**
     * Holds either the open or the exit key; it starts at exit, so pulling to refresh is allowed.
     */
    private String mMode="KEY_EDIT_MODE_EXIT";

    @Override
    public void initViewsValue() {

        vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        vUIRecyclerListView.setUIFactory(new UIFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int viewType, ViewGroup parent, int uiStyle) {
                UIVideoGroup ui = null;
                // Only the video group view type gets a row; other types get null from this
                // factory.
                if (UIFactory.LAYOUT_VIDEO_GROUP == viewType) {
                    ui = new UIVideoGroup(context, parent, uiStyle) {
                        @Override
                        public boolean isEditModeEquals(String edit) {
                            // Reads mMode on each call, so rows follow the fragment's current
                            // mode.
                            return mMode.equals(edit);
                        }

                        @Override
                        public void onCheckedChange() {
                            if (mListener != null) {
                                mListener.runAction("KEY_EDIT_MODE_CHECKED_CHANGE", 0, null);
                            }
                        }
                    };
                    ui.setUILongClickListener(eLongClick);

                }
                return ui;
            }
        }));
        vUIRecyclerListView.showLoading();
    }

    @Override
    public void initViewsEvent() {

        // Only pulling down does anything; the list mode allows pulls only from the start.
        vUIRecyclerListView.getUIRecyclerView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (mListener != null) {
                    mListener.runAction("com.miui.videoplayer.KEY_INIT_VIDEOS", 0, null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });

    }

    @Override
    public void runAction(String action, int arg, Object result) {
        if ("KEY_EDIT_MODE_OPEN".equals(action))
            mMode="KEY_EDIT_MODE_OPEN";
        else{
            if (mMode.equals(action))
                return;
            mMode="KEY_EDIT_MODE_EXIT";
        }
        if ("KEY_EDIT_MODE_OPEN".equals(mMode)) {
            // Pulling is disabled while editing and restored on exit.
            vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.DISABLED);
        } else if("KEY_EDIT_MODE_EXIT".equals(mMode)) {
            vUIRecyclerListView.getUIRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Routes through onUIRefresh with the core list key so the parent redraws the list.
     */
    public void notifyDataSetChanged() {
        onUIRefresh("com.miui.videoplayer.KEY_CORE_LIST", 0, null);
    }


    @Override
    public void onUIRefresh(String what, int arg, Object result) {
        // Refreshes that arrive after the fragment is destroyed are dropped.
        if (isDestroy())
            return;
        // The empty-list key shows a retry view whose button sends the init key through eReload;
        // every other key goes to the parent.
        if ("com.miui.videoplayer.KEY_CORE_LIST_NULL".equals(what) && vUIRecyclerListView != null) {
            vUIRecyclerListView.showRetry(R.drawable.ic_video_null, null, R.string.v_video_null, null, R.string.v_find_videos, null, eReload);
        } else {
            super.onUIRefresh(what, arg, result);
        }
    }


    /**
     * True whenever the mode is not exit, that is, while editing.
     */
    public boolean canBack() {
        return !"KEY_EDIT_MODE_EXIT".equals(mMode);
    }


    private View.OnLongClickListener eLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Edit mode is requested only when not already editing; returning true consumes the
            // long press either way.
            if (mListener != null && "KEY_EDIT_MODE_EXIT".equals(mMode))
                mListener.runAction("KEY_EDIT_MODE_OPEN", 0, null);
            return true;
        }
    };


    private View.OnClickListener eReload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null)
                mListener.runAction("com.miui.videoplayer.KEY_INIT_VIDEOS", 0, null);
        }
    };
}
