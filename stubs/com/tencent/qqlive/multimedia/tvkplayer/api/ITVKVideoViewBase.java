// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): the render view; every
// implementation is an android View.
package com.tencent.qqlive.multimedia.tvkplayer.api;

public interface ITVKVideoViewBase {
}
