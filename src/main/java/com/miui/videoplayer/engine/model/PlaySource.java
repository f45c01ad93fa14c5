package com.miui.videoplayer.engine.model;

import com.miui.video.common.net.ResponseEntity;

import java.util.List;

/**
 * Reply of the server's play API: the media and episode ids and the play sources of every CP.
 */
public class PlaySource extends ResponseEntity {
    public String id;
    public String vid;
    public String category;
    public String video_type_new;
    public List<ServerPlayInfo> play_info;

    @Override
    public String toString() {
        return "PlaySource{id=" + id + ", vid=" + vid + ", play_info=" + play_info + "}";
    }
}
