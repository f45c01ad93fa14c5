package com.miui.video.core.feature.detail.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.ResponseEntity;

import java.util.List;

/**
 * Response of "focus": the highlight episodes (clips) of a video.
 */
public class VideoFocusEntity extends ResponseEntity {
    @SerializedName("data")
    private List<MediaData.Episode> focusList;

    public List<MediaData.Episode> getFocusList() {
        return focusList;
    }
}
