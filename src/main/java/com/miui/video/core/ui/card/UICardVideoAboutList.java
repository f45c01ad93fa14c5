/*
 * Builds a titled card that previews at most two related rows in a fixed-height vertical list and
 * offers a "show all" link for the rest. setData keeps only the rows the list can render and adds
 * up a pixel height for each row type. It then sets both the list height and the outer layout
 * height from that sum, so the list is sized from outside rather than by its own measuring.
 * onUIRefresh supplies the title, and the show-all click later passes that title to the listener
 * together with the full list from the last non-empty setData. setData relies on the views and
 * adapter created in initFindViews and initViewsValue, so it must run after them.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class UICardVideoAboutList extends UIRecyclerBase {

    private UIRecyclerListView mRecyclerView;
    private UIRecyclerAdapter mAdapter;
    private TextView mTvTitle;
    private TextView mTvShowAll;
    private View vLayout;
    private OnEventListener mEventListener;
    /**
     * Full row list from the last non-empty setData, not the trimmed preview; it is handed whole
     * to the show-all listener.
     */
    private List<FeedRowEntity> mAllDateList;
    /**
     * Set only in onUIRefresh; it stays null if the show-all link is tapped before a title
     * arrives.
     */
    private String strTitle;

    public UICardVideoAboutList(Context context, ViewGroup viewGroup, int style) {
        super(context, viewGroup, R.layout.ui_card_video_about_list, style);
    }

    public void setEventListener(OnEventListener eventListener) {
        this.mEventListener = eventListener;
    }


    @Override
    public void initFindViews() {
        vLayout = findViewById(R.id.v_layout);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (UIRecyclerListView) findViewById(R.id.ui_recycler_view_video_list);
        mTvShowAll = (TextView) findViewById(R.id.tv_show_all);
    }

    @Override
    public void initViewsValue() {
        // Only the four text layout types produce a card, and each has its feedback button turned
        // off. Any other type makes this factory return null.
        mAdapter = new UIRecyclerAdapter(mContext, new UICoreFactory((context, layoutType, viewGroup, style) -> {
            UIRecyclerBase uiRecyclerBase = null;
            if (UICoreFactory.LAYOUT_TEXT_SINGLE_MULTI == layoutType) {
                UICardTextSingleMulti uiCardTextSingleMulti = new UICardTextSingleMulti(context, viewGroup, getStyle());
                uiCardTextSingleMulti.setShowFeedBackButton(false);
                uiRecyclerBase = uiCardTextSingleMulti;
            } else if (UICoreFactory.LAYOUT_TEXT_RIGHT_IMAGE == layoutType) {
                UICardTextRightImage uiCardTextRightImage = new UICardTextRightImage(context, viewGroup, getStyle());
                uiCardTextRightImage.setShowFeedBackButton(false);
                uiRecyclerBase = uiCardTextRightImage;
            } else if (UICoreFactory.LAYOUT_TEXT_THREE_IMAGE == layoutType) {
                UICardTextThreeImage uiCardTextThreeImage = new UICardTextThreeImage(context, viewGroup, getStyle());
                uiCardTextThreeImage.setShowFeedBackButton(false);
                uiRecyclerBase = uiCardTextThreeImage;
            } else if (UICoreFactory.LAYOUT_TEXT_BIG_IMAGE == layoutType) {
                UICardTextBigImage uiCardTextBigImage = new UICardTextBigImage(context, viewGroup, getStyle());
                uiCardTextBigImage.setShowFeedBackButton(false);
                uiRecyclerBase = uiCardTextBigImage;
            }
            return uiRecyclerBase;
        }));
        // The list shows a fixed number of rows, so the adapter's footer and pull-to-refresh are
        // turned off; the card's height is set in setData, not grown by loading more.
        mAdapter.hideFooter();
        mRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    public void initViewsEvent() {
        mTvShowAll.setOnClickListener(v -> {
            if (mEventListener != null) {
                // Passes every row given to setData, including rows of types the preview skipped
                // and rows past the first two.
                mEventListener.onShowAllEvent(mAllDateList,strTitle);
            }
        });
    }

    /**
     * Receives the full row list and the title when the show-all link is tapped.
     */
    public interface OnEventListener {
        void onShowAllEvent(List<FeedRowEntity> allDataList, String allTitle);
    }

    public void setData(List<FeedRowEntity> listData, int allDataSize) {
        // Null or empty input collapses the outer layout to zero height and returns before the
        // adapter, mAllDateList or the show-all text are touched, so those keep whatever an
        // earlier call set.
        if (listData == null || listData.size() < 1) {
            ViewGroup.LayoutParams layoutParams = vLayout.getLayoutParams();
            layoutParams.height = 0;
            vLayout.setLayoutParams(layoutParams);
            return;
        }
        mAllDateList = listData;
        // The count in the link comes from allDataSize, which may differ from listData.size().
        mTvShowAll.setText(itemView.getResources().getString(R.string.detail_show_all_video, allDataSize));

        ViewGroup.LayoutParams layoutParams = vLayout.getLayoutParams();
        // The height is reset to the dp_94 base on each call before the rows are added, so
        // repeated calls do not stack heights.
        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_94);
        int recycleViewHeight = 0;
        List<FeedRowEntity> showDataList = new ArrayList<>();
        // show at most two rows, sized by their layout type
        for (int i = 0; i < listData.size() && showDataList.size() <= 1; i++) {
            FeedRowEntity feedRowEntity = listData.get(i);
            // Rows of other layout types are skipped, add no height and do not count toward the
            // limit. Example: a single-multi text row then a big-image row give a list height of
            // dp_65 + dp_240.
            switch (feedRowEntity.getLayoutType()) {
                case UICoreFactory.LAYOUT_TEXT_SINGLE_MULTI:
                    recycleViewHeight += mContext.getResources().getDimensionPixelSize(R.dimen.dp_65);
                    showDataList.add(feedRowEntity);
                    break;
                case UICoreFactory.LAYOUT_TEXT_RIGHT_IMAGE:
                    showDataList.add(feedRowEntity);
                    recycleViewHeight += mContext.getResources().getDimensionPixelSize(R.dimen.dp_100);
                    break;
                case UICoreFactory.LAYOUT_TEXT_THREE_IMAGE:
                    showDataList.add(feedRowEntity);
                    recycleViewHeight += mContext.getResources().getDimensionPixelSize(R.dimen.dp_145);
                    break;
                case UICoreFactory.LAYOUT_TEXT_BIG_IMAGE:
                    showDataList.add(feedRowEntity);
                    recycleViewHeight += mContext.getResources().getDimensionPixelSize(R.dimen.dp_240);
                    break;
            }
        }

        // The list height is written into its existing params, and the outer layout becomes dp_94
        // plus the same sum. Example: a right-image row and a three-image row give dp_100 + dp_145
        // for the list and dp_94 + dp_100 + dp_145 for the card.
        mRecyclerView.getLayoutParams().height = recycleViewHeight;
        layoutParams.height += recycleViewHeight;
        vLayout.setLayoutParams(layoutParams);

        // Only the trimmed preview reaches the adapter.
        mAdapter.setData(showDataList);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        // Other keys and payloads are ignored; the row supplies only the title here, because the
        // rows themselves arrive through setData.
        if ("ACTION_SET_VALUE".equals(key) && pObj instanceof FeedRowEntity) {
            FeedRowEntity feedRowEntity = (FeedRowEntity) pObj;
            strTitle =feedRowEntity.getBaseLabel();
            mTvTitle.setText(strTitle);

            if(mRecyclerView!=null){
                // Waits 200 ms so the list has had a chance to lay out its rows; onUIShow is
                // called only when the list has at least one child, so an empty or collapsed card
                // skips it.
                mRecyclerView.postDelayed(() -> {
                    if(mRecyclerView.getRefreshableView().getChildCount()>0){
                        mRecyclerView.onUIShow();
                    }
                },200);
            }
        }
    }

}
