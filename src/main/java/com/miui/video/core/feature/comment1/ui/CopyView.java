/*
 * Lays out the copy and delete options inside the popup and turns taps into copy or delete calls
 * on its listener. After the copy_layout resource is inflated, the container, icon and text of
 * each option all share this view as their click handler. onClick maps the tapped id to an action.
 * The delete option and its divider can be hidden or shown together.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

public class CopyView extends UIBase implements View.OnClickListener{

    private LinearLayout mDeleteLayout;
    private View mDividerView;
    private ActionListener mListener;

    public CopyView(Context context) {
        super(context);
    }

    public CopyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fields are only set here, so hideDeleteView and showDeleteView need this to have run first.
     */
    @Override
    public void initFindViews() {
        inflateView(R.layout.copy_layout);
        mDividerView = findViewById(R.id.divider);
        mDeleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        mDeleteLayout.setOnClickListener(this);
        // Icon and text get the same handler as their container, so a tap anywhere in an option
        // counts.
        findViewById(R.id.delete_icon).setOnClickListener(this);
        findViewById(R.id.delete_txt).setOnClickListener(this);
        findViewById(R.id.copy_layout).setOnClickListener(this);
        findViewById(R.id.copy_icon).setOnClickListener(this);
        findViewById(R.id.copy_txt).setOnClickListener(this);
    }

    /**
     * Divider and delete layout are hidden together, so no separator is left on its own beside the
     * copy option.
     */
    public void hideDeleteView() {
        mDividerView.setVisibility(GONE);
        mDeleteLayout.setVisibility(GONE);
    }

    public void showDeleteView() {
        mDividerView.setVisibility(VISIBLE);
        mDeleteLayout.setVisibility(VISIBLE);
    }

    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Taps are ignored when no listener is set; an id outside both groups does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int id = v.getId();
            if (id == R.id.copy_layout || id == R.id.copy_icon || id == R.id.copy_txt) {
                mListener.copy();
            } else if (id == R.id.delete_layout || id == R.id.delete_icon || id == R.id.delete_txt) {
                mListener.delete();
            }
        }
    }

    public interface ActionListener {
        void copy();
        void delete();
    }

}
