// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): a dynamic logo overlay
// manager bound to one player. The stand-in draws no logo; it keeps the last event it was sent.
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerPlugin2;

class OldDynamicLogoManager implements PlayerPlugin2 {
    private final Context mContext;
    private final ITVKMediaPlayer mMediaPlayer;
    private int mLastEvent;

    OldDynamicLogoManager(Context context, ITVKMediaPlayer mediaPlayer) {
        mContext = context;
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public void onEvent(int event, int arg1, int arg2, String extra, Object object) {
        mLastEvent = event;
    }
}
