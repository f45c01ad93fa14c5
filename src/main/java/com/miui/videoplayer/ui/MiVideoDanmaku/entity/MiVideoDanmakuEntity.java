package com.miui.videoplayer.ui.MiVideoDanmaku.entity;

import com.miui.video.common.net.ResponseEntity;

/**
 * Reply of the bullet-comment (danmaku) API of a video.
 */
public class MiVideoDanmakuEntity extends ResponseEntity {
}
