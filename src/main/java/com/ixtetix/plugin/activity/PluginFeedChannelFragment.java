/*
 * Feed channel fragment that, after the base class sets up its views, adds a history button and a
 * profile button to the main bar; each click sends only a page name ("History" or "Mine") to
 * CUtils.openHostLink, with null extras and 0.
 */
package com.ixtetix.plugin.activity;

import android.view.View;

import com.miui.video.core.CUtils;
import com.miui.video.core.feature.feed.FeedChannelFragment;
import com.solvovan.independent.plugin.R;

public class PluginFeedChannelFragment extends FeedChannelFragment {
    @Override
    public void initFindViews() {
        super.initFindViews();
        // The two buttons use different slots, setRight3Icon for history and setRightIcon for
        // profile, so changing one slot leaves the other in place.
        vUIMainBar.setRight3Icon(R.drawable.selector_searchbar_history, getResources().getString(R.string.v_video_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CUtils.getInstance().openHostLink(mContext, "History", null, null, 0);
            }
        });
        vUIMainBar.setRightIcon(R.drawable.selector_searchbar_mine, getResources().getString(R.string.v_video_mine), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CUtils.getInstance().openHostLink(mContext, "Mine", null, null, 0);
            }
        });
    }
}
