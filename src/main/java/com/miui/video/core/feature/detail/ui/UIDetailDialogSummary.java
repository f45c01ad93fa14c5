/*
 * Fills a summary panel in a media detail dialog from one MediaData.Media: title, score,
 * area/genre/year tags, episode count, description, video source and a horizontal row of staff.
 * initFindViews must have run before initSummaryValue, because it inflates the layout, binds every
 * view field and creates the staff adapter that initSummaryValue fills. Each optional section is
 * shown as a title/value pair when its value is present and hidden as a pair otherwise. Staff
 * entries are bound by MyStaffAdapter into MyStaffViewHolder, which widens the outer padding of
 * the row's end items. Tapping an entry opens that staff's target link through CUtils.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.OnRecyclerViewItemClickListener;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;
import com.miui.video.framework.utils.FormatUtils;

public class UIDetailDialogSummary extends UIBase {

    private TextView mTvVideoTitle;
    private TextView mTvScoreTitle;
    private TextView mTvScore;
    private TextView mTvAreaGenreYearTitle;
    private TextView mTvAreaGenreYear;
    private TextView mTvEpisodeCountTitle;
    private TextView mTvEpisodeCount;
    private TextView mTvSummaryDesTitle;
    private TextView mTvSummaryDes;
    private TextView mTvSummaryVideoSourceTitle;
    private TextView mTvSummaryVideoSourceDes;
    private TextView mTvStaffTitle;
    private RecyclerView mStaffRecyclerView;
    /**
     * Created once in initFindViews and reused; initSummaryValue swaps its items instead of
     * building a new adapter.
     */
    private MyStaffAdapter mStaffAdapter;



    public UIDetailDialogSummary(Context context) {
        super(context);
    }

    public UIDetailDialogSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDetailDialogSummary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_dialog_summary);

        mTvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mTvScoreTitle = (TextView) findViewById(R.id.tv_score_title);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvAreaGenreYearTitle = (TextView) findViewById(R.id.tv_area_genre_year_title);
        mTvAreaGenreYear = (TextView) findViewById(R.id.tv_area_genre_year);
        mTvEpisodeCountTitle = (TextView) findViewById(R.id.tv_episode_count_title);
        mTvEpisodeCount = (TextView) findViewById(R.id.tv_episode_count);
        mTvSummaryDesTitle = (TextView) findViewById(R.id.tv_summary_des_title);
        mTvSummaryDes = (TextView) findViewById(R.id.tv_summary_des);
        mTvSummaryVideoSourceTitle = (TextView) findViewById(R.id.tv_summary_video_source_title);
        mTvSummaryVideoSourceDes = (TextView) findViewById(R.id.tv_summary_video_source_des);
        mTvStaffTitle = (TextView) findViewById(R.id.tv_staff_title);
        mStaffRecyclerView = (RecyclerView) findViewById(R.id.staff_recycler_view);
        // A horizontal layout manager makes the staff entries scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStaffRecyclerView.setLayoutManager(linearLayoutManager);
        mStaffAdapter = new MyStaffAdapter();
        mStaffRecyclerView.setAdapter(mStaffAdapter);
        mStaffAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                // Ignores clicks whose position is outside the current items. For example, with 3
                // staff entries a reported position of 3 returns without opening anything.
                if (mStaffAdapter.getItemCount() < 1 || position >= mStaffAdapter.getItemCount()) {
                    return;
                }

                MediaData.Staff data = mStaffAdapter.getItem(position);
                if (data != null) {
                    // Opens the link described by the staff's target and targetAddition. The
                    // remaining arguments are passed as null, null and 0.
                    CUtils.getInstance().openLink(getContext(), data.target, data.targetAddition, null, null, 0);
                }
            }
        });


    }


    /**
     * Reads media's fields directly, so media must not be null, and the views must already be
     * bound by initFindViews. Each section is decided on its own, so calling this again with
     * another media re-evaluates every visibility.
     */
    public void initSummaryValue(MediaData.Media media) {

        mTvVideoTitle.setText(media.title);

        // A score of zero or below counts as absent. A positive score is shown with one decimal,
        // so 9 becomes "9.0" and 7.5 stays "7.5".
        if (media.score > 0) {
            mTvScoreTitle.setVisibility(VISIBLE);
            mTvScore.setVisibility(VISIBLE);
            mTvScore.setText(FormatUtils.formatString("%.1f", media.score));
        } else {
            mTvScoreTitle.setVisibility(GONE);
            mTvScore.setVisibility(GONE);
        }

        // Builds one line of tags. Each area and genre entry is followed by "/", and year entries
        // are appended with no separator. For example, area ["US"], genre ["Drama"] and no year
        // gives "US/Drama/".
        StringBuilder sb = new StringBuilder();
        MediaData.Tag tag = media.tag;
        if (tag != null) {
            if (tag.area != null) {
                for (String s : tag.area) {
                    sb.append(s).append("/");
                }
            }

            if (tag.genre != null) {
                for (String s : tag.genre) {
                    sb.append(s).append("/");
                }
            }

            if (tag.year != null) {
                for (String s : tag.year) {
                    sb.append(s);
                }
            }
        }

        // The text is empty when tag is null or all three lists are null or empty, and then the
        // title and value are both hidden.
        if (TextUtils.isEmpty(sb)) {
            mTvAreaGenreYearTitle.setVisibility(GONE);
            mTvAreaGenreYear.setVisibility(GONE);
        } else {
            mTvAreaGenreYearTitle.setVisibility(VISIBLE);
            mTvAreaGenreYear.setVisibility(VISIBLE);
            mTvAreaGenreYear.setText(sb);
        }

        if (TextUtils.isEmpty(media.episode_count_title)) {
            mTvEpisodeCountTitle.setVisibility(GONE);
            mTvEpisodeCount.setVisibility(GONE);
        } else {
            mTvEpisodeCountTitle.setVisibility(VISIBLE);
            mTvEpisodeCount.setVisibility(VISIBLE);
            mTvEpisodeCount.setText(media.episode_count_title);
        }

        if (TextUtils.isEmpty(media.desc)) {
            mTvSummaryDesTitle.setVisibility(GONE);
            mTvSummaryDes.setVisibility(GONE);
        } else {
            mTvSummaryDesTitle.setVisibility(VISIBLE);
            mTvSummaryDes.setVisibility(VISIBLE);
            mTvSummaryDes.setText(media.desc);
        }

        if (TextUtils.isEmpty(media.getVideoSource())) {
            mTvSummaryVideoSourceTitle.setVisibility(GONE);
            mTvSummaryVideoSourceDes.setVisibility(GONE);
        } else {
            mTvSummaryVideoSourceTitle.setVisibility(VISIBLE);
            mTvSummaryVideoSourceDes.setVisibility(VISIBLE);
            mTvSummaryVideoSourceDes.setText(media.getVideoSource());
        }

        // A null or empty staff list hides the staff title and row. The adapter is not cleared in
        // that case, but its old items stay out of sight.
        if (media.staffs == null || media.staffs.size() < 1) {
            mTvStaffTitle.setVisibility(GONE);
            mStaffRecyclerView.setVisibility(GONE);
        } else {
            mTvStaffTitle.setVisibility(VISIBLE);
            mStaffRecyclerView.setVisibility(VISIBLE);
            // Clearing first keeps a second call from appending the new media's staff after the
            // previous media's staff.
            mStaffAdapter.clearItems();
            mStaffAdapter.addAllItems(media.staffs);
        }


    }

    /**
     * Binds MediaData.Staff items, held in the inherited mItems, into MyStaffViewHolder rows
     * inflated from the actor-head card layout.
     */
    class MyStaffAdapter extends RecycleViewArrayAdapter<MediaData.Staff> {


        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position) {
            // Guards against binding a position past the current item count.
            if (getItemCount() < 1 || position >= getItemCount()) {
                return;
            }

            if (holder instanceof MyStaffViewHolder) {
                // The position picks the padding type. With 3 items, positions 0, 1 and 2 get
                // START, MIDDLE and END. A lone item is at position 0, so it gets START, because
                // that test comes first.
                int type = MyStaffViewHolder.SHOW_TYPE_MIDDLE;
                if (position == 0) {
                    type = MyStaffViewHolder.SHOW_TYPE_START;
                } else if (position == mItems.size() - 1) {
                    type = MyStaffViewHolder.SHOW_TYPE_END;
                }
                ((MyStaffViewHolder) holder).onBindView(mItems.get(position), type);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates with attachToRoot false, because RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_card_actor_head, parent, false);
            MyStaffViewHolder viewHolder = new MyStaffViewHolder(itemView);

            return viewHolder;
        }
    }

    /**
     * Holds one staff entry's icon and name, and sets the horizontal padding of its layout by
     * where the entry sits in the row.
     */
    class MyStaffViewHolder extends BaseRecycleViewViewHolder {

        /**
         * Position types passed in by MyStaffAdapter to onBindView.
         */
        public static final int SHOW_TYPE_MIDDLE = 0;
        public static final int SHOW_TYPE_START = 1;
        public static final int SHOW_TYPE_END = 2;

        private LinearLayout vLayout;
        private UIImageView vIcon;
        private TextView vTitle;

        /**
         * Pixel sizes read from dimension resources once, when the holder is created.
         */
        private int mPaddingStartOrEnd;
        private int mPaddingMiddle;

        public MyStaffViewHolder(View itemView) {
            super(itemView);
            vLayout = (LinearLayout) itemView.findViewById(R.id.v_layout);
            vIcon = (UIImageView) itemView.findViewById(R.id.ui_img);
            vTitle = (TextView) itemView.findViewById(R.id.user_head_name);

            mPaddingStartOrEnd = itemView.getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_13);
            mPaddingMiddle = itemView.getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_8);
        }

        public void onBindView(MediaData.Staff staff, int type) {
            // Padding is reset on every bind because holders are recycled. A holder that last
            // showed the first entry must lose its wider left padding when it is reused for a
            // middle entry. The outer edge of the first and last entries gets the larger start/end
            // padding.
            switch (type) {
                case SHOW_TYPE_START:
                    vLayout.setPadding(mPaddingStartOrEnd, 0, mPaddingMiddle, 0);
                    break;
                case SHOW_TYPE_END:
                    vLayout.setPadding(mPaddingMiddle, 0, mPaddingStartOrEnd, 0);
                    break;
                case SHOW_TYPE_MIDDLE:
                    vLayout.setPadding(mPaddingMiddle, 0, mPaddingMiddle, 0);
                    break;
                default:
                    break;
            }

            // Loads the staff icon, with the default user-head drawable as the fallback image.
            ImgUtils.load(vIcon, staff.icon, R.drawable.user_head_default);
            vTitle.setText(staff.name);
        }

    }

}
