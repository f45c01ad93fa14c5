/*
 * Feeds a ViewPager with pages of emoji laid out as a 4 by 7 grid, where the bottom-right cell of
 * each page is a delete button. Pages are built on demand from the list given by EmojiUtils and
 * cached in mViewList for reuse. Taps on a cell pass its text to the listener, and a tap on delete
 * sends one delete. Holding delete starts repeated deletes through MyHandler: the first after 500
 * ms, then every 100 ms until the finger lifts. setSize should be called before pages are built,
 * because every row and cell size is derived from mWidth and mHeight.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.feature.comment1.EmojiUtils;
import com.miui.video.framework.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EmojiViewPagerAdapter extends PagerAdapter{
    /**
     * Delay in milliseconds from pressing delete to the first repeated delete.
     */
    private final int TRIGGER_DELETE_DURATION = 500;    //长按trigger delete间隔
    private final int COLUMN_COUNT = 7;
    private final int ROW_COUNT = 4;


    private Context mContext;
    private EmojiPageClickListener mListener;
    private List<ViewGroup> mViewList;
    private List<String> mEmojiList;

    private int mWidth;
    private int mHeight;
    private int mPagePadding;

    /**
     * Message 0 drives the repeating delete; a touch or click on the delete view removes it.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Despite the name this holds the page count: with 60 emoji and 27 per page, 60 / 27 = 2 with
     * remainder 6, so 3 pages.
     */
    private int mEmojiNumInSinglePage;

    /**
     * Set once a repeated delete has fired, so the click that follows the release does not add one
     * more delete.
     */
    private boolean mRepeating;

    public EmojiViewPagerAdapter(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mViewList = new ArrayList<>();
        mEmojiList = EmojiUtils.getEmojiList();
        mPagePadding = DeviceUtils.dip2px(8);
        // each page holds one emoji less than its cells, the last cell is the delete button
        mEmojiNumInSinglePage = mEmojiList.size() / (COLUMN_COUNT * ROW_COUNT -1) + (mEmojiList.size() % (COLUMN_COUNT * ROW_COUNT -1) > 0 ? 1 : 0);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Reapplies the current mWidth and mHeight to every cached page, row and cell. With a height
     * of 400 and a padding of 24 px, each row gets (400 - 48) / 4 = 88 px.
     */
    public void forceChangeLayoutSize() {
        int rowHeight = (mHeight - mPagePadding * 2) / ROW_COUNT;
        int rowWidth =  mWidth - mPagePadding * 2;
        int subItemWidth = (mWidth - mPagePadding * 2)/COLUMN_COUNT;
        for (ViewGroup page:mViewList) {
            ViewGroup.LayoutParams pageLayoutParams = page.getLayoutParams();
            pageLayoutParams.height = mHeight;
            pageLayoutParams.width = mWidth;
            page.setLayoutParams(pageLayoutParams);
            for (int i=0;i<ROW_COUNT;i++) {
                ViewGroup rowView = (ViewGroup) page.getChildAt(i);
                LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) rowView.getLayoutParams();
                rowLayoutParams.height = rowHeight;
                rowLayoutParams.width = rowWidth;
                rowView.setLayoutParams(rowLayoutParams);
                // Every row, the last one included, holds seven children, since the delete button
                // takes the final slot.
                for (int j=0;j<COLUMN_COUNT;j++) {
                    View subView = rowView.getChildAt(j);
                    LinearLayout.LayoutParams subLayoutParams = (LinearLayout.LayoutParams) subView.getLayoutParams();
                    subLayoutParams.width = subItemWidth;
                    subLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    subView.setLayoutParams(subLayoutParams);
                }
            }
        }
    }

    public void setClickListener(EmojiPageClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mEmojiNumInSinglePage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(getView(position));
    }

    /**
     * Returns the cached page at position; when the index is not yet in the list, the exception
     * path builds a page and appends it.
     */
    private View getView(int position) {
        View view;
        try {
            view = mViewList.get(position);
        } catch (Exception e) {
            LinearLayout layout = createItemView(position);
            mViewList.add(layout);
            view = layout;
        }
        return view;
    }

    private LinearLayout createItemView(int position) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        layout.setPadding(mPagePadding, mPagePadding, mPagePadding, mPagePadding);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i=0;i<ROW_COUNT;i++) {
            LinearLayout rowLayout = getRowLayout();
            for (int j=0;j<COLUMN_COUNT;j++) {
                // The last cell of the last row is the delete button, so the loop stops there and
                // each page holds 27 emoji.
                if (i==ROW_COUNT-1 && j==COLUMN_COUNT-1) {
                    ImageView deleteView = getDeleteView();
                    rowLayout.addView(deleteView);
                    break;
                }
                TextView emojiView = getEmojiView(position, i, j);
                rowLayout.addView(emojiView);
            }
            layout.addView(rowLayout);
        }
        return layout;
    }

    private LinearLayout getRowLayout() {
        LinearLayout rowLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (mHeight - mPagePadding * 2)/ROW_COUNT);
        rowLayout.setLayoutParams(layoutParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        return rowLayout;
    }

    private TextView getEmojiView(int position, int i, int j) {
        TextView emojiView = new TextView(mContext);
        emojiView.setGravity(Gravity.CENTER);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_10));
        emojiView.setTextColor(mContext.getResources().getColor(R.color.black));
        LinearLayout.LayoutParams emojiViewLayoutParams = new LinearLayout.LayoutParams((mWidth - mPagePadding * 2)/COLUMN_COUNT, LinearLayout.LayoutParams.MATCH_PARENT);
        emojiView.setLayoutParams(emojiViewLayoutParams);
        // Emoji per page is 27, so page 1, row 2, column 3 maps to 27 + 14 + 3 = 44.
        int index = position * (COLUMN_COUNT * ROW_COUNT -1) + i * COLUMN_COUNT + j;
        // Cells past the end of the list get no text, and a click on them passes whatever text the
        // view holds.
        if (index < mEmojiList.size()) {
            emojiView.setText(mEmojiList.get(index));
        }
        emojiView.setOnClickListener(v -> notifyEmojiClick(emojiView.getText().toString()));
        return emojiView;
    }

    private ImageView getDeleteView() {
        ImageView deleteView = new ImageView(mContext);
        LinearLayout.LayoutParams emojiViewLayoutParams = new LinearLayout.LayoutParams((mWidth - mPagePadding * 2)/COLUMN_COUNT, LinearLayout.LayoutParams.MATCH_PARENT);
        deleteView.setLayoutParams(emojiViewLayoutParams);
        deleteView.setScaleType(ImageView.ScaleType.CENTER);
        deleteView.setImageResource(R.drawable.icon_emoji_delete);
        // Cancels any pending repeat; a plain tap sends exactly one delete, while after a long
        // press mRepeating suppresses this extra one.
        deleteView.setOnClickListener(v -> {
            mHandler.removeMessages(0);
            if (!mRepeating) {
                notifyDeleteClick();
            }
        });
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        deleteView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                // Each press clears the repeat flag and schedules the first repeated delete after
                // TRIGGER_DELETE_DURATION.
                case MotionEvent.ACTION_DOWN:
                    mRepeating = false;
                    mHandler.sendEmptyMessageDelayed(0, TRIGGER_DELETE_DURATION);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeMessages(0);
                    break;
                default:
                    break;
            }
            return false;
        });
        return deleteView;
    }

    private void notifyDeleteClick() {
        if (mListener!=null) {
            mListener.deleteClick();
        }
    }

    private void notifyEmojiClick(String text) {
        if (mListener!=null) {
            mListener.emojiClick(text);
        }
    }

    public interface EmojiPageClickListener {
        void deleteClick();
        void emojiClick(String emoji);
    }

    /**
     * Holds the adapter through a WeakReference, so once the adapter is collected handleMessage
     * does nothing and stops posting.
     */
    public static class MyHandler extends Handler{
        private WeakReference<EmojiViewPagerAdapter> mWeak;

        MyHandler(EmojiViewPagerAdapter adapter) {
            mWeak = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            EmojiViewPagerAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.mRepeating = true;
                adapter.notifyDeleteClick();
                // Posts itself again after 100 ms, so deletes keep firing until the message is
                // removed on release or cancel.
                sendEmptyMessageDelayed(0, 100);
            }
        }

        private EmojiViewPagerAdapter getAdapter() {
            return mWeak == null ? null : mWeak.get();
        }
    }
}
