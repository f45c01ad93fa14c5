/*
 * Builds the row views for a list of subtitle tracks, reusing a ViewHolder kept in each row's tag
 * so a recycled row skips the view lookup. Each row shows either the track's plain name or a
 * numbered label made from the track number, an optional language and the file path. The row
 * mirrors the track's selected flag and passes clicks, with the row position, to the listener held
 * by the base adapter.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;

public class SubtitleAdapter extends BaseGroupAdapter<SubtitleTrack> {

    public SubtitleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lp_adapter_audio_item, parent, false);
            holder = new ViewHolder();
            holder.content = getViewById(convertView, R.id.tv_audio_trace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubtitleTrack tmpTrack = getItem(position);
        // Both branches are needed because a recycled row still carries the previous row's
        // selected state.
        if (tmpTrack.isSelected()) {
            holder.content.setSelected(true);
        } else {
            holder.content.setSelected(false);
        }
        if (!tmpTrack.isSubtitle()) {
            holder.content.setText(tmpTrack.getName());
        } else {
            StringBuilder sba = new StringBuilder();
            if (null != mContext) {
                sba.append(mContext.getResources().getString(R.string.subtitle_track));
            } else {
                sba.append("Subtitle Track");
            }
            String path = tmpTrack.getPath();
            if (TxtUtils.isEmpty(tmpTrack.getLanguage())) {
                // The number is position + 1, so the row at position 0 with language "en" reads
                // the label, then "1(en)", two spaces and the path, and without a language it
                // reads the label, "1", two spaces and the path.
                sba.append(position + 1).append("  ").append(path);
            } else {
                sba.append(position + 1).append("(").append(tmpTrack.getLanguage()).append(")").append("  ").append(path);
            }
            holder.content.setText(sba.toString());
        }
        // A new listener is bound each time so that it captures this call's position and a
        // recycled row reports its current index.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public TextView content;
    }

}
