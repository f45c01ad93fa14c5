/*
 * Shared GalleryState fields for music edit mode, built from an intent or copied from a player
 * state.
 */
package com.miui.video.galleryvideo.gallery;

import android.content.Intent;

/**
 * Music configuration page status.
 */
public class GalleryMusicState extends GalleryState {
    GalleryMusicState(Intent intent) {
        super(intent);
    }

    GalleryMusicState(GalleryPlayerState playerState) {
        super(playerState);
    }
}
