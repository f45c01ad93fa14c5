/*
 * Builds one child per adapter item in a two-column GridLayout. It rebuilds all children whenever
 * the adapter reports a data change through the registered observer.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

/**
 * The reasons of the negative feedback dialog in a two-column grid built from an adapter. A tap
 * on a reason reports its position and adapter item.
 */
public class UIFeedBackGridView extends GridLayout {
    private static final int COLUMNS = 2;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }
    };

    public UIFeedBackGridView(Context context) {
        super(context);
        setColumnCount(COLUMNS);
    }

    public UIFeedBackGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
    }

    public UIFeedBackGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColumnCount(COLUMNS);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter's observer is removed first, so later changes to that adapter no longer
        // rebuild this grid.
        if (null != mAdapter) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (null != mAdapter) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        refreshViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void refreshViews() {
        // Every call clears and re-creates all children, so listeners set on earlier children are
        // dropped along with them.
        removeAllViews();
        if (null == mAdapter) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No view is offered for reuse, since removeAllViews has just dropped the old
            // children.
            View child = mAdapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        // position is captured per child, but the item is read from mAdapter at
                        // click time.
                        mOnItemClickListener.onItemClick(v, position, mAdapter.getItem(position));
                    }
                }
            });
            // Weight 1 in both directions with zero width makes the two columns share the width
            // equally instead of sizing to their content.
            LayoutParams lp = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            lp.width = 0;
            addView(child, lp);
        }
    }
}
