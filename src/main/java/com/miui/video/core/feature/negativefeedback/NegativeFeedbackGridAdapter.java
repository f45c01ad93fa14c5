/*
 * Feeds a grid of feedback label strings and lets the user toggle each cell. One shared click
 * listener flips the view's selected state, recolors its text, and adds or removes the label text
 * in mSelectedLabelSet. Callers read the selection through getSelectLabelsCount and
 * getSelectLabelList.
 */
package com.miui.video.core.feature.negativefeedback;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.video.core.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NegativeFeedbackGridAdapter extends BaseAdapter {

    private
    @ColorInt
    int mColorTextSelected, mColorTextUnselected;
    private Set<String> mSelectedLabelSet;
    private List<String> mDataList;
    private Context mContext;

    public NegativeFeedbackGridAdapter(Context context, List<String> dataList) {
        this.mDataList = dataList;
        this.mContext = context;
        // Both colors are resolved once here and reused on every click.
        this.mColorTextSelected = context.getResources().getColor(R.color.color_feedback_item_text_selected);
        this.mColorTextUnselected = context.getResources().getColor(R.color.color_feedback_item_text_unselected);
        // Keyed by label text, so two identical labels share one selection entry.
        mSelectedLabelSet = new HashSet<>();
    }

    public int getSelectLabelsCount() {
        return mSelectedLabelSet.size();
    }

    public List<String> getSelectLabelList() {
        // Returns a fixed-size snapshot whose order follows the hash set, not the grid order.
        return Arrays.asList(mSelectedLabelSet.toArray(new String[mSelectedLabelSet.size()]));
    }


    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, unlike getView, which indexes
        // mDataList directly.
        return mDataList != null && mDataList.size() > position ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root's layout parameters from the XML are not applied.
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_feedback_dialog, null);
            itemView.setSelected(false);
            holder = new ViewHolder();
            holder.itemView = itemView;
            holder.tvLabel = (TextView) itemView.findViewById(R.id.tv_feedback_label);
            itemView.setTag(holder);
            // The listener is attached only when a cell is inflated; recycled cells arrive through
            // convertView already carrying it.
            itemView.setOnClickListener(mOnLabelClickListener);
        } else {
            itemView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        String label = mDataList.get(position);
        holder.tvLabel.setText(label);
        return itemView;
    }

    private View.OnClickListener mOnLabelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Selection is stored on the view itself, and the label comes from the displayed text
            // at click time, so the set tracks what each cell currently shows.
            boolean isSelected = !view.isSelected();
            view.setSelected(isSelected);
            ViewHolder holder = (ViewHolder) view.getTag();
            TextView tvLabel = holder.tvLabel;

            tvLabel.setTextColor(isSelected ? mColorTextSelected : mColorTextUnselected);

            if (isSelected) {
                mSelectedLabelSet.add(tvLabel.getText().toString());
            } else {
                mSelectedLabelSet.remove(tvLabel.getText().toString());
            }

        }
    };

    /**
     * Exposes the same listener instance the cells use, so clicks routed through it update the
     * same selection set.
     */
    public View.OnClickListener getOnLabelClickListener() {
        return mOnLabelClickListener;
    }

    class ViewHolder {
        View itemView;
        TextView tvLabel;
    }

}
