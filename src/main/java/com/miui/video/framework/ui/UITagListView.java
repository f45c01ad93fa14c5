/*
 * Turns each adapter item into a child view and flows the children into rows that wrap at the
 * view's width. refreshViews rebuilds all children whenever the adapter is set or its observer
 * reports a change, so views are never recycled. onMeasure and onLayout walk the visible children
 * with the same wrapping rule, so the rows that are measured are the rows that are laid out. The
 * layout-params overrides keep every child on MarginLayoutParams, which both passes cast to.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out as tags, left to right, wrapping to a new line when a tag does not
 * fit. A tap on a tag reports its position and adapter item.
 */
public class UITagListView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * A change and an invalidation are treated alike: both rebuild every child from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };

    public UITagListView(Context context) {
        super(context);
    }

    public UITagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the old adapter keeps its later changes from rebuilding this view.
        if (null != mAdapter) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (null != mAdapter) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Runs for a null adapter too, which just clears the children.
        refreshViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void refreshViews() {
        removeAllViews();
        if (null == mAdapter) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so the adapter builds a new view for each item on every
            // refresh.
            View child = mAdapter.getView(i, null, this);
            // The position is captured per child, while mAdapter and the listener are read at
            // click time, so a listener set after the refresh still gets the taps.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(v, position, mAdapter.getItem(position));
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The space for tags inside the padding. It is ignored in UNSPECIFIED mode, where every
        // tag stays on one line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds a tag (x > 0), so a tag wider than the line
            // gets a row of its own with no empty row before it. Example: maxWidth 300 and three
            // tags 120 wide. x goes 120, then 240, then 240 + 120 = 360 > 300, so the third tag
            // starts row two. Width ends at 240 and height is the sum of the two row heights.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, h);
        }
        // Adds the last row, which the loop never closes.
        height += lineHeight;
        // resolveSize lets an EXACTLY spec override the content size and caps the content size
        // under AT_MOST.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding, so testing against the right edge minus the right padding
        // gives the same wraps as onMeasure's test against maxWidth counted from zero.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure: a tag moves to a new row only when the current row is
            // not empty.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins sit inside the slot of width w, and the child gets exactly its measured
            // size.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When a child is added with params that fail this check,
        // generateLayoutParams(LayoutParams) turns them into MarginLayoutParams, so the casts in
        // onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
