// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): what the logo overlay
// managers share. The stand-in draws no logo; it keeps the last event it was sent.
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerPlugin2;

abstract class BaseLogoManager implements PlayerPlugin2 {
    private final Context mContext;
    private int mLastEvent;

    BaseLogoManager(Context context) {
        mContext = context;
    }

    @Override
    public void onEvent(int event, int arg1, int arg2, String extra, Object object) {
        mLastEvent = event;
    }
}
