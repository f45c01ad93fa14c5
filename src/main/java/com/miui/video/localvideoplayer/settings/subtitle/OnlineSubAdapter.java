/*
 * Binds OSubtitle entries to list rows that show name, language and size, with one flag that
 * enables or disables every row at once. GetOnlineSubtitleView clears the flag while a download
 * runs and sets it again when a result arrives. getView greys rows out from the flag, and
 * isEnabled reports it to the ListView.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;
import com.miui.video.localvideoplayer.subtitle.online.opensubtitle.OSubtitle;

public class OnlineSubAdapter extends BaseGroupAdapter<OSubtitle> {
    /**
     * Shared by all rows. It changes only through the two methods below, which redraw the list.
     */
    boolean isAllItemEnable = true;
    public OnlineSubAdapter(Context context) {
        super(context);
    }

    static class ViewHolder {
        TextView name;
        TextView language;
        TextView size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are reused: the holder caches the three text views in the recycled view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lp_subtitle_online_item, null);
            holder = new ViewHolder();
            holder.name = getViewById(convertView, R.id.v_name);
            holder.language = getViewById(convertView, R.id.v_language);
            holder.size = getViewById(convertView, R.id.v_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OSubtitle item = getItem(position);
        holder.name.setText(item.getSubFileName());
        holder.language.setText(mContext.getResources().getString(R.string.subtitle_onlinesub_language, item.getLanguageName()));
        try {
            // The size is shown in KB, with the integer part choosing the plural form. For
            // example, 2048 bytes gives 2.0 with quantity 2, and 512 gives 0.5 with quantity 0.
            Float sizeBytes = Float.valueOf(item.getSubSize());
            Float fSize = sizeBytes / 1024;
            holder.size.setText(mContext.getResources().getQuantityString(R.plurals.subtitle_onlinesub_size_float_kb,
                    fSize.intValue(), fSize));
        } catch (Exception e) {
            // Size is not numeric, show it as given
            holder.size.setText(mContext.getResources().getString(R.string.subtitle_onlinesub_size_string_b, item.getSubSize()));
        }

        // Selection and enabled state are set both ways on every bind, because a recycled row may
        // still carry the previous item's state.
        if (item.isSelected()) {
            holder.name.setSelected(true);
            holder.language.setSelected(true);
            holder.size.setSelected(true);
        } else {
            holder.name.setSelected(false);
            holder.language.setSelected(false);
            holder.size.setSelected(false);
        }

        if (isAllItemEnable) {
            holder.name.setEnabled(true);
            holder.language.setEnabled(true);
            holder.size.setEnabled(true);
        } else {
            holder.name.setEnabled(false);
            holder.language.setEnabled(false);
            holder.size.setEnabled(false);
        }

        // Forwards the tap without checking the enable flag, so the receiving listener decides
        // what a tap during a download does.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return isAllItemEnable;
    }

    public void disableAllItemChoser() {
        isAllItemEnable = false;
        notifyDataSetChanged();
    }

    public void enableItemChoser() {
        isAllItemEnable = true;
        notifyDataSetChanged();
    }

    public boolean getEnableItems(){
        return isAllItemEnable;
    }

}
