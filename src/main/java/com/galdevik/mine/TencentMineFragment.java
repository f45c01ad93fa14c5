/*
 * Builds the mine page as a list of play history, favourites and settings rows, and opens a plugin
 * link when a row is tapped. Each resume rebuilds the static row list, copies it into the
 * fragment's own list and starts RefreshAsyncTask, which fills in the history and favourite counts
 * off the main thread and then hands the list to MyVideoAdapter. The adapter picks UIMineListItem
 * or UIMineItem by each item's layoutType, and every row gets the shared click listener, which
 * dispatches on the item's tag. The row objects are static, so all instances of this fragment
 * share and change the same items.
 */
package com.galdevik.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixtetix.plugin.feature.BEntitys;
import com.galdevik.utils.BUtils;
import com.galdevik.utils.TencentDataUtils;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.videoplayer.ui.widget.BaseGroupAdapter;
import com.tencent.qqlivexiaomi.R;

import java.util.LinkedList;
import java.util.List;

public class TencentMineFragment extends CoreFragment {
    /**
     * View type ids returned by getItemViewType; ListView needs each to lie between 0 and
     * UI_ITEM_TYPE_COUNT minus one, so a new layoutType value must also raise the count.
     */
    private static final int UI_MINE_ITEM = 0;
    private static final int UI_MINE_LIST_ITEM = 1;
    private static final int UI_ITEM_TYPE_COUNT = 2;

    public static final int TAG_MY_FAVORITE = 1;
    public static final int TAG_PLAY_HIS = 3;

    public static final int TAG_SETTING = 6;

    /**
     * Counts resumes across all instances of this fragment; initMyVideoItems builds the full list
     * only while it is at most 1.
     */
    private static int mCount = 0;
    /**
     * Shared row list and the three items in it; refreshMyVideoItems writes counts into these same
     * objects, so the adapter sees the values change in place.
     */
    private static List<MyVideoItem> mMyVideoItems = new LinkedList<>();
    private static MyVideoItem mPlayHistoryItem;
    private static MyVideoItem mMyFavoriteItem;
    private static MyVideoItem mSettingItem;

    private ListView mListView;
    private MyVideoAdapter mAdapter;
    private List<MyVideoItem> mVideoItems = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The counter is raised before initMyVideoItems, so the first resume sees 1 and builds all
        // three rows, while the second sees 2 and only replaces the history row.
        mCount++;
        mListView.setAdapter(mAdapter);
        initMyVideoItems();
        refreshListView(false);

    }

    /**
     * Copies the shared rows into mVideoItems, then refreshes counts in the background; isFromNet
     * is passed through to the task, where it decides whether show events are logged.
     */
    private void refreshListView(boolean isFromNet) {
        mVideoItems.clear();
        mVideoItems.addAll(mMyVideoItems);

        // When the fragment is not attached no task runs, so mVideoItems is filled but the adapter
        // keeps its previous group.
        if (isAdded()) {
            RefreshAsyncTask refreshAsyncTask = new RefreshAsyncTask();
            refreshAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isFromNet);
        }
    }

    @Override
    public void initFindViews() {
        mListView = (ListView) findViewById(R.id.my_video_list);
        mAdapter = new MyVideoAdapter(mContext);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Rows are built in the order play history, favourites, settings, so history sits at index 0;
     * counts start as "0" and settings shows an about-us string instead of a count.
     */
    private void initMyVideoItems() {
        if (mCount <= 1) {
            mMyVideoItems.clear();

            mPlayHistoryItem = new MyVideoItem();
            mPlayHistoryItem.itemName = mContext.getResources().getString(
                    R.string.v_play_history);
            mPlayHistoryItem.itemIconResId = R.drawable.ic_mine_video_history;
            mPlayHistoryItem.mDesc = getCountDesc(0);
            mPlayHistoryItem.layoutType = UI_MINE_LIST_ITEM;
            mPlayHistoryItem.tag = TAG_PLAY_HIS;
            mMyVideoItems.add(mPlayHistoryItem);

            mMyFavoriteItem = new MyVideoItem();
            mMyFavoriteItem.itemName = mContext.getResources().getString(
                    R.string.v_my_favorite);
            mMyFavoriteItem.itemIconResId = R.drawable.ic_mine_favorite;
            mMyFavoriteItem.tag = TAG_MY_FAVORITE;
            mMyFavoriteItem.mDesc = getCountDesc(0);
            mMyFavoriteItem.layoutType = UI_MINE_ITEM;
            mMyVideoItems.add(mMyFavoriteItem);

            mSettingItem = new MyVideoItem();
            mSettingItem.itemName = mContext.getResources().getString(
                    R.string.v_setting);
            mSettingItem.itemIconResId = R.drawable.ic_mine_setting;
            mSettingItem.tag = TAG_SETTING;
            mSettingItem.mDesc = getString(R.string.aboutus);
            mSettingItem.layoutType = UI_MINE_ITEM;
            mMyVideoItems.add(mSettingItem);
        } else {
            // Later resumes swap in a fresh history item at the old one's slot; with the list
            // built as above that slot is 0, so the order stays history, favourites, settings.
            int index = mMyVideoItems.indexOf(mPlayHistoryItem);
            mMyVideoItems.remove(mPlayHistoryItem);
            mListView.setAdapter(mAdapter);
            mPlayHistoryItem = new MyVideoItem();
            mPlayHistoryItem.itemName = mContext.getResources().getString(
                    R.string.v_play_history);
            mPlayHistoryItem.itemIconResId = R.drawable.ic_mine_video_history;
            mPlayHistoryItem.mDesc = getCountDesc(0);
            mPlayHistoryItem.layoutType = UI_MINE_LIST_ITEM;
            mPlayHistoryItem.tag = TAG_PLAY_HIS;
            mMyVideoItems.add(index, mPlayHistoryItem);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_tencent_mine;
    }

    /**
     * Runs refreshMyVideoItems on the thread pool, then on the main thread pushes mVideoItems to
     * the adapter and, for network refreshes, logs show events for the rows on screen.
     */
    private class RefreshAsyncTask extends AsyncTask<Boolean, Void, Void> {
        boolean mIsFromNet = false;

        @Override
        protected Void doInBackground(Boolean... params) {
            mIsFromNet = params[0];
            try {
                // Skips the count lookup when the fragment has lost its activity; an exception
                // during lookup is printed, and onPostExecute still shows the list with its
                // previous counts.
                if (getActivity() != null) {
                    refreshMyVideoItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // mVideoItems holds the same objects whose mDesc the background step just set, so
            // setting the group shows the new counts.
            mAdapter.setGroup(mVideoItems);
            AsyncTaskUtils.runOnUIHandler(new Runnable() {

                @Override
                public void run() {
                    // 埋点
                    if (mIsFromNet && mListView != null) {
                        int firstVisi = mListView.getFirstVisiblePosition();
                        HeaderViewListAdapter adapter = (HeaderViewListAdapter) mListView.getAdapter();
                        int cc = mListView.getChildCount();
                        for (int i = 0; i < cc; i++) {
                            // Child i maps to adapter position firstVisi plus i; e.g. with first
                            // visible position 1 and two children, positions 1 and 2 are logged.
                            int index = i + firstVisi;
                            MyVideoItem itemEntity = (MyVideoItem) adapter.getWrappedAdapter().getItem(index);
                            if (itemEntity != null) {
                                StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, itemEntity,
                                        itemEntity.targetAddition);
                            }
                        }
                    }
                }

            }, 150);
        }
    }

    /**
     * Turns a count into its decimal text, e.g. 12 gives "12"; a count of 0 gives "0", which
     * UIMineItem later blanks.
     */
    private String getCountDesc(int cnt) {
        return String.valueOf(cnt);
    }

    private void refreshMyVideoItems() {
        if (mPlayHistoryItem != null) {
            mPlayHistoryItem.mDesc = getCountDesc(TencentDataUtils.getHistoryCount(mContext));
        }
        if (mMyFavoriteItem != null) {
            // Counted in the plugin's own store, where the detail page saves favourites.
            mMyFavoriteItem.mDesc = getCountDesc(TencentDataUtils.getFavouriteCount(mContext));
        }
    }


    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts as TAG_PLAY_HIS but is always overwritten; UIMineItem rows also supply the
            // item's target, while UIMineListItem rows supply only the tag.
            int clicktag = TAG_PLAY_HIS;
            String clicktraget = null;
            if (v instanceof UIMineItem) {
                clicktag = ((UIMineItem) v).getItem().tag;
                clicktraget = ((UIMineItem) v).getItem().getTarget();
            } else {
                clicktag = ((UIMineListItem) v).getItem().tag;
            }
            // A tag outside the three cases opens nothing here; the target link below is still
            // opened for UIMineItem rows that have one, so such a row can open two links.
            switch (clicktag) {
                case TAG_MY_FAVORITE:
                    String targetFavor = BEntitys.createLinkHost("Favor");
                    BUtils.getInstance().openLink(getActivity(), targetFavor, null, null, null, 0);
                    break;
                case TAG_PLAY_HIS:
                    String targetHistory = BEntitys.createLinkHost("History");
                    BUtils.getInstance().openLink(getActivity(), targetHistory, null, null, null, 0);
                    break;
                case TAG_SETTING:
                    String targetSetting = BEntitys.createLinkHost("Setting");
                    BUtils.getInstance().openLink(getActivity(), targetSetting, null, null, null, 0);
                    break;
            }

            if (clicktraget != null) {
                BUtils.getInstance().openLink(getActivity(), clicktraget, ((UIMineItem) v).getItem().targetAddition, null, null, 0);
            }
        }
    };

    /**
     * Builds one row view per item, choosing the row class from the item's layoutType.
     */
    public class MyVideoAdapter extends BaseGroupAdapter<MyVideoItem> {
        private Context mContext;

        public MyVideoAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mGroup.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mGroup.get(position).layoutType;
        }

        @Override
        public int getViewTypeCount() {
            return UI_ITEM_TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyVideoItem itemEntity = mGroup.get(position);
            // ListView passes back a convertView only of the same view type, so the stored holder
            // matches the class cast to; the listener is attached once at creation and setItem
            // rebinds on every call.
            if (getItemViewType(position) == UI_MINE_ITEM) {
                ViewHolder curViewHolder;
                if (convertView == null) {
                    curViewHolder = new ViewHolder();
                    UIMineItem uiMyVideoItem = new UIMineItem(mContext);

                    curViewHolder.myVideoView = uiMyVideoItem;
                    curViewHolder.myVideoView
                            .setOnClickListener(mListener);
                    convertView = uiMyVideoItem;
                    convertView.setTag(curViewHolder);
                } else {
                    curViewHolder = (ViewHolder) convertView.getTag();
                }
                ((UIMineItem) curViewHolder.myVideoView)
                        .setItem(itemEntity);
            } else if (getItemViewType(position) == UI_MINE_LIST_ITEM) {
                ViewHolder curViewHolder;
                if (convertView == null) {
                    curViewHolder = new ViewHolder();
                    UIMineListItem uiMyVideoItem = new UIMineListItem(mContext);

                    curViewHolder.myVideoView = uiMyVideoItem;
                    curViewHolder.myVideoView
                            .setOnClickListener(mListener);
                    convertView = uiMyVideoItem;
                    convertView.setTag(curViewHolder);
                } else {
                    curViewHolder = (ViewHolder) convertView.getTag();
                }
                ((UIMineListItem) curViewHolder.myVideoView)
                        .setItem(itemEntity);
            }
            return convertView;
        }

        private class ViewHolder {
            View myVideoView;
        }
    }

}
