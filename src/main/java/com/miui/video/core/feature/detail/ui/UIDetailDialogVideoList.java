/*
 * Shows a vertical list of feed cards inside a detail dialog, with pull-to-refresh and the footer
 * turned off. initFindViews builds a UIRecyclerAdapter whose factory callback creates one of five
 * card types by view type, and binds an initially empty list. showVideoList and
 * showVideoFocusOrClipList replace the adapter's data and then schedule onUIShow on the list 500
 * ms later. The second method also stores a click listener, which wide list items created
 * afterwards receive. Both methods ignore a null list.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.ui.card.UICardTextBigImage;
import com.miui.video.core.ui.card.UICardTextRightImage;
import com.miui.video.core.ui.card.UICardTextSingleMulti;
import com.miui.video.core.ui.card.UICardTextThreeImage;
import com.miui.video.core.ui.card.UIListWide;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class UIDetailDialogVideoList extends UIBase {
    private UIRecyclerListView mUiRecyclerListView;
    private UIRecyclerAdapter mAdapter;

    /**
     * The list currently handed to the adapter, kept so the adapter never gets a null list.
     */
    private List<? extends BaseEntity> mVideoDataList;
    /**
     * Read when a wide item is created, not when it is bound. A card gets the listener value that
     * was set at its creation time.
     */
    private View.OnClickListener mFocusAndClipItemClickListener;

    public UIDetailDialogVideoList(Context context) {
        super(context);
    }

    public UIDetailDialogVideoList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDetailDialogVideoList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_dialog_video_list);


        mUiRecyclerListView = (UIRecyclerListView) findViewById(R.id.ui_recycler_view_video_list);
        mAdapter = new UIRecyclerAdapter(getContext(), new UICoreFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int viewType, ViewGroup parent, int stype) {
                // A view type outside the five handled here leaves ui as null.
                UIRecyclerBase ui = null;
                // Only the wide list item gets the click listener. The four text cards below are
                // created with their feedback button hidden.
                if (UICoreFactory.LAYOUT_LIST_ITEM_WIDE == viewType) {
                    ui = new UIListWide(context, parent, getStyle());
                    ((UIListWide) ui).setUIClickListener(mFocusAndClipItemClickListener);
                } else if (UICoreFactory.LAYOUT_TEXT_SINGLE_MULTI == viewType) {
                    ui = new UICardTextSingleMulti(context, parent, getStyle());
                    ((UICardTextSingleMulti) ui).setShowFeedBackButton(false);
                } else if (UICoreFactory.LAYOUT_TEXT_RIGHT_IMAGE == viewType) {
                    ui = new UICardTextRightImage(context, parent, getStyle());
                    ((UICardTextRightImage) ui).setShowFeedBackButton(false);
                } else if (UICoreFactory.LAYOUT_TEXT_THREE_IMAGE == viewType) {
                    ui = new UICardTextThreeImage(context, parent, getStyle());
                    ((UICardTextThreeImage) ui).setShowFeedBackButton(false);
                } else if (UICoreFactory.LAYOUT_TEXT_BIG_IMAGE == viewType) {
                    ui = new UICardTextBigImage(context, parent, getStyle());
                    ((UICardTextBigImage) ui).setShowFeedBackButton(false);
                }
                return ui;
            }
        }));

        // The list has no footer and, with the mode below, no pull-down or pull-up refresh, so
        // this list only displays data.
        mAdapter.hideFooter();
        //禁用上下拉刷新功能
        mUiRecyclerListView.setMode(PullToRefreshBase.Mode.DISABLED);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mUiRecyclerListView.getRefreshableView().setLayoutManager(linearLayoutManager);

        mUiRecyclerListView.getRefreshableView().setAdapter(mAdapter);

        // Gives the adapter an empty list until one of the show methods supplies real data.
        if (mVideoDataList == null) {
            mVideoDataList = new ArrayList<>();
        }
        mAdapter.setData(mVideoDataList);

    }

    /**
     * A null list is ignored and the previous data stays. Otherwise it replaces the data, jumps
     * back to the first entry, and schedules the show notification.
     */
    public void showVideoList(List<? extends BaseEntity> videoDataList) {
        if (videoDataList != null) {
            mVideoDataList = videoDataList;
            mAdapter.setData(mVideoDataList);
            //滚动到第一集
            mUiRecyclerListView.scrollToPosition(0);
            notifyUIShow();
        }
    }

    /**
     * Like showVideoList, but it also stores the listener for wide items and does not scroll back
     * to the top.
     */
    public void showVideoFocusOrClipList(List<FeedRowEntity> videoDataList, View.OnClickListener listener) {
        if (videoDataList != null) {
            mFocusAndClipItemClickListener = listener;
            mVideoDataList = videoDataList;
            mAdapter.setData(mVideoDataList);
            notifyUIShow();
        }
    }

    /**
     * Posts onUIShow 500 ms later on the list, giving it time to lay out the new data. Each call
     * posts its own runnable, and earlier ones are not cancelled.
     */
    private void notifyUIShow() {
        mUiRecyclerListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUiRecyclerListView.onUIShow();
            }
        }, 500);
    }
}
