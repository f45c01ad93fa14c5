package com.miui.video.core.feature.subscribe.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

/**
 * Server answer to a follow or unfollow request; the request body is a list of
 * {@link SubscriptionRequest}.
 */
public class SubscriptionEntity extends ResponseEntity {

    /**
     * One author to follow or unfollow: type 1 a short-video author, 2 a small-video author.
     */
    public static class SubscriptionRequest {
        @SerializedName("author_type")
        private int authorType;
        @SerializedName("author_id")
        private String authorId;

        public SubscriptionRequest(int authorType, String authorId) {
            this.authorType = authorType;
            this.authorId = authorId;
        }

        public String getAuthorId() {
            return authorId;
        }
    }
}
