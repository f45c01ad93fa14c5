// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): a dynamic logo overlay
// manager bound to one player. The stand-in draws no logo; it keeps the last event it was sent
// (see BaseLogoManager).
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;

class OldDynamicLogoManager extends BaseLogoManager {
    private final ITVKMediaPlayer mMediaPlayer;

    OldDynamicLogoManager(Context context, ITVKMediaPlayer mediaPlayer) {
        super(context);
        mMediaPlayer = mediaPlayer;
    }
}
