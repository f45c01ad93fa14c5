/*
 * A FrameLayout row for a "mine" screen: setItem stores a MyVideoItem, and refresh fills in the
 * icon, label, description and optional tail image, then starts a background query on the serial
 * executor. For the play-history tag the query loads history, wraps each entry, drops duplicate
 * eids in favour of the latest play time, reverses the order and replaces the item's
 * entryWrapList. The task then shows or hides the horizontal poster list and hands the entries to
 * PosterAdapter. The adapter keeps at most LIST_NUM posters plus one trailing placeholder, which
 * binds as a "more" tile that opens the history link; every other history poster shows its title,
 * image and play progress and opens a detail screen when tapped.
 */
package com.galdevik.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetix.plugin.feature.BEntitys;
import com.galdevik.activity.TencentLongVideoDetailActivity;
import com.galdevik.utils.BUtils;
import com.galdevik.utils.TencentDataUtils;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.framework.imageloader.ImgUtils;
import com.tencent.qqlivexiaomi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class UIMineListItem extends FrameLayout {

    /**
     * Cap on shown posters: a longer list is cut to this many and gets one placeholder appended,
     * so a full list holds LIST_NUM + 1 entries, and onBindViewHolder uses that size to spot the
     * "more" tile.
     */
    private static final int LIST_NUM = 15;
    private MyVideoItem mMyVideoItem;
    private Context mContext;
    private ImageView mVideoViewIcon;
    private TextView mVideoViewName;
    private TextView mVideoViewItem;
    private ImageView mVideoViewTailimg;
    private RecyclerView mVideoViewList;
    private PosterAdapter mPosterAdapter;
    private View mContentView;

    public UIMineListItem(Context context) {
        this(context, null);
    }

    public UIMineListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Because this view is passed as the root, the layout's children are attached to this
        // FrameLayout and the returned view is this view itself.
        mContentView = inflate(mContext, R.layout.ui_mine_list_item, this);
        mVideoViewIcon = (ImageView) mContentView.findViewById(R.id.my_video_list_item_icon);
        mVideoViewItem = (TextView) mContentView.findViewById(R.id.my_video_list_view_item);
        mVideoViewName = (TextView) mContentView.findViewById(R.id.my_video_list_view_name);
        mVideoViewTailimg = (ImageView) mContentView.findViewById(R.id.my_video_list_item_tailimg);
        mVideoViewList = (RecyclerView) mContentView.findViewById(R.id.poster_list);
        // The poster list starts hidden; onPostExecute shows it only once there are entries to
        // display.
        mVideoViewList.setVisibility(GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVideoViewList.setLayoutManager(layoutManager);
        mPosterAdapter = new PosterAdapter();
        mVideoViewList.setAdapter(mPosterAdapter);
    }

    /**
     * A null item makes the row INVISIBLE, so it keeps its space in the layout; any other item
     * redraws the row at once.
     */
    public void setItem(MyVideoItem myVideoItem) {
        mMyVideoItem = myVideoItem;
        refresh();
    }

    public MyVideoItem getItem() {
        return mMyVideoItem;
    }

    /**
     * Each call starts a new query task, so calling setItem repeatedly queues one query per call.
     */
    private void refresh() {
        if (mMyVideoItem == null) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            // An icon URL takes priority; the resource id is used only when the URL is null or
            // empty.
            if (TextUtils.isEmpty(mMyVideoItem.itemIconUrl)) {
                mVideoViewIcon.setImageResource(mMyVideoItem.itemIconResId);
            } else {
                ImgUtils.load(mVideoViewIcon, mMyVideoItem.itemIconUrl);
            }
            mVideoViewItem.setText(mMyVideoItem.itemName);
            // A description made only of digits that parses to zero is blanked in the item itself,
            // so "0" and "000" both become "", while "12" is shown as it is.
            if (isNumeric(mMyVideoItem.mDesc)) {
                int count = Integer.valueOf(mMyVideoItem.mDesc);
                if (count == 0) {
                    mMyVideoItem.mDesc = "";
                }
            }
            mVideoViewName.setText(mMyVideoItem.mDesc);
            // The tail image is shown only when it has a URL and is hidden otherwise, so a
            // recycled row never keeps the last item's image.
            if (!TextUtils.isEmpty(mMyVideoItem.itemPressIconUrl)) {
                mVideoViewTailimg.setVisibility(VISIBLE);
                ImgUtils.load(mVideoViewTailimg, mMyVideoItem.itemPressIconUrl);
            } else {
                mVideoViewTailimg.setVisibility(GONE);
            }
            // SERIAL_EXECUTOR runs the tasks one at a time in the order they were queued, so
            // results from earlier setItem calls are delivered first.
            new queryHistoryDataBaseAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            uploadPresentAction();
        }
    }

    /**
     * A null list gives back null rather than an empty list; otherwise each entry gets one
     * wrapper, in the same order.
     */
    private ArrayList<MineEntityWrapper> covertWrap(ArrayList<PlayHistoryEntry> list) {
        ArrayList<MineEntityWrapper> listWrap = null;
        if (list != null) {
            listWrap = new ArrayList<MineEntityWrapper>();
            for (PlayHistoryEntry entry : list) {
                listWrap.add(new MineEntityWrapper(entry));
            }
        }
        return listWrap;
    }

    /**
     * For each pair i < j with the same eid (two null eids count as equal), entry i is removed
     * from the copy when its last play time is strictly earlier. Example: A(5), B(7), A(9) becomes
     * B(7), A(9). Equal times keep both entries. The loops read the untouched original, so
     * removals don't shift the indexes. Every wrapper's data must be a PlayHistoryEntry, or the
     * cast fails.
     */
    private void filterAddData(ArrayList<MineEntityWrapper> list) {
        if (list != null) {
            ArrayList<MineEntityWrapper> tempList = new ArrayList<MineEntityWrapper>();
            tempList.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                PlayHistoryEntry wrapEntry = (PlayHistoryEntry) list.get(i).getData();
                for (int j = i + 1; j < list.size(); j++) {
                    PlayHistoryEntry wrapEntry1 = (PlayHistoryEntry) list.get(j).getData();
                    if (TextUtils.equals(wrapEntry.getEid(), wrapEntry1.getEid())) {
                        if (wrapEntry.getLast_play_time() < wrapEntry1.getLast_play_time()) {
                            tempList.remove(list.get(i));
                        }
                    }
                }
            }
            list.clear();
            list.addAll(tempList);
        }
    }

    private void uploadPresentAction() {
    }

    /**
     * Null or empty gives false; otherwise the string must be made up only of the digits 0 to 9,
     * so "-1", "1.5" and " 3" all give false.
     */
    private boolean isNumeric(String str) {
        boolean isok = false;
        if (str != null && str.length() != 0) {
            Pattern pattern = Pattern.compile("[0-9]*");
            isok = pattern.matcher(str).matches();
        }
        return isok;
    }

    /**
     * Field initializers run when refresh creates the task on the calling thread, so the manager
     * and the item are captured before any background work starts.
     */
    private class queryHistoryDataBaseAsyncTask extends AsyncTask<Void, Void, ArrayList<PlayHistoryEntry>> {
        private ArrayList<MineEntityWrapper> mHistoryEntryWrapList;
        private PlayHistoryManager mPlayHistoryManager = PlayHistoryManager.getInstance(mContext);
        private MyVideoItem mItem = mMyVideoItem;

        public queryHistoryDataBaseAsyncTask() {
            mHistoryEntryWrapList = new ArrayList<MineEntityWrapper>();
        }

        @Override
        protected ArrayList<PlayHistoryEntry> doInBackground(Void... index) {
            // Any tag other than play history leaves the result null, so onPostExecute skips the
            // reload and only shows what the item already holds.
            ArrayList<PlayHistoryEntry> historyEntryList = null;
            switch (mItem.tag) {
                case TencentMineFragment.TAG_PLAY_HIS:
                    historyEntryList = TencentDataUtils.queryOrderPlayTimeAllHistory(mContext);
                    break;
            }
            return historyEntryList;
        }

        @Override
        protected void onPostExecute(ArrayList<PlayHistoryEntry> list) {
            // mItem is the item set when the task was made, so a later setItem neither breaks
            // nor redirects this result. Only tag 3 loads from history; other tags show the
            // entries already in entryWrapList.
            if (mItem.tag == TencentMineFragment.TAG_PLAY_HIS) {
                if (list != null) {
                    mHistoryEntryWrapList = covertWrap(list);
                    filterAddData(mHistoryEntryWrapList);
                    // The reverse runs after deduplication, so the entries keep their relative
                    // order from the query, turned end to end.
                    Collections.reverse(mHistoryEntryWrapList);
                    // The item's own list is replaced in place, so the item keeps the deduplicated
                    // history for the next refresh.
                    mItem.entryWrapList.clear();
                    mItem.entryWrapList.addAll(mHistoryEntryWrapList);
                }
            }
            // An empty list hides the posters and skips the adapter, which would ignore an empty
            // list anyway and keep its old posters.
            if (mItem.entryWrapList.size() == 0) {
                mVideoViewList.setVisibility(GONE);
            } else {
                mVideoViewList.setVisibility(VISIBLE);
                mPosterAdapter.setData(mItem.entryWrapList);
            }

        }
    }

    class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterHolder> {
        /**
         * mList is what the RecyclerView shows; mTempList is only scratch space used while cutting
         * mList down to LIST_NUM.
         */
        private ArrayList<MineEntityWrapper> mList;
        private ArrayList<MineEntityWrapper> mTempList;


        public PosterAdapter() {
            super();
            mList = new ArrayList<>();
            mTempList = new ArrayList<>();
        }

        /**
         * An empty list is ignored, so the old posters stay and no redraw happens. Example: 20
         * history entries become the first 15 plus a placeholder, 16 in all; exactly 15 stay at 15
         * with no placeholder. The placeholder is added only when the first entry wraps a
         * PlayHistoryEntry.
         */
        public void setData(ArrayList<MineEntityWrapper> list) {
            if (list.size() > 0) {
                mList.clear();
                filterList(list);
                mList.addAll(list);
                if (mList.size() > LIST_NUM) {
                    mTempList.clear();
                    mTempList.addAll(mList.subList(0, LIST_NUM));
                    mList.clear();
                    mList.addAll(mTempList);
                    // trailing placeholder entry shown as the "more" item
                    if (mList.get(0).getData() instanceof PlayHistoryEntry) {
                        mList.add(new MineEntityWrapper(new PlayHistoryEntry()));
                    }
                }
                notifyDataSetChanged();
            }
        }

        private void filterList(ArrayList<MineEntityWrapper> list) {

        }

        @Override
        public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PosterHolder holder = new PosterHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.ui_poster_mine, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(PosterHolder holder, int position) {
            MineEntityWrapper entityWrapper = mList.get(position);
            // Entries whose data isn't a PlayHistoryEntry leave the holder exactly as it was bound
            // before.
            if (entityWrapper.getData() instanceof PlayHistoryEntry) {
                holder.posterImage.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.playProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.posterMore.setVisibility(View.VISIBLE);
                // Only the last slot of a list of exactly LIST_NUM + 1 entries is the placeholder.
                // It hides the poster parts and opens the "History" link built by BEntitys when
                // the "more" tile is tapped.
                if (position == (mList.size() - 1) && (mList.size() == (LIST_NUM + 1))) {
                    holder.posterMore.setVisibility(View.VISIBLE);
                    holder.posterMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String targetHistory = BEntitys.createLinkHost("History");
                            BUtils.getInstance().openLink(mContext, targetHistory, null, null, null, 0);
                        }
                    });
                    holder.posterImage.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                    holder.playProgress.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                } else {
                    holder.posterMore.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    PlayHistoryEntry entity = (PlayHistoryEntry) entityWrapper.getData();
                    holder.title.setText(entity.getTitle());
                    ImgUtils.loadmineImage(holder.posterImage,entity.getPoster());
                    holder.posterImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,TencentLongVideoDetailActivity.class);
                            // The detail screen gets the id as "entity/" followed by the entry's
                            // eid.
                            intent.putExtra("video_id","entity/"+entity.getEid());
                            mContext.startActivity(intent);
                        }
                    });
                    // Integer percentage: an offset of 450 with a duration of 1800 gives 25. A
                    // zero duration skips the update, so the bar keeps the value it had before.
                    if (entity.getDuration() != 0) {
                        holder.playProgress.setProgress(entity.getOffset() * 100 / entity.getDuration());
                    }
                    // Margins are set only for real posters; the "more" tile keeps whatever
                    // margins its holder already had.
                    setHolderMargin(holder, position);
                }
            }
        }

        private String filterTitle(String title) {
            char[] c = title.toCharArray();
            int endIndex = 0;
            for (int i = c.length - 1; i >= 0; i--) {
                if (c[i] == ' ') {
                    endIndex = i;
                }
            }
            return title.substring(0, endIndex);
        }

        private String filterVid(String vid) {
            char[] c = vid.toCharArray();
            int endIndex = 0;
            for (int i = 0, length = c.length; i < length; i++) {
                if (c[i] == '@') {
                    break;
                }
                endIndex++;
            }
            return vid.substring(0, endIndex);
        }

        /**
         * Existing MarginLayoutParams are changed in place, and other params are wrapped in new
         * ones. The first poster gets a left margin plus the right margin; every later poster gets
         * only the right margin, so each gap between posters is one right margin wide.
         */
        private void setHolderMargin(PosterHolder holder, int position) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParams = null;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            if (position == 0) {
                marginParams.setMargins((int) getResources()
                                .getDimension(R.dimen.video_poster_item_left_margin), 0,
                        (int) getResources()
                                .getDimension(R.dimen.video_poster_right), 0);
            } else {
                marginParams.setMargins(0, 0,
                        (int) getResources()
                                .getDimension(R.dimen.video_poster_right), 0);
            }
            holder.itemView.setLayoutParams(marginParams);
        }

        @Override
        public int getItemCount() {
            // Counts the placeholder too, so a full list reports LIST_NUM + 1 items.
            return mList.size();
        }

        /**
         * Looks up the views of one inflated ui_poster_mine once, so binding a recycled holder
         * needs no further view searches.
         */
        class PosterHolder extends RecyclerView.ViewHolder {

            FrameLayout posterMore;
            TextView downloadProgress;
            ImageView posterImage;
            ImageView posterImageShadow;
            ProgressBar playProgress;
            TextView title;
            RelativeLayout posterShadow;

            public PosterHolder(View view) {
                super(view);
                posterMore = (FrameLayout) view.findViewById(R.id.v_poster_more);
                downloadProgress = (TextView) view.findViewById(R.id.v_poster_download_progress);
                posterImage = (ImageView) view.findViewById(R.id.v_poster_image);
                posterImageShadow = (ImageView) view.findViewById(R.id.v_poster_image_shadow);
                playProgress = (ProgressBar) view.findViewById(R.id.v_play_progress);
                title = (TextView) view.findViewById(R.id.poster_title);
                posterShadow = (RelativeLayout) view.findViewById(R.id.poster_shadow);
            }
        }
    }
}
