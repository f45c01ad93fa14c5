package com.miui.video.core.feature.subscribe.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

/**
 * Server answer with the number of authors the user follows.
 */
public class SubscribedAuthorTotalCountEntity extends ResponseEntity {

    @SerializedName("total")
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
