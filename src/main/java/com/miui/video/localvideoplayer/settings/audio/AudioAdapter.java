/*
 * Renders each audio track as one list row, labelled with a localized "audio track" prefix, the
 * 1-based index and, when known, the language in parentheses. The row's selected state mirrors the
 * track's flag. Row views are recycled through a ViewHolder stored as the view tag, and a tap on a
 * row only forwards its position to the click listener held by the base adapter.
 */
package com.miui.video.localvideoplayer.settings.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;

public class AudioAdapter extends BaseGroupAdapter<AudioTrack> {

    public AudioAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only freshly inflated rows do the view lookup; recycled rows reuse the TextView cached
        // in their tag.
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.lp_adapter_audio_item, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) getViewById(convertView, R.id.tv_audio_trace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AudioTrack trackInfo = getItem(position);
        StringBuilder sb = new StringBuilder();
        // Falls back to a fixed English prefix when there is no context to read the string
        // resource from.
        if (mContext!=null) {
            sb.append(mContext.getResources().getString(R.string.audio_track));
        }else{
            sb.append("Audio Track");
        }
        // Example: the second track with language "eng" gets the prefix, then 2, then "(eng)";
        // with no language it gets only the prefix and 2.
        if (TextUtils.isEmpty(trackInfo.getLanguage())) {
            sb.append(position + 1);
        } else {
            sb.append(position + 1).append("(").append(trackInfo.getLanguage()).append(")");
        }

        if (trackInfo.isSelected()) {
            holder.content.setSelected(true);
        } else {
            holder.content.setSelected(false);
        }
        holder.content.setText(sb.toString());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView content;
    }
}
