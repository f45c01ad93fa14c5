/*
 * Chooses which GalleryState subclass to build. create reads the launching intent and returns a
 * player, slow or music state. createEditState turns an existing player state into a slow or music
 * state by copying its shared fields.
 */
package com.miui.video.galleryvideo.gallery;

import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_MODE;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.EXTRA_KEY_PREVIEW_MODE;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.MODE_MUSIC_EDIT;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.MODE_PLAY;
import static com.miui.video.galleryvideo.gallery.GalleryConstants.MODE_SLOW_EDIT;

import android.content.Intent;

public class GalleryStateFactory {
    /**
     * A null intent, or a mode outside the three known values, yields null. Preview mode overrides
     * the mode extra, so a preview intent with MODE_SLOW_EDIT still gives a GalleryPlayerState.
     */
    public static GalleryState create(Intent intent) {
        GalleryState state = null;
        if (intent != null) {
            int mode = intent.getIntExtra(EXTRA_KEY_MODE, MODE_PLAY);
            boolean previewMode = intent.getBooleanExtra(EXTRA_KEY_PREVIEW_MODE, false);

            if (previewMode) {
                state = new GalleryPlayerState(intent);
            } else {
                switch (mode) {
                    case MODE_PLAY:
                        state = new GalleryPlayerState(intent);
                        break;
                    case MODE_SLOW_EDIT:
                        state = new GallerySlowState(intent);
                        break;
                    case MODE_MUSIC_EDIT:
                        state = new GalleryMusicState(intent);
                        break;
                }
            }
        }
        return state;
    }

    /**
     * Only the two edit modes produce a state; MODE_PLAY, any other mode or a null player state
     * returns null.
     */
    public static GalleryState createEditState(GalleryPlayerState playerState, int mode) {
        GalleryState state = null;
        if (playerState != null) {
            switch (mode) {
                case MODE_SLOW_EDIT:
                    state = new GallerySlowState(playerState);
                    break;
                case MODE_MUSIC_EDIT:
                    state = new GalleryMusicState(playerState);
                    break;
            }
        }
        return state;
    }
}
