/*
 * A frame layout that shows the playback speed ratios in a list and sends the one the user taps to
 * the presenter. Row count, row text, ratio value and image id all come from SpeedRateUtil by list
 * position, so a row's position is its ratio index. The row whose index matches the ratio passed
 * to the constructor is drawn in the checked color. mCurrentRatio is set only in the constructor,
 * so the highlight always reflects that starting ratio.
 */
package com.miui.video.localvideoplayer.speed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.utils.SpeedRateUtil;

/**
 * 倍速控件
 */
public class SpeedRateView extends BaseFrameLayout {
    private View vRoot;
    private ListView mListView;
    private SpeedAdapter mAdapter;
    /**
     * Ratio passed in at construction; every getView call maps it to a list position to decide
     * which row is highlighted.
     */
    private float mCurrentRatio;

    /**
     * SpeedRateView constructor
     *
     * @param context Context
     * @param ratio   currently selected play ratio
     */
    public SpeedRateView(Context context, float ratio) {
        super(context);
        mCurrentRatio = ratio;
        init();
    }

    private void init() {
        // Inflated with no parent, so the root's layout_* attributes from the XML are ignored and
        // addView gives it default params.
        vRoot = LayoutInflater.from(getContext()).inflate(R.layout.lp_speed_rate, null);
        addView(vRoot);
        initView();
    }

    private void initView() {
        mListView = (ListView) vRoot.findViewById(R.id.speed_list_view);
        mAdapter = new SpeedAdapter();
        mListView.setDividerHeight(1);
        // These params replace whatever the layout file gave the list: full width and height, plus
        // a left margin taken from a dimension resource.
        LinearLayout.LayoutParams listviewlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listviewlayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.lp_speed_listview_leftmargin);
        mListView.setLayoutParams(listviewlayoutParams);
        mListView.setDivider(getResources().getDrawable(R.drawable.vp_divider_bg_30));
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollBarEnabled(false);
        // The clicked position is passed straight to SpeedRateUtil, the same index the adapter
        // used to label the row, so the list order and the utility's ratio order must match.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until a presenter is set, taps are ignored.
                if(mPresenter != null){
                    mPresenter.setPlayRatio(SpeedRateUtil.getRatioValue(position),SpeedRateUtil.getRatioImgId(position),true);
                }
            }
        });
    }

    /**
     * Only delegates to the base class; the click handler reads the stored mPresenter.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
    }

    /**
     * Builds one row per speed ratio, labelled with the text SpeedRateUtil gives for that
     * position.
     */
    class SpeedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SpeedRateUtil.getSpeedRatioCount();
        }

        @Override
        public String getItem(int position) {
            return SpeedRateUtil.getRatioText(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row gets the id 0; nothing here reads ids, because clicks use the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view is reused only if its tag is a ViewHolder; otherwise a fresh row is
            // inflated and tagged.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.lp_speed_rate_item, parent, false);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.vp_source_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recomputed for each row. For example, if getRatioPosition returns 2, row 2 gets
            // checked_color and every other row gets lp_white. Both branches set a color, so a
            // recycled row never keeps an old highlight.
            int checkIndex = SpeedRateUtil.getRatioPosition(mCurrentRatio);
            if (checkIndex == position) {
                holder.mTextView.setTextColor(getResources().getColor(R.color.checked_color));
            } else {
                holder.mTextView.setTextColor(getResources().getColor(R.color.lp_white));
            }
            holder.mTextView.setText(getItem(position));
            return convertView;
        }
    }

    /**
     * Caches the row's TextView in the view tag, so getView avoids a findViewById call on reused
     * rows.
     */
    public static class ViewHolder {
        public TextView mTextView;
    }
}
