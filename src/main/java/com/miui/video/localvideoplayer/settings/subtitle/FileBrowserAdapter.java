/*
 * Binds FileBrowserWrapper entries to rows of the subtitle file browser. Folders and subtitle
 * files get different leading icons, and a row tap is forwarded as the entry's path. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;

public class FileBrowserAdapter extends BaseGroupAdapter<FileBrowserWrapper> {

    public FileBrowserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when no recycled view is offered; otherwise the cached
        // holder avoids repeating the view lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lp_subtitle_seek_items, null);
            holder.vTitle = getViewById(convertView, R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileBrowserWrapper wrapper = mGroup.get(position);
        /* 标题 */
        if (wrapper != null) {
            Drawable selector = null;
            if (wrapper.getType() == FileBrowserUtils.TYPE_IS_DIR) {
                selector = mContext.getResources().getDrawable(R.drawable.selector_subtitle_folder_bg);
                // setCompoundDrawables needs explicit bounds, unlike
                // setCompoundDrawablesWithIntrinsicBounds, so the drawable is sized to its minimum
                // width and height.
                selector.setBounds(0, 0, selector.getMinimumWidth(), selector.getMinimumHeight());
                holder.vTitle.setCompoundDrawables(selector, null, null, null);
            } else if (wrapper.getType() == FileBrowserUtils.TYPE_IS_SUB) {
                selector = mContext.getResources().getDrawable(R.drawable.selector_subtitle_file_bg);
                selector.setBounds(0, 0, selector.getMinimumWidth(), selector.getMinimumHeight());
                holder.vTitle.setCompoundDrawables(selector, null, null, null);
            }

            holder.vTitle.setText(wrapper.getTitle());
            holder.vTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener held by the base adapter must implement MyOnItemClickListener,
                    // otherwise the cast below throws ClassCastException when a row is tapped.
                    String path = wrapper.getPath();
                    ((MyOnItemClickListener) mListener).onItemClick(path);
                }
            });

        }

        return convertView;
    }

    class ViewHolder {
        TextView vTitle;

    }

    /**
     * Adds a path-based callback to the base position-based one, letting the browser navigate by
     * file path.
     */
    interface MyOnItemClickListener extends OnItemClickListener {
        void onItemClick(String path);
    }
}
