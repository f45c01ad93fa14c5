/*
 * Adapts a list of feedback tags to plain TextViews for an AdapterView, building the views in code
 * rather than from a layout.
 */
package com.miui.video.core.feature.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.video.core.R;

import java.util.List;

/**
 * Shows the feedback tags of a card by name; a selected tag is drawn in the checked colour and
 * marked selected.
 */
public class NegativeFeedbackTagAdapter extends BaseAdapter {

    /**
     * The adapter holds the caller's own list, so changes to its items show after
     * notifyDataSetChanged or a redraw.
     */
    private List<NegativeFeedbackEntity.NegativeFeedBackItem> mData;

    public NegativeFeedbackTagAdapter(List<NegativeFeedbackEntity.NegativeFeedBackItem> data) {
        mData = data;
    }

    public void setData(List<NegativeFeedbackEntity.NegativeFeedBackItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag;
        // Only TextViews are reused. Padding and centring are set once, when a view is created.
        if (convertView instanceof TextView) {
            tag = (TextView) convertView;
        } else {
            Context context = parent.getContext();
            tag = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
            tag.setPadding(padding, padding, padding, padding);
            tag.setGravity(Gravity.CENTER);
        }
        NegativeFeedbackEntity.NegativeFeedBackItem item = mData.get(position);
        tag.setText(item.getTagName());
        // The selected state and text colour are set on every bind, because a reused view still
        // carries the previous tag's state.
        tag.setSelected(item.isSelected());
        tag.setTextColor(tag.getResources().getColor(item.isSelected() ? R.color.checked_color : R.color.c_3));
        return tag;
    }
}
