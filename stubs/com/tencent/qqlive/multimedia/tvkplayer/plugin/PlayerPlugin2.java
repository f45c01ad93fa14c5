// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): a plugin of the player
// that receives its events.
package com.tencent.qqlive.multimedia.tvkplayer.plugin;

public interface PlayerPlugin2 {
    void onEvent(int event, int arg1, int arg2, String extra, Object object);
}
