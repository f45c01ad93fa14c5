/*
 * Shows a long episode list as pages of at most 90 episodes, each page a UIGridChoice grid inside
 * a view pager, with a tab indicator labelled by episode range. initFindViews creates the pager,
 * adapter and indicator, so it must run before setChoiceSingleViews or notifyDataSetChanged.
 * setChoiceSingleViews cuts the list into pages with changedata, shows the indicator only when
 * there is more than one page and jumps it to the page holding the chosen episode. It then hands
 * the pages to the inner adapter, which builds each grid with the current span count and click
 * listener.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class UIGridChoice_New extends UIBase {
    /**
     * Page size: paging, tab selection and tab labels all use this value.
     */
    public static final int SPILT_NUM = 90;
    protected TabPageIndicator vIndicator;
    protected UIViewPager vUIViewPager;
    private UIGridChoice_New_PagerAdapter mPagerAdapter;
    private int ispanCount = 6;

    private int iPageSelect;
    private TextView vTitle;
    private TextView vSubTitle;

    public UIGridChoice_New(Context context) {
        super(context);
    }

    public UIGridChoice_New(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIGridChoice_New(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_choice_tab);
        vIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        vUIViewPager = (UIViewPager) findViewById(R.id.pager);
        mPagerAdapter = new UIGridChoice_New_PagerAdapter();
        vUIViewPager.setAdapter(mPagerAdapter);
        vIndicator.setViewPager(vUIViewPager);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);
    }

    /**
     * Zero or negative counts fall back to 6 columns. The value is read only when a page is built,
     * so set it before data is loaded or before notifyDataSetChanged rebuilds the pages.
     */
    public void setSpanCount(int ispanCount) {
        if (ispanCount > 0) {
            this.ispanCount = ispanCount;
        } else {
            this.ispanCount = 6;//默认值
        }
    }

    @Override
    public void setUIClickListener(View.OnClickListener listener) {
        mUIClickListener = listener;
    }

    public void setChoiceSingleViews(String title, String subtitle, List<MediaData.Episode> dataList,
                                     boolean isVipUser, View.OnClickListener listener) {
        // A null or empty list leaves whatever was shown before untouched.
        if (dataList != null && dataList.size() != 0) {
            vSubTitle.setText(subtitle);
            vSubTitle.setTextColor(getResources().getColor(R.color.c_4));
            vSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            List<List<MediaData.Episode>> lists = new ArrayList<List<MediaData.Episode>>();
            lists = changedata(dataList);
            if (lists.size() == 1) {
                vIndicator.setVisibility(View.GONE);
            } else {
                vIndicator.setVisibility(View.VISIBLE);
                setTabIndex(dataList);
            }
            mPagerAdapter.SetData(lists, dataList.size(), title, subtitle, isVipUser, listener);
            vIndicator.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        mPagerAdapter.notifyDataSetChanged();
        vIndicator.notifyDataSetChanged();
    }

    /**
     * Selects the tab holding the first episode whose isChoice is set; if none is chosen, the
     * current tab is left as it is. Example: i = 89 (the 90th episode) gives 90 / 90 = 1 with
     * remainder 0, so index drops to 0; i = 90 gives 91 / 90 = 1 with remainder 1, so index stays
     * 1.
     */
    private void setTabIndex(List<MediaData.Episode> alldata) {
        for (int i = 0; i < alldata.size(); i++) {
            if (alldata.get(i).isChoice == false) {
                continue;
            }
            int index = (i + 1) / SPILT_NUM;
            if (i != 0 && ((i + 1) % SPILT_NUM) == 0) {
                index = index - 1;
            }
            vIndicator.setCurrentItem(index);
            break;
        }
    }

    /**
     * Splits the list into consecutive chunks of SPILT_NUM. Each chunk is copied into its own
     * ArrayList rather than kept as a subList view.
     */
    private List<List<MediaData.Episode>> changedata(List<MediaData.Episode> alladata) {
        List<List<MediaData.Episode>> lists = new ArrayList<List<MediaData.Episode>>();
        int icount = alladata.size();
        int iStep = SPILT_NUM;
        // Rounds up: 180 episodes give 2 pages and 181 give 3; the last chunk's end is clamped to
        // the list size.
        int TabCount = (icount / iStep) + 1;
        if ((icount % iStep) == 0)
            TabCount -= 1;
        for (int i = 0; i < TabCount; i++) {
            List<MediaData.Episode> list = new ArrayList<MediaData.Episode>();
            list.addAll(alladata.subList(i * iStep, ((i + 1) * iStep) > icount ? icount : ((i + 1) * iStep)));
            lists.add(list);
        }
        return lists;
    }

    /**
     * Pager adapter that holds the page chunks and the display values shared by every page.
     */
    public class UIGridChoice_New_PagerAdapter extends PagerAdapter {

        private List<List<MediaData.Episode>> lists = new ArrayList<List<MediaData.Episode>>();

        /**
         * POSITION_NONE makes every notifyDataSetChanged remove and rebuild all pages, so new
         * data, span count or listener take effect.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        private int icount; //总数
        private String title;
        private String subTitle;
        private boolean isVipUser;
        private View.OnClickListener closeListener;

        /**
         * count is the total number of episodes, not the number of pages; getPageTitle uses it to
         * clamp the last label.
         */
        public void SetData(List<List<MediaData.Episode>> _lists, int count, String title, String subtitle,
                            boolean isVipUser, View.OnClickListener listener) {
            this.title = title;
            this.subTitle = subtitle;
            this.isVipUser = isVipUser;
            this.closeListener = listener;
            this.lists = _lists;
            this.icount = count;
            notifyDataSetChanged();
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * A position outside the page range returns null and adds nothing to the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UIGridChoice view = null;
            if (position >= 0 && position < lists.size()) {
                view = new UIGridChoice(getContext());
                view.setSpanCount(ispanCount);
                view.setUIClickListener(mUIClickListener);
                view.hideTopLayout();

                view.setChoiceSingleViews(title, subTitle, lists.get(position), isVipUser, closeListener);

                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private int istart;
        private int iend;

        /**
         * Example with 200 episodes: position 1 gives istart 90 and iend min(180, 200) = 180, so
         * "91-180"; position 2 gives "181-200".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            istart = position * SPILT_NUM;
            iend = ((position * SPILT_NUM + SPILT_NUM) > icount) ? icount : (position * SPILT_NUM + SPILT_NUM);
            return "" + (istart + 1) + "-" + iend;
        }
    }


}
