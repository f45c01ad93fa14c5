/*
 * Shared GalleryState fields for slow-motion edit mode, built from an intent or copied from a
 * player state.
 */
package com.miui.video.galleryvideo.gallery;

import android.content.Intent;

/**
 * Slow movement configuration page status.
 */
public class GallerySlowState extends GalleryState {
    GallerySlowState(Intent intent) {
        super(intent);
    }

    GallerySlowState(GalleryPlayerState playerState) {
        super(playerState);
    }
}
